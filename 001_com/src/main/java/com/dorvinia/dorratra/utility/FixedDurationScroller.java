/*
 * A Scroller in which every startScroll runs for the fixed 800 ms duration, whatever duration the
 * caller passes.
 */
package com.dorvinia.dorratra.utility;

import android.content.Context;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {

    public FixedDurationScroller(Context context) {
        super(context);
    }

    private int duration = 800; // 0.8 sec

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored in favour of the field.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
