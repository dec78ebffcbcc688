/*
 * Feeds a grid of images named in an array, loading each through Glide from the value
 * JniUtils.decryptResourceJNI returns for its name. getView reuses recycled item views through a
 * holder kept in the view's tag, then sets the lock badge and loads the image for that position.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.main.JniUtils;
import com.dorvinia.dorratra.main.DorraTraApplication;
import com.dorvinia.dorratra.view.CustomSquareImageView;

public class ImageGridAdapter2 extends BaseAdapter {
    String[] imageNames;
    private final Context context;
    private final DorraTraApplication app;

    public ImageGridAdapter2(Context context, DorraTraApplication app, String[] imageNames) {
        this.context = context;
        this.imageNames = imageNames;
        this.app = app;
    }

    @Override
    public int getCount() {
        return imageNames.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private void updateLockBadge(final ImageViewHolder holder, final int position) {
        // Positions 0 to 11 never show the badge. From position 12 on, the badge shows unless the
        // application reports a purchase. A null app counts as no purchase, so position 12 with a
        // null app shows the badge.
        if(position > 11) {
            if(app != null && app.hasAnyPurchase()) {
                holder.lockBadge.setVisibility(View.GONE);
            } else {
                holder.lockBadge.setVisibility(View.VISIBLE);
            }
        } else {
            holder.lockBadge.setVisibility(View.GONE);
        }
    }

    void loadImage(String imageName, ImageView view) {
        Glide.with(context)
                .load(JniUtils.decryptResourceJNI(context, imageName))
                .thumbnail(0.1f)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.translucent_square)
                .error(R.drawable.stamp_missing)
                .into(view);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        // A fresh view is inflated only when there is nothing to recycle; the holder stored as its
        // tag saves repeated findViewById calls on later reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.imagegrid_custom_item, null);
            holder = new ImageViewHolder();
            holder.image = convertView.findViewById(R.id.imagegrid_image);
            holder.lockBadge = convertView.findViewById(R.id.lock_badge);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        // Badge and image are set on every call, since a recycled view still carries the state of
        // the position it showed before.
        updateLockBadge(holder, position);
        loadImage(imageNames[position], holder.image);
        return convertView;
    }

    public class ImageViewHolder {
        CustomSquareImageView image;
        ImageView lockBadge;
    }
}
