/*
 * Lists either industries or search results from a CompleteMatchDataAccess2 in
 * CompleteMatchPresenter rows, depending on the current SearchMode. Both the item count and each
 * bind switch on the same mode field, which starts as INDUSTRY. The context, drag callback and
 * data source are all held through weak references. The list reports zero items once the data
 * source is gone, and binding is skipped when the context or the data is missing.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.dorratra.data.SearchMode;

import com.dorvinia.dorratra.R;

import holder.CompleteMatchPresenter;

import dataaccess.CompleteMatchDataAccess2;

import listeners.DragListCallback;

import java.lang.ref.WeakReference;

public class ModeAdapter extends RecyclerView.Adapter {

    private final WeakReference callbackRef;

    private final WeakReference contextRef;

    private final WeakReference dataRef;
	private SearchMode mode= SearchMode.INDUSTRY;

    public ModeAdapter(Context context, DragListCallback completeMatchFragment,
					   CompleteMatchDataAccess2 completeMatchDataAccess) {
        contextRef = new WeakReference(context);
        callbackRef = new WeakReference(completeMatchFragment);
        dataRef = new WeakReference(completeMatchDataAccess);
    }

	public SearchMode getMode(){return mode;}

    @Override
    public int getItemCount() {
        // Returns 0 if the data source has been collected; otherwise the count comes from the
        // source that matches the current mode.
        return dataRef.get()!=null ? (mode==SearchMode.INDUSTRY)?
				((CompleteMatchDataAccess2) dataRef.get()).getIndustryCount():
				((CompleteMatchDataAccess2) dataRef.get()).getSearchResultCount() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CompleteMatchPresenter) holder, position);
    }

	public void bindItem(CompleteMatchPresenter holder, int position){
		if ((contextRef.get() != null) && (dataRef.get() != null)) {
			// The mode is pushed into the holder on every bind, so a recycled holder never keeps
			// the mode it was last bound with.
			holder.setSearchMode(mode);
			if(mode==SearchMode.INDUSTRY) {
				holder.bind((Context) contextRef.get(), ((CompleteMatchDataAccess2) dataRef.get()).getIndustry(position));
			}else{
				holder.bind((Context) contextRef.get(), ((CompleteMatchDataAccess2) dataRef.get()).getSearchResult(position));
			}
		}
	}

    @Override
    public CompleteMatchPresenter onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_complete_match, parent, false);

        // If the callback has been collected, the holder receives null.
        return new CompleteMatchPresenter(view, (DragListCallback) callbackRef.get());
    }

    /**
     * This only stores the mode; nothing is redrawn until the caller notifies the adapter.
     */
    public void setMode(SearchMode m){
		mode=m;
	}
}
