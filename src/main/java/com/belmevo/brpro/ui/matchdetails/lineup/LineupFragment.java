/*
 * Shows a match lineup in four widgets (formation, coaches, starters and bench) and a
 * medium-rectangle ad banner. Data is pushed in through setFullGame, which clears the six per-team
 * lists, sorts players into them by type and team, and then binds the widgets. Binding needs the
 * views, so onCreateView binds again for data set before the view existed. Pull-to-refresh asks
 * the hosting MatchDetailsActivity to refresh instead of loading here. The ad follows the
 * lifecycle: onResume loads or resumes it, onPause pauses it, onDestroyView cancels pending
 * retries and destroys it, and failed loads are retried after a delay.
 */
package com.belmevo.brpro.ui.matchdetails.lineup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.TrialStatus;

import com.belmevo.brpro.R;
import com.belmevo.brpro.ads.AdsManager;
import com.belmevo.brpro.data.fullgame.FullMatchDTO;
import com.belmevo.brpro.data.fullgame.PlayerDTO;
import com.belmevo.brpro.data.matchdetails.MatchLineupWidgetLineModel;
import com.belmevo.brpro.data.matchdetails.MatchLineupWidgetModel;
import com.belmevo.brpro.ui.base.RefreshableFragment;
import com.belmevo.brpro.ui.matchdetails.MatchDetailsActivity;
import com.belmevo.brpro.ui.matchdetails.widget.matchCoachWidget.MatchCoachWidget;
import com.belmevo.brpro.ui.matchdetails.widget.matchDetailsLargeBanner.MatchDetailsLargeBanner;
import com.belmevo.brpro.ui.matchdetails.widget.matchLineupWidget.MatchLineupWidget;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.RemoteConfigUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LineupFragment extends RefreshableFragment {

    // Full game data
    private FullMatchDTO fullGame;

    private MatchCoachWidget technicalWidget;
    private MatchLineupWidget starterPlayersLineupWidget;
    private MatchLineupWidget benchPlayersLineupWidget;
    private MatchLineupWidget formationLineupWidget;

    // Large banner widget and the ad view placed inside it
    private MatchDetailsLargeBanner mLargeBannerWidget;
    /**
     * Recreated on each load; the old instance is destroyed first, so at most one ad view is live
     * at a time.
     */
    private AdView mLargeAdView;

    // Ad retry mechanism
    private final int mAdLoadMaxRetryCount = 10;
    /**
     * Counts failed loads over the fragment's life; it is not reset after a success. With a
     * maximum of 10, failures 1 to 9 schedule a retry and the tenth does not.
     */
    private int mAdLoadCurrentRetryCount = 0;
    /**
     * Bound to the main looper, so retried loads create the AdView on the UI thread.
     */
    private final Handler mAdLoadRetryHandler = new Handler(Looper.getMainLooper());
    private final int AD_RETRY_DELAY_MS = 5000;

    private View emptyView;

    /**
     * Rebuilt by splitPlayersByRole: lists ending in 1 hold players whose teamKey equals
     * fullGame.team1Key, and lists ending in 2 hold everyone else.
     */
    private ArrayList<PlayerDTO> coach1 = new ArrayList<>();
    private ArrayList<PlayerDTO> coach2 = new ArrayList<>();
    private ArrayList<PlayerDTO> starterPlayers1 = new ArrayList<>();
    private ArrayList<PlayerDTO> starterPlayers2 = new ArrayList<>();
    private ArrayList<PlayerDTO> benchPlayers1 = new ArrayList<>();
    private ArrayList<PlayerDTO> benchPlayers2 = new ArrayList<>();

    @Override
    protected boolean shouldAutoRefresh() {
        return true;
    }

    @Override
    protected void loadData() {
        // No-op: data is supplied via setFullGame().
    }

    /**
     * Hides both the banner container and the ad view; each is skipped when its reference is null,
     * e.g. after releaseLargeAd.
     */
    private void hideLargeBanner() {
        if (mLargeBannerWidget != null) {
            mLargeBannerWidget.setVisibility(View.GONE);
        }
        if (mLargeAdView != null) {
            mLargeAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Assumes the host activity is a MatchDetailsActivity; the cast throws for any other host.
     */
    private void notifyActivityRefresh() {
        if (getActivity() != null) {
            ((MatchDetailsActivity) getActivity()).onNotificationReceived();
        }
    }

    /**
     * Replaces any existing ad view with a new one and starts a load. The listener hides the
     * banner on failure and shows it on success, so the banner is visible only while an ad is
     * loaded.
     */
    private void loadLargeAd() {

        // Don't show ads if TrialStatus is not enabled
        if (!TrialStatus.isLocked()) {
            return;
        }

        // Check if ad is enabled
        if (!RemoteConfigUtils.isLineupAdEnabled()) {
            return;
        }

        // Let's release resources for old ad
        if (mLargeAdView != null) {
            // The listener is removed before destroy, so the old view cannot trigger show, hide or
            // retry callbacks.
            mLargeAdView.setAdListener(null);
            mLargeAdView.destroy();
        }

        if (mLargeBannerWidget != null) {
            if (mLargeBannerWidget.getLargeAdFrameLayout() != null) {
                mLargeBannerWidget.getLargeAdFrameLayout().removeAllViews();
            }
        }

        // Create new banner
        mLargeAdView = new AdView(requireContext());
        mLargeAdView.setBackgroundColor(getResources().getColor(R.color.Transparent));
        mLargeAdView.setAdUnitId(RemoteConfigUtils.getGamedetailsLineupBannerId());
        mLargeAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mLargeAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);

                // Increment retry count
                mAdLoadCurrentRetryCount++;

                // Hide ads on failure
                hideLargeBanner();

                // Failures are still counted and the banner hidden after the limit is reached;
                // only the retry scheduling stops.
                if (mAdLoadCurrentRetryCount < mAdLoadMaxRetryCount) {
                    scheduleAdRetry();
                }

                if (adError != null && adError.getMessage() != null) {
                    Log.e("LineupFragment", "LargeBanner Failed to load:" + adError.getMessage());
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Show ads on successful load
                showLargeBanner();

                Log.e("LineupFragment", "LargeBanner Loaded!");
            }
        });

        // The ad is attached only if the banner's frame exists; the load request is sent either
        // way.
        if (mLargeBannerWidget != null) {
            if (mLargeBannerWidget.getLargeAdFrameLayout() != null) {
                mLargeBannerWidget.getLargeAdFrameLayout().removeAllViews();
                mLargeBannerWidget.getLargeAdFrameLayout().addView(mLargeAdView);
            }
        }

        // Build ad Request
        AdRequest largeAdRequest = AdsManager.buildAdRequest();
        mLargeAdView.loadAd(largeAdRequest);
    }

    /**
     * Drops the banner widget reference, so later show and hide calls do nothing until
     * onCreateView finds the widget again.
     */
    private void releaseLargeAd() {
        if (mLargeBannerWidget != null) {
            mLargeBannerWidget.removeAllViews();
            mLargeBannerWidget = null;
        }

        if (mLargeAdView != null) {
            mLargeAdView.setAdListener(null);
            mLargeAdView.destroy();
            mLargeAdView = null;
        }
    }

    private void pauseLargeAd() {
        if (mLargeAdView != null) {
            mLargeAdView.pause();
        }
    }

    /**
     * The first ad load happens here rather than in onCreateView, and a view released in
     * onDestroyView is rebuilt here on the next resume.
     */
    private void resumeLargeAd() {

        // Don't show ads if TrialStatus is not enabled
        if (!TrialStatus.isLocked()) {
            return;
        }

        // Check if ad is enabled
        if (!RemoteConfigUtils.isLineupAdEnabled()) {
            return;
        }

        if (mLargeAdView != null) {
            mLargeAdView.resume();
        } else {
            // No ad view yet - load one
            loadLargeAd();
        }
    }

    /**
     * The weak reference lets a queued retry not keep the fragment alive; when it runs, the reload
     * is skipped if the fragment was collected or is no longer attached.
     */
    private void scheduleAdRetry() {
        WeakReference<LineupFragment> weakFragment = new WeakReference<>(this);

        mAdLoadRetryHandler.postDelayed(() -> {
            LineupFragment fragment = weakFragment.get();

            if (fragment != null && fragment.isAdded() && fragment.getActivity() != null) {
                fragment.loadLargeAd();
            }
        }, AD_RETRY_DELAY_MS);
    }

    private void showLargeBanner() {
        if (mLargeBannerWidget != null) {
            mLargeBannerWidget.setVisibility(View.VISIBLE);
        }
        if (mLargeAdView != null) {
            mLargeAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets the host show or stop the refresh spinner; this does nothing before the view exists.
     */
    public void setPullToRefreshing(Boolean visible) {
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setRefreshing(visible);
        }
    }

    /**
     * Appends to the six lists without clearing them, so callers must clear first, as setFullGame
     * does. playerType 2 is a coach, 0 a starter and 1 a bench player; other values are ignored.
     * Any teamKey other than team1Key counts as team 2. The empty view shows only when there are
     * no players at all.
     */
    private void splitPlayersByRole() {
        if (fullGame != null && fullGame.players != null && !fullGame.players.isEmpty()) {

            for (int i = 0; i < fullGame.players.size(); i++) {
                PlayerDTO playerDTO = fullGame.players.get(i);

                if (playerDTO.playerType == 2) {
                    // COACH
                    if (playerDTO.teamKey.equals(fullGame.team1Key)) {
                        coach1.add(playerDTO);
                    } else {
                        coach2.add(playerDTO);
                    }
                } else if (playerDTO.playerType == 0) {
                    // TITULAR
                    if (playerDTO.teamKey.equals(fullGame.team1Key)) {
                        starterPlayers1.add(playerDTO);
                    } else {
                        starterPlayers2.add(playerDTO);
                    }
                } else if (playerDTO.playerType == 1) {
                    // RESERVE
                    if (playerDTO.teamKey.equals(fullGame.team1Key)) {
                        benchPlayers1.add(playerDTO);
                    } else {
                        benchPlayers2.add(playerDTO);
                    }
                }
            }

            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        } else if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows a single line holding both formations, with no roles, and only when neither formation
     * is blank.
     */
    private void bindFormationWidget() {
        if (!AppUtils.isBlank(fullGame.team1Formation) && !AppUtils.isBlank(fullGame.team2Formation)) {
            ArrayList<MatchLineupWidgetLineModel> lines = new ArrayList<>();
            lines.add(new MatchLineupWidgetLineModel(fullGame.team1Formation, null, fullGame.team2Formation, null));
            MatchLineupWidgetModel model = new MatchLineupWidgetModel(R.string.formation, R.drawable.widget_ic_field, lines);
            formationLineupWidget.bind(model);
            formationLineupWidget.setVisibility(View.VISIBLE);
        } else {
            formationLineupWidget.setVisibility(View.GONE);
        }
    }

    /**
     * Both teams need at least one bench player. Rows pair players by index, and the shorter side
     * is padded with empty strings; for example, 7 and 5 bench players give 7 rows, with rows 6
     * and 7 empty on the right. A role of "-" is shown as empty.
     */
    private void bindBenchWidget() {
        if (benchPlayers1 == null || benchPlayers2 == null ||
                benchPlayers1.isEmpty() || benchPlayers2.isEmpty()) {
            benchPlayersLineupWidget.setVisibility(View.GONE);
            return;
        }

        int maxSize = Math.max(benchPlayers1.size(), benchPlayers2.size());

        ArrayList<MatchLineupWidgetLineModel> lines = new ArrayList<>();

        for (int i = 0; i < maxSize; i++) {
            PlayerDTO player1 = benchPlayers1.size() > i ? benchPlayers1.get(i) : null;
            PlayerDTO player2 = benchPlayers2.size() > i ? benchPlayers2.get(i) : null;

            String firstPlayer = player1 == null ? "" : player1.name;
            String secondPlayer = player2 == null ? "" : player2.name;
            String firstPlayerRole = player1 != null ? (player1.role != null && player1.role.equals("-") ? "" : player1.role) : "";
            String secondPlayerRole = player2 != null ? (player2.role != null && player2.role.equals("-") ? "" : player2.role) : "";

            MatchLineupWidgetLineModel line = new MatchLineupWidgetLineModel(firstPlayer, firstPlayerRole, secondPlayer, secondPlayerRole);
            lines.add(line);
        }

        if (!lines.isEmpty()) {
            MatchLineupWidgetModel model = new MatchLineupWidgetModel(R.string.reserve, R.drawable.v3_ic_bench_players, lines);
            benchPlayersLineupWidget.bind(model);
            benchPlayersLineupWidget.setVisibility(View.VISIBLE);
        } else {
            benchPlayersLineupWidget.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first coach of each team is shown, and the widget is hidden if either coach's name
     * is blank.
     */
    private void bindTechnicalWidget() {
        if (coach1 == null || coach2 == null ||
                coach1.isEmpty() || coach2.isEmpty()) {
            technicalWidget.setVisibility(View.GONE);
            return;
        }

        PlayerDTO player1 = coach1.get(0);
        PlayerDTO player2 = coach2.get(0);

        if (player1 == null || AppUtils.isBlank(player1.name) ||
                player2 == null || AppUtils.isBlank(player2.name)) {
            technicalWidget.setVisibility(View.GONE);
            return;
        }

        technicalWidget.setTechnicalNames(player1.name, player2.name);
        technicalWidget.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same pairing as the bench widget: rows are matched by index, the shorter side is
     * padded and a "-" role becomes empty.
     */
    private void bindStarterWidget() {
        if (starterPlayers1 == null || starterPlayers2 == null ||
                starterPlayers1.isEmpty() || starterPlayers2.isEmpty()) {
            starterPlayersLineupWidget.setVisibility(View.GONE);
            return;
        }

        int maxSize = Math.max(starterPlayers1.size(), starterPlayers2.size());

        ArrayList<MatchLineupWidgetLineModel> lines = new ArrayList<>();

        for (int i = 0; i < maxSize; i++) {
            PlayerDTO player1 = starterPlayers1.size() > i ? starterPlayers1.get(i) : null;
            PlayerDTO player2 = starterPlayers2.size() > i ? starterPlayers2.get(i) : null;

            String firstPlayer = player1 == null ? "" : player1.name;
            String secondPlayer = player2 == null ? "" : player2.name;
            String firstPlayerRole = player1 != null ? (player1.role != null && player1.role.equals("-") ? "" : player1.role) : "";
            String secondPlayerRole = player2 != null ? (player2.role != null && player2.role.equals("-") ? "" : player2.role) : "";

            MatchLineupWidgetLineModel line = new MatchLineupWidgetLineModel(firstPlayer, firstPlayerRole, secondPlayer, secondPlayerRole);
            lines.add(line);
        }

        if (!lines.isEmpty()) {
            MatchLineupWidgetModel model = new MatchLineupWidgetModel(R.string.titular, R.drawable.v3_ic_starter_players, lines);
            starterPlayersLineupWidget.bind(model);
            starterPlayersLineupWidget.setVisibility(View.VISIBLE);
        } else {
            starterPlayersLineupWidget.setVisibility(View.GONE);
        }
    }

    /**
     * The lists are cleared before splitting because splitPlayersByRole only appends; without
     * that, repeated updates would duplicate players.
     */
    public void setFullGame(FullMatchDTO fullGame) {
        this.fullGame = fullGame;

        coach1.clear();
        coach2.clear();
        starterPlayers1.clear();
        starterPlayers2.clear();
        benchPlayers1.clear();
        benchPlayers2.clear();

        splitPlayersByRole();
        bindAllWidgets();
    }

    /**
     * A non-null technicalWidget stands for "view created", since all widget fields are assigned
     * together in onCreateView. Data set earlier is bound later by onCreateView.
     */
    private void bindAllWidgets() {
        if (fullGame != null && technicalWidget != null) {
            bindFormationWidget();
            bindTechnicalWidget();
            bindStarterWidget();
            bindBenchWidget();
        }
    }

    public LineupFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_match_lineup, container, false);

        pullToRefreshLayout = rootView.findViewById(R.id.swipeRefresh);
        technicalWidget = rootView.findViewById(R.id.technical_widget);
        starterPlayersLineupWidget = rootView.findViewById(R.id.titular_lineup_widget);
        benchPlayersLineupWidget = rootView.findViewById(R.id.reserve_lineup_widget);
        formationLineupWidget = rootView.findViewById(R.id.formation_lineup_widget);
        // The banner starts hidden and becomes visible only when onAdLoaded calls showLargeBanner.
        mLargeBannerWidget = rootView.findViewById(R.id.lineup_large_banner_widget);

        // Every section starts hidden until match data is bound; the empty view shows unless
        // players are known.
        technicalWidget.setVisibility(View.GONE);
        starterPlayersLineupWidget.setVisibility(View.GONE);
        benchPlayersLineupWidget.setVisibility(View.GONE);
        formationLineupWidget.setVisibility(View.GONE);
        mLargeBannerWidget.setVisibility(View.GONE);

        emptyView = rootView.findViewById(R.id.emptyView);

        if (emptyView != null) {
            emptyView.setVisibility(fullGame != null && fullGame.players != null && !fullGame.players.isEmpty()
                    ? View.GONE : View.VISIBLE);
        }

        /*
         * PULL TO REFRESH
         */

        pullToRefreshLayout.setOnRefreshListener(() -> notifyActivityRefresh());

        // Bind any game data set before the view was created
        bindAllWidgets();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pending retries are cancelled before the ad is released, so a queued retry cannot
        // rebuild an ad after the view is gone.
        mAdLoadRetryHandler.removeCallbacksAndMessages(null);
        releaseLargeAd();

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the current ad view, if any; it is resumed, or rebuilt if it was released, in
        // onResume.
        pauseLargeAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeLargeAd();
    }
}
