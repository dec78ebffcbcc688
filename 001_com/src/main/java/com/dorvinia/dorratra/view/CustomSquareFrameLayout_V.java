/*
 * Square frame layout that takes its height values and applies them to the width as well, both
 * when it measures and when its size changes.
 */
package com.dorvinia.dorratra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomSquareFrameLayout_V extends FrameLayout {

    public CustomSquareFrameLayout_V(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Makes the layout square, sized by the height
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(heightMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the height as both the new width and height to the superclass, and passes the old
        // sizes through unchanged.
        super.onSizeChanged(h, h, oldw, oldh);
    }
}
