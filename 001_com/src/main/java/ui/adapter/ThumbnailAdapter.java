/*
 * Shows a list of font-family entries, each titled with its image-path text and set in the first
 * font of the family named by its url: "Calligraphy", "Contemporary", or the default list. The
 * FontSelectionListener in dataRef supplies the size, the items and the selected index. The
 * FontListProvider in listenerRef receives row taps through updateSelection and lock-icon taps
 * through showPreviewDialog, each with the item's url and layout position. The selected row gets
 * the selected background and a visible preview image. Other rows get the unselected background
 * with the preview hidden.
 */
package ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dorratra.data.Item;

import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.utility.FontUtils;

import listeners.FontSelectionListener;

import callbacks.FontListProvider;

import java.lang.ref.WeakReference;

public class ThumbnailAdapter extends RecyclerView.Adapter {

	private final WeakReference contextRef;

	private final WeakReference listenerRef;

	private final WeakReference dataRef;

	public ThumbnailAdapter(Context context, FontListProvider fontListProvider,
							FontSelectionListener fontSelectionListener) {
		contextRef = new WeakReference(context);
		listenerRef = new WeakReference(fontListProvider);
		// The FontSelectionListener acts as the data source: the count, items and selected index
		// all come from it.
		dataRef = new WeakReference(fontSelectionListener);
	}

	@Override
	public int getItemCount() {
		return dataRef.get() != null ? ((FontSelectionListener) dataRef.get()).getSize() : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((ThumbnailHolder) holder, position);
	}

	public void bindItem(ThumbnailHolder holder, int position) {
		if (dataRef.get() != null) {
			// Selection is recomputed on every bind by comparing with getSelectedIndex, so moving
			// the highlight needs the data source to change and the adapter to be notified.
			holder.setSelectedState(position == ((FontSelectionListener) dataRef.get()).getSelectedIndex());
			holder.bindTitle(((FontSelectionListener) dataRef.get()).getItem(position));
		}
	}

	@Override
	public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.panel_typeface_list_item, parent, false);

		return new ThumbnailHolder(view);
	}

	public class ThumbnailHolder extends RecyclerView.ViewHolder {

		private final ImageView previewView;
		private final RelativeLayout container;
		private final TextView titleView;

		public ThumbnailHolder(View view) {
			super(view);

			container = view.findViewById(R.id.typeface_container);

			ImageView lockView = view.findViewById(R.id.typeface_proicon);
			titleView = view.findViewById(R.id.typeface_title);
			previewView = view.findViewById(R.id.typeface_thumbnail);

			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((dataRef.get() != null) && (listenerRef.get() != null)) {
						// getLayoutPosition is read at tap time, so the item matches the row's
						// current place rather than the position it was bound at.
						Item item = ((FontSelectionListener) dataRef.get()).getItem(getLayoutPosition());
						((FontListProvider) listenerRef.get()).updateSelection(item.getUrl(), getLayoutPosition());
					}
				}
			});
			// The lock icon opens a preview for the same item instead of changing the selection.
			lockView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((dataRef.get() != null) && (listenerRef.get() != null)) {
						Item item = ((FontSelectionListener) dataRef.get()).getItem(getLayoutPosition());
						((FontListProvider) listenerRef.get()).showPreviewDialog(item.getUrl(), getLayoutPosition());
					}
				}
			});
		}

		private void bindTitle(Item item) {
			// The title is set only while the weakly held context is still an AppCompatActivity;
			// otherwise a recycled row keeps the text and typeface it showed before.
			if ((contextRef.get() != null) && (contextRef.get() instanceof AppCompatActivity)) {
				// The url works as the family key. Index 0 of each font array is used here, while
				// LogoTemplateAdapter starts from index 1.
				if (item.getUrl().equals("Calligraphy")) {
					titleView.setTypeface(Typeface.createFromAsset(
							((Context) contextRef.get()).getAssets(), FontUtils.CALLIGRAPHY_FONTS[0]));
				} else if (item.getUrl().equals("Contemporary")) {
					titleView.setTypeface(Typeface.createFromAsset(
							((Context) contextRef.get()).getAssets(), FontUtils.CONTEMPORARY_FONTS[0]));
				} else {
					titleView.setTypeface(Typeface.createFromAsset(
							((Context) contextRef.get()).getAssets(), FontUtils.DEFAULT_FONTS[0]));
				}
				titleView.setText(item.getImagePath());
			}
		}

		/**
		 * Both the background and the preview visibility are set in each branch, so a recycled row
		 * never keeps the other state.
		 */
		private void setSelectedState(boolean selected) {
			if (selected) {
				container.setBackground(ContextCompat.getDrawable(((Context) contextRef.get()),
						R.drawable.panel_typeface_selected_container_background));
				previewView.setVisibility(View.VISIBLE);
			} else {
				container.setBackground(ContextCompat.getDrawable(((Context) contextRef.get()),
						R.drawable.panel_typeface_unselected_container_background));
				previewView.setVisibility(View.GONE);
			}
		}
	}
}
