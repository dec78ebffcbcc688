/*
 * Binds template previews from a TemplateSource into square cells, each rendered by a
 * DynamicTemplateView, and forwards taps on the preview and on the edit button to a weakly held
 * TemplateClickListener. The RecyclerView captured in onAttachedToRecyclerView sizes the selection
 * frame during binding and is also used by waitForAnimations and releaseHolder. hideBackground
 * chooses between two modes: a per-row selection background, or purchase and free badges plus an
 * edit button set once loading finishes. Each recycle also empties the shared recycled view pool.
 */
package ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dorratra.data.StickerQuery;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.create.DynamicTemplateView;
import com.dorvinia.dorratra.main.DorraTraApplication;
import com.dorvinia.dorratra.utility.FontUtils;
import listeners.TemplateClickListener;
import providers.TemplateSource;
import util.DisplayUtils;

import java.lang.ref.WeakReference;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {

    /**
     * -1 matches no position, so every row gets the unselected background until this changes.
     */
    int selectedPosition = -1;
    public boolean selectable = false;
    private boolean active = false;
    RecyclerView recyclerView = null;

    private final DorraTraApplication app;
    Context context;
    private final WeakReference clickListenerRef;
    private final WeakReference templatesRef;
    /**
     * Cells are square: cellHeight is always set to the same value as cellWidth.
     */
    float cellWidth;
    float cellHeight;
    private final boolean hideBackground;

    public interface WaitCallback {
        void run();
    }

    public boolean getActive() {
        return active;
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        RelativeLayout selectionFrame;
        RelativeLayout overlay;
        RelativeLayout premiumBadge;
        RelativeLayout freeBadge;
        RelativeLayout editButton;
        DynamicTemplateView templateView;
        DynamicTemplateView.OnLoadListener templateListener;
        StickerQuery template;
        TextView nameText;
        TextView priceText;
        ImageView thumbnail;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.template_container);
            selectionFrame = itemView.findViewById(R.id.selection_frame);
            premiumBadge = itemView.findViewById(R.id.premium_badge);
            freeBadge = itemView.findViewById(R.id.free_badge);
            editButton = itemView.findViewById(R.id.edit_button);
            this.templateView = itemView.findViewById(R.id.template_single_view);
            overlay = itemView.findViewById(R.id.overlay);
            nameText = itemView.findViewById(R.id.template_name);
            priceText = itemView.findViewById(R.id.template_price);
            thumbnail = itemView.findViewById(R.id.template_image);

            // The cast requires the adapter's context to be an Activity; any other context throws
            // ClassCastException when a holder is created.
            nameText.setTypeface(FontUtils.getTypeface((Activity) context));
            priceText.setTypeface(FontUtils.getTypeface((Activity) context));

            this.templateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both listeners read template and getLayoutPosition at tap time, so they
                    // report whatever the last bind assigned to this holder; a collected listener
                    // means the tap does nothing.
                    if (clickListenerRef.get() != null) {
                        TemplateClickListener listener = (TemplateClickListener) clickListenerRef.get();
                        listener.onTemplateClick(template, getLayoutPosition());
                    }
                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListenerRef.get() != null) {
                        TemplateClickListener listener = (TemplateClickListener) clickListenerRef.get();
                        listener.onFavoriteToggle(template, getLayoutPosition());
                    }
                }
            });
        }
    }

    public TemplateAdapter(Context context, DorraTraApplication app, TemplateSource templateSource, TemplateClickListener listener, float cellWidth, boolean hideBackground) {
        this.context = context;
        this.app = app;
        this.templatesRef = new WeakReference<>(templateSource);
        this.clickListenerRef = new WeakReference<TemplateClickListener>(listener);
        this.cellWidth = cellWidth;
        this.cellHeight = cellWidth;
        this.hideBackground = hideBackground;
    }

    public void bindTemplate(final TemplateViewHolder holder, final int position) {
        // A container taller than wide sizes the frame from cellWidth minus half of 36dp in
        // pixels, because the division binds before the subtraction. With cellWidth 300 and 36dp
        // equal to 108px, the side is 300 - 54 = 246. Otherwise the frame side equals the
        // container's measured height.
        if (recyclerView.getMeasuredHeight() > recyclerView.getMeasuredWidth()) {
            holder.selectionFrame.getLayoutParams().width = (int) ((int) (cellWidth) - DisplayUtils.dpToPx(context, 36.0f) / 2.0f);
            holder.selectionFrame.getLayoutParams().height = (int) ((int) (cellWidth) - DisplayUtils.dpToPx(context, 36.0f) / 2.0f);
        } else {
            holder.selectionFrame.getLayoutParams().width = recyclerView.getMeasuredHeight();
            holder.selectionFrame.getLayoutParams().height = recyclerView.getMeasuredHeight();
        }
        // With hideBackground set, the frame background is never changed here and keeps what the
        // layout gives it.
        if (!hideBackground) {
            if (selectedPosition == position) {
                holder.selectionFrame.setBackground(ContextCompat.getDrawable(context, R.drawable.transparent_square_round_border));
            } else {
                holder.selectionFrame.setBackground(ContextCompat.getDrawable(context, R.drawable.transparent_square_round_white));
            }
        }
        // If the source has been collected, holder.template stays as it was from the previous
        // bind, and the template view is initialised with that older value.
        if (templatesRef.get() != null) {
            holder.template = ((TemplateSource) templatesRef.get()).getItem(position);
        }
        // Badge and edit button state is decided only once the template view reports that it has
        // loaded, not during the bind itself.
        holder.templateListener = new DynamicTemplateView.OnLoadListener() {
            @Override
            public void onLoad() {
                if (hideBackground) {
                    // Any purchase hides both badges. Otherwise a template whose extra text is
                    // exactly FREE gets the free badge, and every other value gets the premium
                    // badge.
                    if (app != null && app.hasAnyPurchase()) {
                        holder.premiumBadge.setVisibility(View.GONE);
                        holder.freeBadge.setVisibility(View.GONE);
                    } else {
                        if (holder.template.getExtra().equals("FREE")) {
                            holder.premiumBadge.setVisibility(View.GONE);
                            holder.freeBadge.setVisibility(View.VISIBLE);
                        } else {
                            holder.premiumBadge.setVisibility(View.VISIBLE);
                            holder.freeBadge.setVisibility(View.GONE);
                        }
                    }
                    holder.thumbnail.setBackgroundResource(holder.template.isEnabled() ? R.drawable.thumb_shadow_edit : R.drawable.thumb_default);
                    holder.editButton.setVisibility(View.VISIBLE);
                } else {
                    holder.premiumBadge.setVisibility(View.GONE);
                    holder.freeBadge.setVisibility(View.GONE);
                    holder.editButton.setVisibility(View.GONE);
                }
            }
        };
        // Width and height are truncated to whole pixels; a cellWidth of 120.7 renders at 120 by
        // 120.
        holder.templateView.init(context, (int) cellWidth, (int) cellHeight, holder.template, holder.templateListener);
    }

    @Override
    public int getItemCount() {
        if (templatesRef.get() != null) {
            return ((TemplateSource) templatesRef.get()).getCount();
        } else {
            return 0;
        }
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so the pool never hands one
        // position's holder to another; onCreateViewHolder also uses it as the view id.
        return position;
    }

    public void waitForAnimations(final WaitCallback callback) {
        // Scans only the children currently attached to the RecyclerView. At the first one still
        // loading, it asks that view to cancel and returns. The cancel callback restarts the scan,
        // so the callback runs once a full pass finds nothing running.
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = recyclerView.getChildAt(i);
            TemplateViewHolder holder = (TemplateViewHolder) recyclerView.getChildViewHolder(view);
            if (holder.templateView.isRunning()) {
                // Check all children again once this view has stopped loading
                holder.templateView.cancelLoading(new DynamicTemplateView.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        waitForAnimations(callback);
                    }
                });
                return;
            }
        }

        // A null callback is allowed; the wait then only cancels running loads.
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_template_item, parent, false);
        TemplateViewHolder holder = new TemplateViewHolder(itemView);
        itemView.setId(viewType);
        // Keeps the item from taking focus.
        itemView.setFocusable(false);
        itemView.setFocusableInTouchMode(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        bindTemplate(holder, position);
    }

    @Override
    public void onViewRecycled(TemplateViewHolder holder) {
        releaseHolder(holder);
    }

    public void releaseHolder(TemplateViewHolder holder) {
        // Empties the shared pool each time a row is recycled, so holders parked earlier are
        // dropped and later rows may need new ones from onCreateViewHolder.
        super.onViewRecycled(holder);
        if (recyclerView != null) {
            recyclerView.getRecycledViewPool().clear();
        }
    }

    /**
     * Rebinds every row; active itself is only exposed through getActive.
     */
    public void setActive(boolean value) {
        active = value;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // This must happen before any bind or waitForAnimations call, as both read the field
        // without a null check.
        this.recyclerView = recyclerView;
    }
}
