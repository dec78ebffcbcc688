/*
 * Inflates layout_completematch into itself and hands the root to a CompleteMatchPresenter, with
 * this view as its DragListCallback. Context, data access and listener are held through
 * WeakReference, so each operation quietly does nothing once its target is collected or was never
 * set. refresh pulls the first match from the data access and binds it through the presenter; a
 * selection toggle is forwarded to the listener as selectFirstIndustry.
 */
package com.dorvinia.dorratra.view;

import app.dorratra.data.SearchMode;
import app.dorratra.data.StickerInfo;

import listeners.DragListCallback;
import listeners.CompleteMatchListener;
import dataaccess.CompleteMatchDataAccess;

import holder.CompleteMatchPresenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvinia.dorratra.R;

import java.lang.ref.WeakReference;

public class CompleteMatchView extends RelativeLayout implements DragListCallback {
    private final WeakReference contextRef;
    private CompleteMatchPresenter presenter;

    /**
     * Callers must keep the data access and listener strongly reachable elsewhere; these fields do
     * not keep them alive.
     */
    private WeakReference dataAccessRef;
    private WeakReference listenerRef;

    public CompleteMatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A null context is rejected with a RuntimeException before any field is set.
        if (context == null) {
            throw new RuntimeException("context can't be null");
        } else {
            this.contextRef = new WeakReference<>(context);
            this.initView(context);
        }
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_completematch, this);
        this.presenter = new CompleteMatchPresenter(rootView, this);
    }

    public void bindData(StickerInfo stickerInfo) {
        if (this.contextRef.get() != null) {
            this.presenter.bind((Context) this.contextRef.get(), stickerInfo);
        }

    }

    public void refresh() {
        if (this.dataAccessRef != null && this.dataAccessRef.get() != null) {
            this.bindData(((CompleteMatchDataAccess) this.dataAccessRef.get()).getFirstMatch());
        }

    }

    /**
     * idx and searchMode are ignored; any toggle becomes a selectFirstIndustry call.
     */
    @Override
    public void toggleSelection(int idx, SearchMode searchMode) {
        if (this.listenerRef != null && this.listenerRef.get() != null) {
            ((CompleteMatchListener) this.listenerRef.get()).selectFirstIndustry();
        }

    }

    @Override
    public void removeSelectedAt(int idx) {
    }

    public void setCompleteMatchViewDataAccess(CompleteMatchDataAccess dataAccess) {
        this.dataAccessRef = new WeakReference<>(dataAccess);
    }

    public void setCompleteMatchViewListener(CompleteMatchListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }
}
