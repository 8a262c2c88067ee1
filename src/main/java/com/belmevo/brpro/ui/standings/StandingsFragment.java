/*
 * Shows the standings of the current championship, either for the current season or a stored past
 * season, through a StandingsAdapter on a PinnedSectionListView. The view is built once and
 * cached; building it runs applyStandingsData, which fills the list from loaded data and, only for
 * the current year, starts a fetch with this fragment as callback. onChampionshipLoaded refills
 * the list in place, stops the refresh indicator and shows a toast on failure. Broadcasts that
 * change what should be shown (championship, year filter, favorite team) rebuild the list and
 * scroll to the top.
 */
package com.belmevo.brpro.ui.standings;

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.AnalyticsTracker;

import com.belmevo.brpro.R;
import com.belmevo.brpro.data.ChampionshipDTO;
import com.belmevo.brpro.managers.data.AppConfigManager;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.data.CurrentChampionshipManager;
import com.belmevo.brpro.ui.base.RefreshableFragment;
import com.belmevo.brpro.utils.AppUtils;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the standings list and keeps it current. It registers for local broadcasts while resumed
 * and receives ChampionshipDataManager update callbacks in onChampionshipLoaded.
 */
public class StandingsFragment extends RefreshableFragment implements ChampionshipDataManager.ChampionshipCallback {
    private final String TAG = "FragmentStandings";
    private View mTopBar;
    private PinnedSectionListView mStandingsListView;
    private StandingsAdapter mAdapter;
    private View mView;
    private BroadcastReceiver mBroadcastReceiver;
    private int currentSelectedYear;

    public StandingsFragment() { }


    /**
     * The list is filled from already loaded data before any fetch starts, so the screen shows
     * content at once and fresh data arrives later through onChampionshipLoaded.
     */
    private void applyStandingsData(Boolean scrollToTop) {
        populateList(scrollToTop);

        //Se visualizando o ano atual, registra para receber callbacks de atualizacoes e ativa a atualizacao automatica 
        if (ChampionshipDataManager.getSelectedStandingsYear() == AppConfigManager.getInstance().getCurrentYear()) {
            broadcastFragmentOpened();
            ChampionshipDataManager.getInstance().fetchCurrentChampionshipAsync(this);
        }
    }


