/*
 * Adds a pull-to-refresh spinner on top of GenericFragment. Each resume calls the subclass's
 * loadData. The spinner is shown on resume only for the first counted resume, and only when
 * shouldAutoRefresh allows it. It is hidden on pause. A subclass that never assigns
 * pullToRefreshLayout gets no spinner changes.
 */
package com.belmevo.brpro.ui.base;

import android.os.Handler;
import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class RefreshableFragment extends GenericFragment {

    protected SwipeRefreshLayout pullToRefreshLayout;

    protected abstract boolean shouldAutoRefresh();

    protected abstract void loadData();

    @Override
    public void onPause() {
        setRefreshing(false);
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();

        // super.onResume clears isPaused before this check.
        if (!isPaused) {
            if (shouldAutoRefresh() && isFirstResume()) {
                setRefreshing(true);
            }
            loadData();
        }
    }

    public void setRefreshing(final Boolean refreshing) {
        if (pullToRefreshLayout != null) {
            if (refreshing) {
                pullToRefreshLayout.setRefreshing(true);
            } else {
                // Showing is immediate, but hiding waits 700 ms on the main looper, so a show
                // requested in that window is undone when the delayed hide runs.
                new Handler(Looper.getMainLooper()).postDelayed(() -> setRefreshingState(refreshing), 700);
            }
        }
    }

    private void setRefreshingState(Boolean refreshing) {
        if (pullToRefreshLayout != null)
            pullToRefreshLayout.setRefreshing(refreshing);
    }
}
