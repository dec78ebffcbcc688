/*
 * Feeds a draggable layer list. Each item is a Pair of a Long id and a poster content view, either
 * a StickerLayout or a TextStickerView. Binding draws a preview of that view into the row. Image
 * stickers are rendered off-screen and cropped to the scaled drawable. Text stickers show a colour
 * or drawable swatch with the rendered text on top. A lock icon is set from the view's locked
 * flag; tapping it toggles the lock and asks the PosterActivity's menu fragment to refresh its
 * layers.
 */
package ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.main.PosterActivity;
import com.woxthebox.draglistview.DragItemAdapter;

import util.BitmapLoader;

import sticker.StickerLayout;

import logging.ErrorLogger;

import textsticker.TextStickerView;

import java.util.ArrayList;

public class PosterDragAdapter extends DragItemAdapter {

    Activity activity;
    private int grabHandleId;
    private int layoutRes;
    private boolean dragOnLongPress;

    /**
     * grabHandleId is the id of the view in each row that starts a drag; it and dragOnLongPress are
     * passed to every holder.
     */
    public PosterDragAdapter(Activity activity, ArrayList list, int layoutRes, int grabHandleId, boolean dragOnLongPress) {
        this.layoutRes = layoutRes;
        this.grabHandleId = grabHandleId;
        this.activity = activity;
        this.dragOnLongPress = dragOnLongPress;
        setItemList(list);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The id is unboxed from the Pair's first element, so that element must be a non-null
        // Long.
        return (Long) ((Pair) mItemList.get(position)).first;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPoster((PosterHolder) holder, position);
    }

    public void bindPoster(PosterHolder holder, int position) {
        // The library's own bind runs first, so its per-row setup is in place before this method
        // changes the row's views.
        super.onBindViewHolder(holder, position);

        View content = (View) ((Pair) mItemList.get(position)).second;

        try {
            if (content instanceof StickerLayout) {
                // Child 1 is treated as the sticker's ImageView. It must already be laid out,
                // because a zero width or height makes createBitmap throw; the catch below then
                // logs the error and the preview is left unchanged.
                View view = ((ViewGroup) content).getChildAt(1);
                Bitmap viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(viewBitmap));

                float[] matrixValues = new float[9];
                ((ImageView) view).getImageMatrix().getValues(matrixValues);
                float scaleX = matrixValues[Matrix.MSCALE_X];
                float scaleY = matrixValues[Matrix.MSCALE_Y];
                Drawable drawable = ((ImageView) view).getDrawable();
                int originalX = drawable.getIntrinsicWidth();
                int viewX = Math.round(originalX * scaleX);
                int originalY = drawable.getIntrinsicHeight();
                int viewY = Math.round(originalY * scaleY);

                // The crop assumes the image is centred in its view. For example, a 200 x 100
                // drawable at scale 1.5 draws as 300 x 150; in a 400 x 400 view the crop starts at
                // (50, 125), which keeps the image and drops the empty border.
                Bitmap trimmedBitmap = Bitmap.createBitmap(viewBitmap, (viewBitmap.getWidth() - viewX) / 2, (viewBitmap.getHeight() - viewY) / 2, viewX, viewY);
                holder.previewView.setImageBitmap(trimmedBitmap);

                // Mirrors the sticker's Y-axis rotation, so the preview faces the same way.
                holder.previewView.setRotationY(view.getRotationY());
                holder.previewView.setTag(mItemList.get(position));
                // Full opacity is restored and the overlay is cleared, because a recycled row may
                // have held a faded swatch and a text bitmap from a text sticker.
                holder.previewView.setAlpha(1f);
                holder.overlayView.setImageBitmap(null);
            }

            if (content instanceof TextStickerView) {
                // A non-zero background colour takes priority over a drawable. A drawable name of
                // "0" is treated as no drawable, and with neither set, a full-opacity placeholder
                // is shown.
                if (((TextStickerView) content).getTextInfo().getBgColor() != 0) {
                    Bitmap colorBitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(colorBitmap);
                    canvas.drawColor(((TextStickerView) content).getTextInfo().getBgColor());
                    holder.previewView.setImageBitmap(colorBitmap);
                    // Alpha is stored as 0 to 255 and mapped to 0 to 1; for example, 128 becomes
                    // about 0.5.
                    holder.previewView.setAlpha(((TextStickerView) content).getTextInfo().getBgAlpha() / 255f);
                } else if (!((TextStickerView) content).getTextInfo().getBgDrawable().equals("0")) {
                    // The drawable is found by name among this package's resources and decoded to
                    // 150 x 150 through BitmapLoader.
                    holder.previewView.setImageBitmap(BitmapLoader.decodeResource(activity, activity.getResources().getIdentifier(((TextStickerView) content).getTextInfo().getBgDrawable(), "drawable", activity.getPackageName()), 150, 150, new ErrorLogger()));
                    holder.previewView.setAlpha(((TextStickerView) content).getTextInfo().getBgAlpha() / 255f);
                } else {
                    holder.previewView.setAlpha(1f);
                    holder.previewView.setImageResource(R.drawable.ic_placeholder);
                }

                // Child 2 is rendered as the text layer above the swatch. Like the sticker path,
                // it needs a laid-out, non-zero size.
                View textView = ((ViewGroup) content).getChildAt(2);
                Bitmap textBitmap = Bitmap.createBitmap(textView.getWidth(), textView.getHeight(), Bitmap.Config.ARGB_8888);
                textView.draw(new Canvas(textBitmap));
                holder.overlayView.setImageBitmap(textBitmap);
            }
        } catch (Exception exception) {
            new ErrorLogger().log(exception, "Exception");
            exception.printStackTrace();
        }

