/*
 * Lists the selected entries held by a CompleteMatchDataAccess2 source as tappable text rows. Row
 * count and row content both come from the source. Each holder sets its label typeface from the
 * context when that context is an AppCompatActivity. A tap on a row asks the DragListCallback to
 * remove the entry at that row's layout position.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dorratra.data.StickerInfo;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.utility.FontUtils;
import listeners.DragListCallback;
import dataaccess.CompleteMatchDataAccess2;

import java.lang.ref.WeakReference;

/**
 * Selected industries. The data source, context and listener are held weakly. A collected source
 * shows zero rows, and a collected listener ignores taps.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    /**
     * Raw WeakReferences, so every read casts to the expected type and checks for null first.
     */
    private final WeakReference sourceRef;
    private final WeakReference contextRef;
    private final WeakReference listenerRef;

    public class FontViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout container;
        private final TextView label;

        public FontViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container_layout);
            label = itemView.findViewById(R.id.font_label);
            label.setSelected(true);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at tap time, so the index passed matches the row
                    // as currently laid out rather than where it was bound.
                    if(listenerRef.get() != null) {
                        ((DragListCallback) listenerRef.get()).removeSelectedAt(getLayoutPosition());
                    }
                }
            });
        }

        private void bindIndustry(StickerInfo industry) {
            // When the context is gone or is not an AppCompatActivity, the label keeps whatever
            // typeface it already had, which for a reused holder is the one from its previous
            // bind.
            if (contextRef.get() != null) {
                if (contextRef.get() instanceof AppCompatActivity) {
                    label.setTypeface(FontUtils.getTypeface((AppCompatActivity) contextRef.get()));
                }
            }
            label.setText(industry.getName());
        }
    }

    public FontAdapter(Context context, DragListCallback listener, CompleteMatchDataAccess2 source) {
        this.contextRef = new WeakReference<Context>(context);
        this.listenerRef = new WeakReference<DragListCallback>(listener);
        sourceRef = new WeakReference<CompleteMatchDataAccess2>(source);
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.font_item, parent, false);
        return new FontViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        if (sourceRef.get() != null) {
            return ((CompleteMatchDataAccess2) sourceRef.get()).getSelectedCount();
        } else {
            return 0;
        }
    }

    public void bindSelectedIndustry(final FontViewHolder holder, final int position) {
        // If the source has been collected, the holder is left untouched and keeps its earlier
        // text.
        if (sourceRef.get() != null) {
            holder.bindIndustry(((CompleteMatchDataAccess2) sourceRef.get()).getSelectedIndustry(position));
        }
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        bindSelectedIndustry(holder, position);
    }
}
