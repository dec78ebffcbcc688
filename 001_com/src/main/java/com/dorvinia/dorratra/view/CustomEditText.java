/*
 * An auto-complete text field that remembers the direction of its latest focus change and sends
 * the back key, before the soft keyboard sees it, to a weakly held BackPressListener.
 */
package com.dorvinia.dorratra.view;

import listeners.BackPressListener;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.lang.ref.WeakReference;

public class CustomEditText extends AppCompatAutoCompleteTextView {
    private int focusDirection;  //  e.g. FOCUS_BACKWARD = 1, FOCUS_FORWARD = 2
    private WeakReference backListenerRef;

    public CustomEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public int getFocusDirection() {
        return focusDirection;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  @androidx.annotation.Nullable Rect previouslyFocusedRect) {
        // Stored before super runs, so focus listeners fired from super already read the new
        // direction.
        focusDirection = direction;
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        Log.d("SelectIndustryFragment", "onKeyPreIme()");
        // A back press is consumed on ACTION_DOWN even when no listener is set or it has been
        // collected, so the keyboard never handles it; the matching ACTION_UP and every other key
        // return false and take normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (backListenerRef != null && backListenerRef.get() != null) {
                ((BackPressListener) backListenerRef.get()).onBackPressed();
                Log.d("SelectIndustryFragment", "onKeyPreIme() utilize");
            }
            return true;
        }
        return false;
    }

    public void setFragmentBackButtonClickListener(BackPressListener listener) {
        backListenerRef = new WeakReference(listener);
    }
}