    private void registerBroadcastReceiver(){
        // With no context, nothing is registered and mBroadcastReceiver keeps its previous value.
        if(this.context != null) {
            final StandingsFragment fragment = this;

            // A new receiver is created on each resume; onPause unregisters the current one.
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.e(TAG, "Received broadcast:" + intent.getAction());

                    if(intent.getAction().equals("BROADCAST_CHAMPIONSHIP_CHANGED")) {
                        // The refresh indicator is shown before the rebuild; the rebuild starts a
                        // fetch only when the current year is selected.
                        setRefreshing(true);
                        reloadStandings(StandingsFragment.this, true);

                    } else if(intent.getAction().equals("NOTIFICATION_REFRESH_AUTOMATIC_TIMER")) {
                        // Timer ticks fetch new data without rebuilding first. The list is redrawn
                        // when onChampionshipLoaded arrives.
                        ChampionshipDataManager.getInstance().fetchCurrentChampionshipAsync(fragment);

                    } else if (intent.getAction().equals("NOTIFICATION_REFRESH_CLASSIFICATION_YEAR_FILTER")) {
                        reloadStandings(StandingsFragment.this, true);

                    } else if (intent.getAction().equals("FAVORITE_TEAM_CHANGED_BROADCAST")) {
                        // setStandings rereads the favorite team key, so this rebuild moves the
                        // highlight to the new favorite.
                        reloadStandings(StandingsFragment.this, true);
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction("BROADCAST_CHAMPIONSHIP_CHANGED");
            filter.addAction("NOTIFICATION_REFRESH_AUTOMATIC_TIMER");
            filter.addAction("NOTIFICATION_REFRESH_CLASSIFICATION_YEAR_FILTER");
            filter.addAction("FAVORITE_TEAM_CHANGED_BROADCAST");

            LocalBroadcastManager.getInstance(this.context).registerReceiver(mBroadcastReceiver, filter);
        }
    }


    // Limpar a lista corrente e recarregar o conteudo
    static void reloadStandings(StandingsFragment fragment, Boolean scrollToTop) {
        // Delegates to the instance; scrollToTop is unboxed on use, so callers must pass a
        // non-null value.
        fragment.applyStandingsData(scrollToTop);
    }


    /**
     * The first call creates the adapter and attaches it; later calls reuse it through
     * setStandings, so the list view keeps one adapter. mStandingsListView must already be set.
     */
    private void populateList(Boolean scrollToTop) {
        List standingsGroups = _populateList();

        if (mAdapter == null) {
            mAdapter = new StandingsAdapter(context,
                                            android.R.layout.simple_list_item_1,
                                            android.R.id.text1,
                                            (ArrayList) standingsGroups);
            mStandingsListView.setAdapter(mAdapter);

        } else {
            mAdapter.setStandings(standingsGroups);
        }
        if (scrollToTop) {
            mStandingsListView.smoothScrollToPosition(0);
        }
    }

    
    /**
     * A stored season is loaded only when a year other than the current one is selected and the
     * championship's history start is above zero; otherwise the current standings are used, even
     * when a past year is selected.
     */
    private List _populateList() {
        String currentChTitle = CurrentChampionshipManager.getCurrentChampionship();
        List standingsGroups;

        if (ChampionshipDataManager.getSelectedStandingsYear() != AppConfigManager.getInstance().getCurrentYear() &&
            AppConfigManager.getInstance().getStandingsHistoryFrom(currentChTitle) > 0)
        {
            String selectedYear = "" + ChampionshipDataManager.getSelectedStandingsYear();
            standingsGroups = ChampionshipDataManager.getInstance().loadStandings(selectedYear, currentChTitle);
        } else {
            standingsGroups = ChampionshipDataManager.getInstance().getStandings(currentChTitle);
        }

        return standingsGroups;
    }


    private void unregisterBroadcastReceiver(){
        if(this.context != null) {
            if(mBroadcastReceiver != null) {
                // An IllegalArgumentException from unregistering is ignored so onPause still
                // reaches super.onPause.
                try {
                    LocalBroadcastManager.getInstance(this.context).unregisterReceiver(mBroadcastReceiver);
                } catch (IllegalArgumentException e) {
                    // Do nothing
                }
            }
        }
    }


    @Override
    protected boolean shouldAutoRefresh() {
        return true;
    }


    // Implementation of RefreshableFragment
    @Override
    protected void loadData() {
        // Same fetch as pull to refresh; the result comes back in onChampionshipLoaded.
        ChampionshipDataManager.getInstance().fetchCurrentChampionshipAsync(this);
    }


    /**
     * Expects context to be set already. The pull-to-refresh listener calls refreshData, which
     * reports back through onChampionshipLoaded.
     */
    private View createFragmentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState)
    {
        View view               = inflater.inflate(R.layout.fragment_standings, container, false);
        mTopBar                 = view.findViewById(R.id.header_view);
        pullToRefreshLayout     = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        final StandingsFragment self = this;
        // Setup refresh listener which triggers new data loading
        pullToRefreshLayout.setOnRefreshListener(() -> self.refreshData());
        currentSelectedYear = AppConfigManager.getInstance().getCurrentYear();
        mStandingsListView = (PinnedSectionListView) view.findViewById(R.id.classificationList);
        mStandingsListView.setShadowVisible(false);
        // mStandingsListView is assigned above because populateList sets the adapter on it.
        applyStandingsData(true);

        return view;
    }


    private void refreshData() {
        ChampionshipDataManager.getInstance().fetchCurrentChampionshipAsync(this);
    }


    @Override
    public void onChampionshipLoaded(ChampionshipDTO championship, Boolean success) {
    	// Refills without scrolling so the reader's position survives periodic updates.
    	populateList(false);
        Log.e(TAG, "Received callback: Finished UpdateData Task!");
        setRefreshing(false);

        if (!success) {
            AppUtils.showToast(getActivity(), context.getString(R.string.data_not_udpated));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater != null) {
            context = inflater.getContext();
        } else if(container != null) {
            context = container.getContext();
        }

        // The view is created once per fragment instance and reused; a reused view is detached
        // from its old parent first, because a view cannot sit in two parents.
        if (mView == null) {
            Log.e(TAG, "Fragment View CREATED!");
            mView = createFragmentView(inflater, container, savedInstanceState);
        } else {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }

        // Navigation is logged on every call, including when the cached view is reused.
        AnalyticsTracker.getInstance().logFragmentNavigation(this.getClass().getSimpleName());
        return mView;
    }


    @Override
    public void onPause() {
        // Receivers exist only between onResume and onPause, so broadcasts sent while paused are
        // missed.
        unregisterBroadcastReceiver();
        super.onPause();
    }


    @Override
    public void onResume()
    {
        registerBroadcastReceiver();
        super.onResume();
    }
}
