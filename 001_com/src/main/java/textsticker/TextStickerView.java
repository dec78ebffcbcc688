/*
 * Builds one movable text layer from a text record and keeps that record up to date. The
 * constructor stacks three children (background, selection frame, text) and copies the record's
 * box, rotation and styling onto them. setTextColor and getTextInfo write changes back into the
 * same record object. onTouchEvent moves the layer with the finger and tells a tap from a drag by
 * a small distance threshold. setLocked and setSelected control whether touches are taken and
 * whether the frame shows.
 */
package textsticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import text.TextInfo;

/**
 * A text layer of the poster, kept as its TEXT_INFO row. Child 0 is the text background, child 1
 * the selection frame, child 2 the text, inset by 15dp and 10dp as the template renderer draws it.
 * Unless locked, it follows a drag and reports a tap as a click.
 */
public class TextStickerView extends FrameLayout {

    /**
     * Public, so it can be set directly, but only setLocked also clears the selection.
     */
    public boolean locked;

    private final TextInfo textInfo;
    private final ImageView frameView;
    private final TextView textView;
    /**
     * Raw screen point and view position at ACTION_DOWN. Every move is measured from these, not
     * from the previous event.
     */
    private float downX, downY, startX, startY;
    private boolean moved;

    /** The view takes the row's box, rotation, text, font, color, alpha, shadow, background and gravity. */
    public TextStickerView(Context context, TextInfo textInfo) {
        super(context);
        this.textInfo = textInfo;
        float density = context.getResources().getDisplayMetrics().density;

        ImageView backgroundView = new ImageView(context);
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        // A colour takes precedence over a drawable, and with neither the background view stays
        // empty.
        if (textInfo.getBgColor() != 0) {
            backgroundView.setBackgroundColor(textInfo.getBgColor());
            backgroundView.setAlpha(textInfo.getBgAlpha() / 255f);
        } else if (textInfo.getBgDrawable() != null && !textInfo.getBgDrawable().equals("0")) {
            int id = context.getResources().getIdentifier(textInfo.getBgDrawable(), "drawable", context.getPackageName());
            // getIdentifier returns 0 for an unknown name. The image is then left unset, while the
            // alpha is still applied.
            if (id != 0) backgroundView.setImageResource(id);
            backgroundView.setAlpha(textInfo.getBgAlpha() / 255f);
        }
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        frameView = new ImageView(context);
        GradientDrawable frame = new GradientDrawable();
        // 2dp stroke, never thinner than 1px.
        frame.setStroke(Math.max(1, Math.round(2 * density)), Color.parseColor("#2196F3"));
        frameView.setImageDrawable(frame);
        frameView.setScaleType(ImageView.ScaleType.FIT_XY);
        frameView.setVisibility(INVISIBLE);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        textView = new TextView(context);
        textView.setText(textInfo.getText());
        textView.setTextColor(textInfo.getTextColor());
        // Percent scale, so 100 is opaque.
        textView.setAlpha(textInfo.getTextAlpha() / 100f);
        if (textInfo.getShadowProg() > 0) {
            textView.setShadowLayer(textInfo.getShadowProg(), 0, 0, textInfo.getShadowColor());
        }
        String font = textInfo.getFontName();
        if (font != null && !font.equals("") && !font.equals("default")) {
            try {
                // createFromAsset throws a RuntimeException for a missing or unreadable asset, and
                // the catch turns that into the default typeface.
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), font));
            } catch (RuntimeException e) {
                textView.setTypeface(Typeface.DEFAULT);
            }
        }
        String gravity = textInfo.getTextGravity();
        textView.setGravity(Gravity.CENTER_VERTICAL | ("L".equals(gravity) ? Gravity.LEFT
                : "R".equals(gravity) ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL));
        // The text size is fitted to the box between 5px and 400px in 1px steps, so resizing the
        // layer changes the font size.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 5, 400, 1, TypedValue.COMPLEX_UNIT_PX);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // For example, at density 2.0 this gives 30px left and right and 20px top and bottom.
        int marginX = Math.round(15 * density), marginY = Math.round(10 * density);
        textParams.setMargins(marginX, marginY, marginX, marginY);
        addView(textView, textParams);

        // The box comes straight from the record in px, and dragging does not change it.
        setLayoutParams(new LayoutParams(textInfo.getWidth(), textInfo.getHeight()));
        setX(textInfo.getPosX());
        setY(textInfo.getPosY());
        setRotation(textInfo.getRotation());
    }

    /** Locks or unlocks the layer and returns the new state; a locked layer ignores touches. */
    public boolean setLocked(boolean locked) {
        this.locked = locked;
        // Deselecting hides the frame, so a locked layer never shows as selected.
        if (locked) setSelected(false);
        return locked;
    }

    /** Colors the text with a picked color. */
    public void setTextColor(int color) {
        // The record is updated together with the view, so getTextInfo returns the new colour.
        textInfo.setTextColor(color);
        textView.setTextColor(color);
    }

    /** The row with the view's current box and rotation. */
    public TextInfo getTextInfo() {
        textInfo.setPosX(getX());
        textInfo.setPosY(getY());
        // The layout size is read rather than the measured size, so it is the stored box even
        // before layout.
        textInfo.setWidth(getLayoutParams().width);
        textInfo.setHeight(getLayoutParams().height);
        // The record object is changed in place and returned, so the caller and this view share
        // it.
        textInfo.setRotation(getRotation());
        return textInfo;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        frameView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to views beneath the layer.
        if (locked) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                // Cleared on each new press, so one drag does not block the next tap.
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                // A move counts once the sum of the absolute offsets passes 8px. For example, dx 5
                // and dy 4 give 9, which is a drag. The layer still follows smaller moves.
                if (Math.abs(dx) + Math.abs(dy) > 8) moved = true;
                setX(startX + dx);
                setY(startY + dy);
                return true;
            case MotionEvent.ACTION_UP:
                // A click is reported only if the finger never passed the threshold. Other
                // actions, such as ACTION_CANCEL, go to the superclass.
                if (!moved) performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
