/*
 * Lists product offers for the current favourite team in a RecyclerView with pull-to-refresh. The
 * root view is built once, kept in a field and reused on later onCreateView calls. Building it
 * clears the list and asks OffersManager for offers, and the answer comes back through
 * onOffersResult. Results are applied only while the fragment is active, and each result stops the
 * refresh spinner. While the fragment is resumed, a local broadcast receiver reloads the list when
 * the favourite team changes. The first time the list is shown, one analytics event records the
 * team or a general key.
 */
package com.belmevo.brpro.ui.offers;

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belmevo.brpro.R;
import com.belmevo.brpro.controls.RecyclerViewWithEmptyView;
import com.belmevo.brpro.data.offers.ProductOffer;
import com.belmevo.brpro.managers.data.AppConfigManager;
import com.belmevo.brpro.managers.data.FavoriteTeamManager;
import com.belmevo.brpro.managers.data.OffersManager;
import com.belmevo.brpro.ui.base.GenericFragment;
import com.belmevo.brpro.ui.base.RefreshableFragment;
import com.belmevo.brpro.utils.AppUtils;

import analytics.AnalyticsTracker;

import java.util.ArrayList;

public class OffersFragment extends RefreshableFragment implements OffersManager.OffersListener {

    private final String TAG = "FragmentOffers";
    private BroadcastReceiver broadcastReceiver;
    private RecyclerViewWithEmptyView offersRecyclerView;
    private OfferListAdapter adapter;
    private View view;
    /**
     * Limits logOffersList to once per fragment instance, on the first showOffers call.
     */
    private Boolean sentFirebaseEventOffers = false;

    @Override
    public void onResume() {
        // Registering here and unregistering in onPause means broadcasts reach the fragment only
        // while it is resumed.
        registerBroadcastReceiver();
        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterBroadcastReceiver();
        super.onPause();
    }

    @Override
    protected boolean shouldAutoRefresh() {
        return true;
    }

    @Override
    protected void loadData() {
        // The result arrives in onOffersResult, because this fragment passes itself as the
        // listener.
        OffersManager.getInstance().requestOffers(FavoriteTeamManager.getCurrentFavoriteTeam(), this);
    }

    // Register broadcast
    private void registerBroadcastReceiver() {
        // A new receiver is created on each resume; onPause unregistered the old one. Nothing is
        // registered while context is null.
        if (context != null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.e(TAG,"Received broadcast:" + intent.getAction());
                    // Reload the screen when the favorite team changes
                    if (intent.getAction() != null && intent.getAction().equals("FAVORITE_TEAM_CHANGED_BROADCAST")) {
                        refreshOffers(Boolean.TRUE);
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("BROADCAST_CHAMPIONSHIP_CHANGED");
            intentFilter.addAction("FAVORITE_TEAM_CHANGED_BROADCAST");
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * The list is emptied first so the previous team's offers are not shown while new ones load;
     * then the fetch runs with the spinner on.
     */
    private void refreshOffers(Boolean scrollToTop) {
        showOffers(null, scrollToTop);
        fetchOffers(Boolean.TRUE);
    }


    private void showOffers(final ArrayList<ProductOffer> offers, final Boolean scrollToTop) {

        // The adapter is created on the first call, even when offers is null; later calls only
        // swap its data.
        if (adapter==null) {
            adapter = new OfferListAdapter(getActivity(),this, offers);
            offersRecyclerView.setAdapter(adapter);
        } else {
            adapter.setOffers(offers);
        }

        if (scrollToTop) {
            offersRecyclerView.smoothScrollToPosition(0);
        }

        if (!sentFirebaseEventOffers) {
            sentFirebaseEventOffers=true;
            String team = FavoriteTeamManager.getCurrentFavoriteTeam();

            if (AppUtils.isBlank(team)) {
                // Without a favourite team, analytics gets the general offers key from
                // AppConfigManager instead.
                team = AppConfigManager.getInstance().getOffersGeneralKey();
            }
            AnalyticsTracker.getInstance().logOffersList(team);
        }
    }

    /**
     * True broadcasts the opening, shows the spinner and requests offers; false only stops the
     * spinner.
     */
    private void fetchOffers(final Boolean showLoading) {
        if (showLoading) {
            broadcastFragmentOpened();
            setRefreshing(Boolean.TRUE);
            OffersManager.getInstance().requestOffers(FavoriteTeamManager.getCurrentFavoriteTeam(), this);
        } else {
            setRefreshing(Boolean.FALSE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context field comes from the inflater, or else the container, and is used for the
        // layout manager and broadcast registration.
        if (inflater != null) context = inflater.getContext();
        else if (container != null) context = container.getContext();

        // Reusing the cached view keeps the list. It must first be detached from its old parent,
        // because a view with a parent cannot be added again.
        if (view == null) {
            Log.e(TAG, "Fragment View CREATED!");
            view = createOffersView(inflater, container, savedInstanceState);
        } else {
            // View already exists: detach it from its previous parent
            if (view.getParent() != null) ((ViewGroup)view.getParent()).removeView(view);
        }

        AnalyticsTracker.getInstance().logFragmentNavigation("FragmentOffersList");

        return view;
    }


    /**
     * pullToRefreshLayout is assigned before refreshOffers runs, since that path calls
     * setRefreshing.
     */
    private View createOffersView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Init offers recyclerView
        View view = inflater.inflate(R.layout.fragment_offers,container,false);
        offersRecyclerView = (RecyclerViewWithEmptyView) view.findViewById(R.id.offersList);
        offersRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        offersRecyclerView.setEmptyView(view.findViewById(R.id.emptyView));

        // Init pull-to-refresh
        pullToRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);

        // Load offers
        refreshOffers(Boolean.TRUE);

        // A pull re-requests offers without clearing the list or scrolling.
        pullToRefreshLayout.setOnRefreshListener(this::refreshFromPull);
        return view;
    }

    private void refreshFromPull() {
        OffersManager.getInstance().requestOffers(FavoriteTeamManager.getCurrentFavoriteTeam(), this);
    }

    @Override
    public void onOffersResult(final ArrayList<ProductOffer> offers, final Boolean scrollToTop) {
        // Skips results that arrive after the fragment is no longer active, so detached views are
        // never touched. The scrollToTop argument is ignored and false is passed instead.
        if (GenericFragment.isFragmentActive(this)) {
            offersRecyclerView.alreadyLoadedInitialData = true;
            showOffers(offers, Boolean.FALSE);
            fetchOffers(Boolean.FALSE);
            setRefreshing(Boolean.FALSE);
        } else {
            Log.e(TAG,"Fragment not attached anymore... discarding task");
        }
    }

    private void unregisterBroadcastReceiver() {
        // If already registered, unregister now
        if (context != null && broadcastReceiver!=null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException ignored) {
                // ignore fail
            }
        }
    }
}
