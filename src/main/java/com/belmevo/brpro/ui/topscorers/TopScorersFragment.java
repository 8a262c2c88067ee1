/*
 * Shows the current championship's top scorers in a pull-to-refresh list and keeps it in step with
 * data loads and local broadcasts. The view is inflated once and kept in mView; later onCreateView
 * calls detach it from its old parent and return it again. showTopScorers reads the cached scorers
 * for the current championship key and either builds the adapter or feeds it through updateList,
 * and each fetchCurrentChampionshipAsync call leads back to onChampionshipLoaded, which redraws
 * without scrolling and stops the refresh spinner. The broadcast receiver is registered in
 * onResume and removed in onPause, so broadcasts are handled only while the fragment is resumed.
 */
package com.belmevo.brpro.ui.topscorers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belmevo.brpro.R;
import com.belmevo.brpro.controls.RecyclerViewWithEmptyView;
import com.belmevo.brpro.data.ChampionshipDTO;
import com.belmevo.brpro.data.TopScorerDTO;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.data.CurrentChampionshipManager;
import com.belmevo.brpro.ui.base.RefreshableFragment;
import com.belmevo.brpro.utils.AppUtils;

import java.util.ArrayList;

import analytics.AnalyticsTracker;

/**
 * Lists the top scorers of the current championship and redraws whenever ChampionshipDataManager
 * reports loaded data through onChampionshipLoaded.
 */
public class TopScorersFragment extends RefreshableFragment implements ChampionshipDataManager.ChampionshipCallback {
	
	private RecyclerViewWithEmptyView mArtilleryRecyclerView;
    private TopScorersAdapter mAdapter;
	private View mView;
    /**
     * Created anew on each registerBroadcastReceiver call; unregisterBroadcastReceiver removes the
     * most recent one.
     */
    private BroadcastReceiver mBroadcastReceiver;
	private final String TAG = "FragmentTopScorers";

	/**
	 * Shows a toast with the team name only when both the team key and team name are non-empty.
	 */
	private void openTeam(TopScorerDTO topScorer, int position) {
		if (topScorer != null) {
			String teamKey = topScorer.teamKey;
			if (teamKey != null && !teamKey.isEmpty()) {
				String teamName = topScorer.teamName;
				if (teamName != null && !teamName.isEmpty())
					AppUtils.showToast(context, teamName);
			}
		}
	}

	/**
	 * Pull-to-refresh only starts a fetch; the spinner is cleared when onChampionshipLoaded runs.
	 */
	private void refreshData() {
		ChampionshipDataManager.getInstance().fetchCurrentChampionshipAsync(this);
	}

	/**
	 * Draws the cached list right away, then asks for a data callback so onChampionshipLoaded can
	 * redraw it with fresh data. scrollToTop must not be null, because it is unboxed.
	 */
	private void reloadData(Boolean scrollToTop) {
		showTopScorers(scrollToTop);
		broadcastFragmentOpened();
		ChampionshipDataManager.getInstance().fetchCurrentChampionshipAsync(this);
	}

	private void showTopScorers(Boolean scrollToTop) {
		String championshipKey = CurrentChampionshipManager.getCurrentChampionship();
		ArrayList topScorers = ChampionshipDataManager.getInstance().getTopScorers(championshipKey);

		// The adapter is created and attached on the first call only; later calls reuse it through
		// updateList, which also re-reads the favorite team.
		if (mAdapter == null) {
			mAdapter = new TopScorersAdapter(context, topScorers);
			mAdapter.setOnItemClickListener((topScorer, position) -> openTeam(topScorer, position));
			mArtilleryRecyclerView.setAdapter(mAdapter);
		}
		else {
			mAdapter.updateList(topScorers);
		}

		if (scrollToTop)
			mArtilleryRecyclerView.smoothScrollToPosition(0);
	}

	private void registerBroadcastReceiver() {
        if (context == null)
            return;
        // The championship change resets the list to the top with a spinner, the timer only
        // fetches, and a favorite team change redraws and scrolls up.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "Received broadcast:" + intent.getAction());
                if (intent.getAction() != null) {
                    if (intent.getAction().equals("BROADCAST_CHAMPIONSHIP_CHANGED")) {
						// The spinner stays visible until onChampionshipLoaded calls setRefreshing(false).
						setRefreshing(true);
						reloadData(true);
                    }
                    else if (intent.getAction().equals("NOTIFICATION_REFRESH_AUTOMATIC_TIMER")) {
						// A timed refresh fetches without a spinner or scroll; the redraw happens
						// in onChampionshipLoaded.
						ChampionshipDataManager.getInstance().fetchCurrentChampionshipAsync(TopScorersFragment.this);
                    }
                    else if (intent.getAction().equals("FAVORITE_TEAM_CHANGED_BROADCAST")) {
						// reloadData leads to updateList, which re-reads the favorite team key so
						// the row tint follows the new favorite.
						reloadData(true);
					}
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_CHAMPIONSHIP_CHANGED");
        filter.addAction("NOTIFICATION_REFRESH_AUTOMATIC_TIMER");
		filter.addAction("FAVORITE_TEAM_CHANGED_BROADCAST");
        // Registered with LocalBroadcastManager, so only broadcasts sent within this app process
        // are received.
        LocalBroadcastManager.getInstance(context).registerReceiver(mBroadcastReceiver, filter);
    }
	
	private void unregisterBroadcastReceiver() {
        if (context == null || mBroadcastReceiver == null)
            return;
        // An IllegalArgumentException from unregistering is swallowed so onPause always continues.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            return;
        }
    }

    /**
     * The layout manager and empty view are set before reloadData, because showTopScorers attaches
     * the adapter to this RecyclerView.
     */
    private View createListView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_top_scorers, container, false);
		mArtilleryRecyclerView = view.findViewById(R.id.artilleryList);
		pullToRefreshLayout = view.findViewById(R.id.swipeRefresh);
		pullToRefreshLayout.setOnRefreshListener(() -> refreshData());
        mArtilleryRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mArtilleryRecyclerView.setEmptyView(view.findViewById(R.id.emptyView));
        // Draws the cached data at once and starts a fetch as soon as the view exists.
        reloadData(true);
        return view;
	}


	@Override
	public void onChampionshipLoaded(ChampionshipDTO championship, Boolean isChampionshipChanged) {
        // Marks the list as having received loaded data before the redraw.
        mArtilleryRecyclerView.alreadyLoadedInitialData = true;
        showTopScorers(false);
		Log.e(TAG, "Received callback: Finished UpdateData Task!");
		setRefreshing(false);
	}

	@Override
	protected boolean shouldAutoRefresh() {
		return true;
	}

	@Override
	protected void loadData() { ChampionshipDataManager.getInstance().fetchCurrentChampionshipAsync(this); }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context comes from the inflater, or else from the container; showTopScorers, the
        // adapter and the receiver all use it.
        if (inflater != null)
            context = inflater.getContext();
        else if (container != null)
            context = container.getContext();

		// Reusing mView keeps the existing adapter and list state across view recreation; removing
		// it from the old parent lets it be attached again.
		if (mView == null) {
			Log.e(TAG, "Fragment View CREATED!");
			mView = createListView(inflater, container, savedInstanceState);
		}
		else if (mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}

		AnalyticsTracker.getInstance().logFragmentNavigation(TAG);
		return mView;
	}

	@Override
	public void onPause() {
		// Unregistered before super.onPause so no broadcast reaches the fragment once it stops
		// being resumed.
		unregisterBroadcastReceiver();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Registered on each resume to pair with the removal in onPause.
		registerBroadcastReceiver();
		super.onResume();
	}

}