        // ic_pro marks a locked layer and ic_lock_open an unlocked one, for both content types.
        if (content instanceof StickerLayout) {
            if (((StickerLayout) content).locked)
                holder.lockView.setImageResource(R.drawable.ic_pro);
            else
                holder.lockView.setImageResource(R.drawable.ic_lock_open);
        }

        if (content instanceof TextStickerView) {
            if (((TextStickerView) content).locked)
                holder.lockView.setImageResource(R.drawable.ic_pro);
            else
                holder.lockView.setImageResource(R.drawable.ic_lock_open);
        }

        // Each bind attaches a new listener that captures this row's content and holder, replacing
        // the listener from the row's previous content.
        holder.lockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (content instanceof StickerLayout) {
                    // The locked field takes whatever setLocked returns, not the argument passed
                    // to it.
                    if (((StickerLayout) content).locked) {
                        ((StickerLayout) content).locked = ((StickerLayout) content).setLocked(false);
                        holder.lockView.setImageResource(R.drawable.ic_lock_open);
                    } else {
                        ((StickerLayout) content).locked = ((StickerLayout) content).setLocked(true);
                        holder.lockView.setImageResource(R.drawable.ic_pro);
                    }
                }
                if (content instanceof TextStickerView) {
                    if (((TextStickerView) content).locked) {
                        ((TextStickerView) content).locked = ((TextStickerView) content).setLocked(false);
                        holder.lockView.setImageResource(R.drawable.ic_lock_open);
                    } else {
                        ((TextStickerView) content).locked = ((TextStickerView) content).setLocked(true);
                        holder.lockView.setImageResource(R.drawable.ic_pro);
                    }
                }

                ((PosterActivity) activity).menuFragment.updateLayers(false);
            }
        });

    }

    @Override
    public PosterHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Rows are inflated from the layout id given to the constructor.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
        return new PosterHolder(view);
    }

    class PosterHolder extends DragItemAdapter.ViewHolder {
        ImageView previewView;
        ImageView overlayView;
        TextView titleView;
        ImageView lockView;

        PosterHolder(View view) {
            // Grab handle id and drag flag are fixed at construction and shared by all holders.
            super(view, grabHandleId, dragOnLongPress);
            titleView = view.findViewById(R.id.text);
            previewView = view.findViewById(R.id.view_preview);
            overlayView = view.findViewById(R.id.view_overlay);
            lockView = view.findViewById(R.id.image_lock_icon);
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Long clicks are reported as consumed and trigger nothing else here.
            return true;
        }

        @Override
        public void onItemClicked(View view) {
        }
    }
}
