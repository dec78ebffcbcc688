// Stand-in for com.reginald.editspinner.EditSpinner (not served): an editable field whose tap
// opens a drop-down of its adapter's choices; a chosen item fills the text.
package com.reginald.editspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class EditSpinner extends AppCompatAutoCompleteTextView {

    /** Told when the drop-down opens. */
    public interface OnShowListener {
        void onShow();
    }

    private OnShowListener showListener;

    public EditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    showDropDown();
                }
            }
        });
    }

    public void setOnShowListener(OnShowListener listener) {
        showListener = listener;
    }

    @Override
    public void showDropDown() {
        if (showListener != null) {
            showListener.onShow();
        }
        super.showDropDown();
    }
}
