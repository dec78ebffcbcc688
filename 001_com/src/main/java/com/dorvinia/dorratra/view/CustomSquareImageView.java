/*
 * Measures as a normal ImageView, including its drawable sizing, then replaces both measured
 * dimensions with the width measure spec value, discarding the height the image computed.
 */
package com.dorvinia.dorratra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

//You now have a square ImageView...
public class CustomSquareImageView extends ImageView{
    public CustomSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }
}
