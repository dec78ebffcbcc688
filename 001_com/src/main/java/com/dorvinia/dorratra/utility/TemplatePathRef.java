package com.dorvinia.dorratra.utility;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the page transformers: the pager's transformPage is handed to onTransform.
 */
public abstract class TemplatePathRef implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        onTransform(page, position);
    }

    protected abstract void onTransform(View page, float position);
}
