/*
 * Shows drawables looked up by name and lets the user mark one of them with a checkmark.
 * selectedPosition is the single shared state: each bind compares it to the row position, a tap
 * moves it and rebinds the old and new rows, and setSelectedPosition moves it from outside and
 * rebinds every row.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvinia.dorratra.R;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {
    /**
     * A checkmark appears only on the row whose position equals this value.
     */
    int selectedPosition = 500;
    Context context;
    String[] iconNames;

    public static class IconViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemRoot;
        ImageView iconImage;
        ImageView checkmark;

        public IconViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.icon_image);
            checkmark = itemView.findViewById(R.id.checkmark);
            itemRoot = itemView.findViewById(R.id.overlay);
        }
    }

    public IconAdapter(Context context, String[] iconNames) {
        this.context = context;
        this.iconNames = iconNames;
    }

    public void bindIcon(final IconViewHolder holder, final int position) {
        // Resolves the name to a drawable id in the app's own package; getIdentifier returns 0
        // when no such drawable exists.
        int drawableId = context.getResources().getIdentifier(iconNames[position], "drawable", context.getPackageName());
        Glide.with(context)
                .load(drawableId)
                .thumbnail(0.1f)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.translucent_square)
                .error(R.drawable.stamp_missing)
                .into(holder.iconImage);
        if (selectedPosition == position) {
            holder.checkmark.setVisibility(View.VISIBLE);
        } else {
            holder.checkmark.setVisibility(View.INVISIBLE);
        }
        // The listener captures the position from this bind. Tapping row 5 while row 2 is selected
        // notifies row 2, sets the value to 5 and notifies row 5, so row 2 rebinds without the
        // checkmark and row 5 rebinds with it.
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return iconNames.length;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position;
        // onCreateViewHolder also uses this value as the item view id.
        return position;
    }


    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.icon_selection_item, parent, false);
        IconViewHolder holder = new IconViewHolder(itemView);
        itemView.setId(viewType);
        itemView.setFocusable(false);
        itemView.setFocusableInTouchMode(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        bindIcon(holder, position);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
