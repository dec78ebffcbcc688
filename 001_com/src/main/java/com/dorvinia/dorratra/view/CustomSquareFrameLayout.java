/*
 * Measures as a normal FrameLayout, then reports the width measure spec value as both the measured
 * width and height.
 */
package com.dorvinia.dorratra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomSquareFrameLayout extends FrameLayout{
    public CustomSquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The new width is also passed to super as the new height, so size-change handling sees a
        // square.
        super.onSizeChanged(w, w, oldw, oldh);
    }

}
