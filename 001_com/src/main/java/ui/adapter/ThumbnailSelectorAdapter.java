/*
 * Shows a row of drawable thumbnails, looked up by the resource names in the names array and
 * loaded through Glide, with a check mark on one selected position. Tapping a row redraws the old
 * and new selections, and selectByName sets the selection from a name and redraws everything. Each
 * position is its own view type and view id, so a row view is only reused for the same position.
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

public class ThumbnailSelectorAdapter extends RecyclerView.Adapter {

	String[] names;

	Context context;

	/**
	 * -1 means no thumbnail is checked.
	 */
	int selectedIndex =-1;

	public ThumbnailSelectorAdapter(Context context,String[] names) {
		super();
		this.context=context;
		this.names=names;
	}

	public void bindItem(SelectorHolder holder, final int position){

		// A name with no matching drawable in this package resolves to id 0.
		int id = context.getResources().getIdentifier(names[position], "drawable", context.getPackageName());

		Glide.with(context).load(id).thumbnail(0.1f).dontAnimate().placeholder(R.drawable.image_not_loaded_background).error(R.drawable.error_icon).into(holder.thumbnail);

		if(selectedIndex==position)
			holder.check.setVisibility(View.VISIBLE);
		else
			holder.check.setVisibility(View.INVISIBLE);
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The previously checked row is refreshed before the index moves and the new row
				// after, so only those two rows redraw.
				notifyItemChanged(selectedIndex);
				selectedIndex=position;
				notifyItemChanged(selectedIndex);
			}
		});

	}

	@Override
	public int getItemCount() {
		return names.length;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	@Override
	public int getItemViewType(int i) {
		// Returning the position makes every row a distinct view type, which onCreateViewHolder
		// also uses as the view id.
		return i;
	}

// Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder

	@Override
	public SelectorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selector_image_item, parent, false);
		SelectorHolder selectorHolder = new SelectorHolder(view);
		// The view type equals the position here.
		view.setId(viewType);
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);
		return selectorHolder;	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((SelectorHolder) holder, position);
	}

	public static class SelectorHolder extends RecyclerView.ViewHolder {
		ImageView thumbnail;
		ImageView check;
		LinearLayout container;
		public SelectorHolder(View v) {
			super(v);
			thumbnail = v.findViewById(R.id.selector_image);
			check = v.findViewById(R.id.imageCheck);
			container = v.findViewById(R.id.selector_item_container);
		}
	}

	/**
	 * This is a linear search for the first equal name. For example, names {"a", "b"} with "b"
	 * selects 1, while an absent name leaves i at names.length, which becomes -1 and clears the
	 * check.
	 */
	public int selectByName(String name) {
		int i = 0;

		while(i<names.length){
			if(names[i].equals(name)){
				break;
			}
			i++;
		}
		if(i>=names.length)
			i=-1;
		selectedIndex=i;
		notifyDataSetChanged();
		return selectedIndex;
	}
	}
