/*
 * A ViewPager whose swipe paging can be switched off with setPagingScrollEnabled; only touch
 * handling is gated, not page changes made from code.
 */
package com.dorvinia.dorratra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, false is returned without calling super, so the pager neither intercepts
        // nor consumes touches.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    public void setPagingScrollEnabled(boolean scrollEnabled) {
        this.pagingEnabled = scrollEnabled;
    }
}
