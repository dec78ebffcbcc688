package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import component.ComponentInfo;

/**
 * A sticker layer of the poster, kept as its COMPONENT_INFO row. Child 0 is the selection frame,
 * child 1 the image, inset by 25dp as the template renderer draws it. Unless locked, it follows a
 * drag and reports a tap as a click.
 */
public class StickerLayout extends FrameLayout {

    public boolean locked;

    private final ComponentInfo info;
    private final ImageView frameView;
    private final ImageView imageView;
    private float downX, downY, startX, startY;
    private boolean moved;

    /** The view takes the row's box (POS_X/Y, WIDHT/HEIGHT, px), rotation, flip, opacity and tint. */
    public StickerLayout(Context context, ComponentInfo info, Bitmap bitmap) {
        super(context);
        this.info = info;
        int margin = Math.round(25 * context.getResources().getDisplayMetrics().density);

        frameView = new ImageView(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(Math.max(1, margin / 12), Color.parseColor("#2196F3"));
        frameView.setImageDrawable(frame);
        frameView.setScaleType(ImageView.ScaleType.FIT_XY);
        frameView.setVisibility(INVISIBLE);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageParams.setMargins(margin, margin, margin, margin);
        addView(imageView, imageParams);

        setLayoutParams(new LayoutParams(info.getWidth(), info.getHeight()));
        setX(info.getPosX());
        setY(info.getPosY());
        setRotation(info.getRotation());
        imageView.setRotationY(info.getYRotation() != 0 ? 180 : 0);
        imageView.setScaleX(info.getStcScale() / 10f);
        imageView.setScaleY(info.getStcScale() / 10f);
        imageView.setAlpha(info.getStcOpacity() / 100f);
        if ("white".equals(info.getColorType())) {
            imageView.setColorFilter(info.getStcColor(), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /** Locks or unlocks the layer and returns the new state; a locked layer ignores touches. */
    public boolean setLocked(boolean locked) {
        this.locked = locked;
        if (locked) setSelected(false);
        return locked;
    }

    /** Tints the sticker with a picked color (COLORTYPE "white" with STC_COLOR). */
    public void setColor(int color) {
        info.setColorType("white");
        info.setStcColor(color);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /** The row with the view's current box and rotation. */
    public ComponentInfo getComponentInfo() {
        info.setPosX(getX());
        info.setPosY(getY());
        info.setWidth(getLayoutParams().width);
        info.setHeight(getLayoutParams().height);
        info.setRotation(getRotation());
        return info;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        frameView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                if (Math.abs(dx) + Math.abs(dy) > 8) moved = true;
                setX(startX + dx);
                setY(startY + dy);
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
