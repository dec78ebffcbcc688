package holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dorratra.data.SearchMode;
import app.dorratra.data.StickerInfo;

import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.view.IndustryGlideImageView;

import listeners.DragListCallback;

/**
 * One industry: its name, thumbnail and a mark when it is selected. Used for the suggestion rows
 * and for the best-match card. A tap reports the row's position and the list's mode.
 */
public class CompleteMatchPresenter extends RecyclerView.ViewHolder {
    private final TextView nameView;
    private final IndustryGlideImageView imageView;
    private final ImageView checkView;
    private SearchMode searchMode = SearchMode.INDUSTRY;

    public CompleteMatchPresenter(View view, final DragListCallback callback) {
        super(view);
        nameView = view.findViewById(R.id.industry_name);
        imageView = view.findViewById(R.id.industry_image);
        checkView = view.findViewById(R.id.industry_check);
        view.findViewById(R.id.industry_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.toggleSelection(getAdapterPosition(), searchMode);
                }
            }
        });
    }

    public void setSearchMode(SearchMode mode) {
        searchMode = mode;
    }

    /**
     * A null industry (no best match) leaves the view as it was.
     */
    public void bind(Context context, StickerInfo industry) {
        if (industry == null) {
            return;
        }
        nameView.setText(industry.getName());
        checkView.setVisibility(industry.isSelected() ? View.VISIBLE : View.GONE);
        imageView.loadImage(industry.getResPath(), 0);
    }
}
