/*
 * A RecyclerView whose height is capped, not fixed, at a value derived from dimension resources;
 * width measuring passes through unchanged.
 */
package com.dorvinia.dorratra.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.dorratra.R;

public class CustomSelectedRecyclerView extends RecyclerView {

    int fixedHeight = 230;

    public CustomSelectedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        calculateHeight();
    }

    private void calculateHeight() {
        if (getContext() != null) {
            // Each dimension is truncated to int before the sum; 10 and 30 px give (10 + 60) × 3 =
            // 210. The 230 default stays only without a context.
            fixedHeight = ((int)getContext().getResources().getDimension(R.dimen.space_10) + 2 * (int)getContext().getResources().getDimension(R.dimen.space_30)) * 3;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.AT_MOST));
    }
}
