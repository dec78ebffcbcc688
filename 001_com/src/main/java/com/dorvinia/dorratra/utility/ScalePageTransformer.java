/*
 * Scales and fades pages as they scroll: a page within one position of centre shrinks to at least
 * 85%, shifts sideways and dims to at least half opacity; pages farther out are left untouched.
 */
package com.dorvinia.dorratra.utility;

import android.view.View;

public class ScalePageTransformer extends TemplatePathRef {

    @Override
    protected void onTransform(View page, float position) {
        if (position < -1 || position > 1) {
            return;
        }
        float pageHeight = page.getHeight();
        // Example with a 1000×2000 page at position 0.1: scale 0.9, horizontal margin 50, vertical
        // margin 100, translationX -50+50 = 0, alpha 0.5 + 0.05/0.15 × 0.5 ≈ 0.67.
        float scaleFactor = Math.max(0.85f, 1 - Math.abs(position));
        float verticalMargin = pageHeight * (1 - scaleFactor) / 2;     // (pageHeight - pageHeight * scaleFactor) / 2
        float horizontalMargin = page.getWidth() * (1 - scaleFactor) / 2; // (pageWidth  - pageWidth * scaleFactor) / 2

        page.setPivotY(pageHeight * (0.5f));                // pageHeight / 2
        // adjust left/ right scrolls distance
        if (position < 0) {
            page.setTranslationX(horizontalMargin - verticalMargin / 2);
        } else {
            page.setTranslationX(-horizontalMargin + verticalMargin / 2);
        }
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);

        page.setAlpha(0.5f + (scaleFactor - 0.85f) / (1 - 0.85f) * (1 - 0.5f));
    }
}
