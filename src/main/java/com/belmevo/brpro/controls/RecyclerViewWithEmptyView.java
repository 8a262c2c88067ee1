/*
 * Keeps a RecyclerView and a separate empty-state view mutually exclusive. An observer registered
 * on the current adapter calls refreshEmptyState on change, insert and remove notifications, and
 * setAdapter and setEmptyView call it as well. Nothing is toggled until both an empty view and an
 * adapter are set, and assigning alreadyLoadedInitialData alone triggers no refresh.
 */
package com.belmevo.brpro.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that shows either itself or the empty view, depending on whether the adapter has
 * items. The empty view shows only once alreadyLoadedInitialData is true.
 */
public class RecyclerViewWithEmptyView extends RecyclerView {
    private View emptyView;
    /**
     * Public flag with no setter; changing it has no visible effect until the next adapter
     * notification, setAdapter or setEmptyView call.
     */
    public boolean alreadyLoadedInitialData;

    /**
     * Only change, insert and remove events refresh the state; moves and in-place range changes
     * leave the item count unchanged.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            refreshEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshEmptyState();
        }
    };


    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void refreshEmptyState() {
        if (emptyView != null && getAdapter() != null) {
            // Example: flag true and 0 items hides the list and shows the empty view; flag false
            // with 0 items keeps the list visible and the empty view gone.
            final boolean emptyViewVisible = alreadyLoadedInitialData && getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old adapter to the new one, so a replaced adapter's
        // notifications no longer toggle visibility.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }

        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }

        refreshEmptyState();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        refreshEmptyState();
    }
}
