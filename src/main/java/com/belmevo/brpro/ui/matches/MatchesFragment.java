/*
 * Shows one championship's matches in a list. With the all-teams option it shows one selected
 * round, which a top bar, arrow buttons and a round-picker dialog can change; with a team selected
 * it shows every match of that team. refreshRoundState updates the bar, the arrows and the round
 * button text, then queues loadMatchesInBackground on a single worker thread. That method hands
 * its result to onMatchesLoaded on the main thread, which sorts the matches, fills the adapter and
 * may scroll once per championship to the next match. Fresh data is requested through
 * fetchCurrentChampionshipAsync and comes back in onChampionshipLoaded, which may reset the round
 * to today's round before reloading. While the fragment is resumed, local broadcasts trigger
 * reloads, and a repeating main-thread task sends odds impressions at an interval set by remote
 * config.
 */
package com.belmevo.brpro.ui.matches;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.ads.AdsManager;
import analytics.AnalyticsTracker;
import com.belmevo.brpro.controls.RecyclerViewWithEmptyView;
import com.belmevo.brpro.data.ChampionshipDTO;
import com.belmevo.brpro.data.MatchDTO;
import com.belmevo.brpro.managers.data.AppConfigManager;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.data.CurrentChampionshipManager;
import com.belmevo.brpro.managers.data.OddsManager;
import com.belmevo.brpro.ui.base.RefreshableFragment;
import com.belmevo.brpro.ui.matchdetails.MatchDetailsActivity;
import com.belmevo.brpro.ui.theme.ThemeManager;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.DateHelper;
import com.belmevo.brpro.utils.RemoteConfigUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MatchesFragment
        extends RefreshableFragment
        implements ChampionshipDataManager.ChampionshipCallback {
    private final String TAG = "FragmentMatches";
    private View emptyView;
    /**
     * Round that covers today, as reported by getCurrentRound. The round dialog marks this round
     * with a suffix, and resetRoundToToday sets it together with currentSelectedRound.
     */
    private int currentRoundByDate;
    /**
     * Round whose matches are shown, counted from 1. The arrows keep it within 1..numberOfRounds,
     * and loadMatchesInBackground reads it.
     */
    private int currentSelectedRound;
    private Button currentRoundButton;
    private ImageButton previousRoundButton;
    private ImageButton nextRoundButton;
    private RelativeLayout roundTopBar;
    private View view;
    private RecyclerViewWithEmptyView matchesList;
    private MatchesAdapter matchesAdapter;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Pending repeating odds-impression task, kept so cancelOddsRefresh can remove it from
     * refreshOddsImpressionHandler.
     */
    private Runnable taskRefreshOddsImpression;
    /**
     * Per championship key, whether a scroll-enabled load may still auto-scroll. A missing key
     * counts as true, and the entry becomes false after first use. The championship-change
     * broadcast replaces the whole map, so one auto-scroll is allowed again.
     */
    private Map<String, Boolean> checkScrollToMatchesWhenChampionshipDataIsFirstUpdated =
            new HashMap<>();
    /**
     * Per championship key, whether the next data callback should still reset the round to today's
     * round. onChampionshipLoaded sets the entry false on the first callback, whether it succeeded
     * or failed. Nothing shown here clears it again.
     */
    private Map<String, Boolean> checkCorrectRoundWhenChampionshipDataIsFirstUpdated =
            new HashMap<>();
    /**
     * One worker thread loads matches in request order. Results always return through mainHandler.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Separate handler for the odds task, so removeCallbacks in cancelOddsRefresh affects only
     * that task and not the match-load results posted through mainHandler.
     */
    private Handler refreshOddsImpressionHandler = new Handler(Looper.getMainLooper());


    /**
     * Removing and nulling the task lets scheduleOddsRefresh start a new chain without the old one
     * still reposting itself.
     */
    private void cancelOddsRefresh() {
        if (taskRefreshOddsImpression != null) {
            refreshOddsImpressionHandler.removeCallbacks(taskRefreshOddsImpression);
            taskRefreshOddsImpression = null;
        }
    }

    /**
     * The adapter starts with an empty list, and matches arrive later through setMatches in
     * onMatchesLoaded. The click type chooses the action: a match row opens the details screen and
     * then asks for an interstitial, the list odds header opens the bookmaker main screen, and
     * item odds open the bookmaker for that match's game identifier.
     */
    private MatchesAdapter createMatchesAdapter() {
        return new MatchesAdapter(
                context,
                new ArrayList<MatchDTO>(),
                isTeamFilterActive(),
                new MatchesAdapter.OnMatchClickListener() {
                    @Override
                    public void onMatchClick(
                            View itemView,
                            MatchDTO match,
                            MatchesAdapter.MatchClickType clickType) {
                        if (clickType == MatchesAdapter.MatchClickType.CLICK_TYPE_MATCH
                                && match != null) {
                            Intent intent = new Intent(context, MatchDetailsActivity.class);
                            // The match is passed as a JSON string under "GAME_DETAILS_EXTRA", so
                            // MatchDetailsActivity must read that key and parse the same shape.
                            intent.putExtra(
                                    "GAME_DETAILS_EXTRA",
                                    new Gson().toJson(match));
                            startActivity(intent);
                            AdsManager.getInstance().showInterstitialAd();
                        } else if (clickType
                                == MatchesAdapter.MatchClickType.CLICK_TYPE_LIST_ODDS_HEADER) {
                            // The odds actions need a host activity, so a click on a detached
                            // fragment does nothing.
                            if (getActivity() != null) {
                                OddsManager.openMainScreenBookmakerClick(getActivity());
                            }
                        } else if (clickType
                                == MatchesAdapter.MatchClickType.CLICK_TYPE_MATCH_ITEM_ODDS
                                && match != null) {
                            if (getActivity() != null) {
                                OddsManager.openMainScreenBookmaker(
                                        getActivity(),
                                        match.getGameIdentifier());
                            }
                        }
                    }
                });
    }

    /**
     * Wires the three round controls. The centre button opens a single-choice dialog of every
     * round; the arrows step one round at a time.
     */
    private void setupClickListeners() {
        currentRoundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String currentChampionship = CurrentChampionshipManager.getCurrentChampionship();
                int maxRounds = AppConfigManager.getInstance()
                        .getNumberOfRounds(currentChampionship);
                // Dialog slots are counted from 0 and rounds from 1, so round i goes into slot i -
                // 1. If maxRounds is 0, the array and the dialog list are empty.
                String[] rounds = new String[maxRounds];
                for (int i = 1; i <= maxRounds; i++) {
                    String roundName =
                            AppConfigManager.getInstance()
                                    .getRoundName(CurrentChampionshipManager.getCurrentChampionship(),
                                            i);
                    // Only the round that covers today gets the suffix, so the user can tell it
                    // apart after moving away from it.
                    if (i == currentRoundByDate) {
                        roundName += " " + getActivity().getString(R.string.round_actual_sufix);
                    }
                    rounds[i - 1] = roundName;
                }
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(getActivity(),
                                R.style.CustomBackgroundDialogTheme);
                AppUtils.setDialogTitle(
                        context,
                        builder,
                        R.string.select_round_dialog_title);
                // Turns the 1-based selected round into a 0-based checked slot clamped to [0,
                // maxRounds - 1]. For example, round 0 gives 0, round 5 gives 4, and round 40 of
                // 38 gives 37. With maxRounds 0 the result is -1, so no item is checked.
                int selectedRound = Math.min(Math.max(0, currentSelectedRound - 1), maxRounds - 1);
                builder
                        .setCancelable(true)
                        .setSingleChoiceItems(rounds, selectedRound,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Converts the chosen slot back to a 1-based round.
                                        // refreshRoundState(false) then reloads that round without
                                        // auto-scrolling.
                                        currentSelectedRound = which + 1;
                                        AnalyticsTracker.getInstance()
                                                .logRoundChanged(
                                                        AnalyticsTracker.RoundChangeType
                                                                .ROUND_CHANGE_MANUAL);
                                        restartOddsRefresh();
                                        refreshRoundState(false);
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alertDialog = builder.create();
                // The dialog is skipped only when a host activity exists and is finishing; in
                // every other case it is shown.
                if (MatchesFragment.this != null) {
                    if (MatchesFragment.this.getActivity() != null) {
                        if (!MatchesFragment.this.getActivity().isFinishing()) {
                            alertDialog.show();
                        }
                    } else {
                        alertDialog.show();
                    }
                } else {
                    alertDialog.show();
                }
            }
        });
        previousRoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPreviousRound();
            }
        });
        nextRoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextRound();
            }
        });
    }

    /**
     * Both round fields are set from the data already held before any view exists, so the round
     * button and the first load use today's round. The views must be bound before
     * setupClickListeners and loadInitialData, because both touch them.
     */
    private View inflateContentView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {
        currentRoundByDate = currentSelectedRound =
                ChampionshipDataManager.getInstance()
                        .getCurrentRound(
                                CurrentChampionshipManager.getCurrentChampionship());
        View rootView = inflater.inflate(R.layout.fragment_matches, container, false);
        matchesList = rootView.findViewById(R.id.gameslist);
        matchesList.setLayoutManager(new LinearLayoutManager(context));
        emptyView = rootView.findViewById(R.id.emptyView);
        pullToRefreshLayout = rootView.findViewById(R.id.swipeRefresh);
        matchesAdapter = createMatchesAdapter();
        matchesList.setAdapter(matchesAdapter);
        currentRoundButton = rootView.findViewById(R.id.roundButton);
        previousRoundButton = rootView.findViewById(R.id.previousRoundButton);
        nextRoundButton = rootView.findViewById(R.id.nextRoundButton);
        roundTopBar = rootView.findViewById(R.id.top_rounds_bar);
        setupClickListeners();
        // A pull starts a fetch. Its result comes back through onChampionshipLoaded, which calls
        // setRefreshing(false).
        pullToRefreshLayout.setOnRefreshListener(this::onPullToRefresh);
        loadInitialData();
        return rootView;
    }

    /**
     * One group of matches sharing a customInnerRoundAlias, holding the group's first match dated
     * today or later.
     */
    private static class RoundSection {
        int sectionOrder;       // customInnerRoundOrder of this round section's next match
        MatchDTO nextMatch;         // the first today-or-future match of this section
        boolean isToday;        // true if nextMatch is dated today

        RoundSection(int sectionOrder, MatchDTO nextMatch, boolean isToday) {
            this.sectionOrder = sectionOrder;
            this.nextMatch    = nextMatch;
            this.isToday      = isToday;
        }
    }

    /**
     * Returns the index in matches, not the adapter position, of the match to scroll to, or 0 when
     * there is none. It relies on matches being sorted by date; onMatchesLoaded sorts before
     * calling. Example: [past P, today B (alias R1, order 2), future C (alias R2, order 1)] gives
     * 1, because a today group beats any future group. Without B it would give the index of C.
     */
    public static int getCurrentRoundPosition(ArrayList matches) {
        if (matches == null || matches.isEmpty()) {
            return 0;
        }

        Date today = DateHelper.normalizeDate(new Date());

        // Group by customInnerRoundAlias — collect the earliest today-or-future match in each group
        Map<String, RoundSection> sections = new HashMap<>();

        // The raw list is cast unchecked, so any element that is not a MatchDTO throws
        // ClassCastException here.
        for (MatchDTO matchItem : (ArrayList<MatchDTO>) matches) {
            // Undated matches cannot be placed relative to today, so they never become a target.
            if (!matchItem.hasDate()) {
                continue;
            }

            // Both dates go through normalizeDate, so the isToday check below can be a plain
            // equality test on the normalized values.
            Date matchDate = DateHelper.normalizeDate(matchItem.getDateAsDate());
            if (matchDate.compareTo(today) < 0) {
                continue; // skip past matches
            }

            // Null or blank aliases all share one default group, so ungrouped matches form a
            // single section.
            String key = (matchItem.customInnerRoundAlias != null
                    && !matchItem.customInnerRoundAlias.trim().isEmpty())
                    ? matchItem.customInnerRoundAlias
                    : "__DEFAULT__";

            // A missing order becomes Integer.MAX_VALUE, so such a section loses to any section
            // with a real order.
            int order = (matchItem.customInnerRoundOrder != null)
                    ? matchItem.customInnerRoundOrder : Integer.MAX_VALUE;

            boolean isToday = (matchDate.compareTo(today) == 0);

            RoundSection section = sections.get(key);
            // Only the first match seen per key is kept. Because the list is date-sorted, that
            // match is the group's earliest today-or-later match.
            if (section == null) {
                sections.put(key, new RoundSection(order, matchItem, isToday));
            }
            // List is date-sorted, so the first future match per group is already the earliest
        }

        if (sections.isEmpty()) {
            return 0;
        }

        // Prefer a round with a today match, pick the one with the lowest alias order
        List<RoundSection> todaySections = new ArrayList<>();
        for (RoundSection s : sections.values()) {
            if (s.isToday) {
                todaySections.add(s);
            }
        }

        MatchDTO target = null;

        if (!todaySections.isEmpty()) {
            RoundSection best = todaySections.get(0);
            // When several sections play today, the lowest sectionOrder wins. With equal orders
            // the winner is whichever came first in HashMap iteration, which has no defined order.
            for (RoundSection s : todaySections) {
                if (s.sectionOrder < best.sectionOrder) {
                    best = s;
                }
            }
            target = best.nextMatch;
        } else {
            // No today matches — pick the future round with the lowest alias order
            RoundSection best = null;
            for (RoundSection s : sections.values()) {
                if (best == null || s.sectionOrder < best.sectionOrder) {
                    best = s;
                }
            }
            if (best != null) {
                target = best.nextMatch;
            }
        }

        if (target == null) {
            return 0;
        }

        // Compares by reference, so the exact target object is found even if another match has
        // equal fields.
        for (int i = 0; i < matches.size(); i++) {
            if (matches.get(i) == target) {
                return i;
            }
        }

        return 0;
    }

    /**
     * True when a specific team is selected instead of the all-teams option. The adapter uses this
     * to show team-filtered rows.
     */
    private Boolean isTeamFilterActive() {
        return !ChampionshipDataManager.getSelectedTeamKey((context))
                .equals(ChampionshipDataManager.ALL_TEAM_KEY_OPTION);
    }

    private void onPullToRefresh() {
        // Fetches only while attached to an activity. The result arrives in onChampionshipLoaded.
        if (getActivity() != null) {
            ChampionshipDataManager.getInstance().fetchCurrentChampionshipAsync(this);
        }
    }

    /**
     * Runs on the main thread, posted by loadMatchesInBackground. isDataChanged must be asked
     * before setMatches because it compares the new list against the adapter's current one.
     */
    private void onMatchesLoaded(ArrayList matches, Boolean shouldScroll) {
        sortMatchesByDate(matches);
        Boolean dataChanged = matchesAdapter.isDataChanged(matches, isTeamFilterActive());
        matchesAdapter.setFilteredByTeam(isTeamFilterActive());
        matchesAdapter.setMatches(matches);
        String currentChampionship = CurrentChampionshipManager.getCurrentChampionship();
        int listPositionTarget = 0;
        // Auto-scroll happens only when the caller allows it (onChampionshipLoaded passes true,
        // round changes pass false), at most once per championship until the map is replaced, and
        // only if remote config enables it.
        if (shouldScroll && checkScrollToMatchesWhenChampionshipDataIsFirstUpdated.getOrDefault(
                currentChampionship,
                true)) {
            checkScrollToMatchesWhenChampionshipDataIsFirstUpdated.put(
                    currentChampionship,
                    false);
            if (RemoteConfigUtils.shouldScrollToNextMatch()) {
                listPositionTarget = getCurrentRoundPosition(matches);
                // Adapter position accounts for header rows & round indicators
                int adapterPosition = matchesAdapter.getPositionForMatch(listPositionTarget);
                scrollToPosition(matchesList, adapterPosition);
            }
        }
        // Back to the top when the data changed and no later match was targeted
        if (listPositionTarget == 0 && dataChanged) {
            matchesList.smoothScrollToPosition(0);
        }
        matchesList.setEmptyView(emptyView);
        // Called again now that the adapter holds data. The earlier call in refreshRoundState ran
        // before the load and could still see an empty list.
        updateRoundBarVisibility();
    }

    /**
     * Runs on the executor's worker thread. With all teams selected only currentSelectedRound is
     * loaded; with a team selected, that team's matches for the whole championship are loaded and
     * the round is ignored. The result is posted to the main thread because the adapter and views
     * are touched there.
     */
    private void loadMatchesInBackground(Boolean shouldScroll) {
        String currentChampionship = CurrentChampionshipManager.getCurrentChampionship();
        String selectedTeam = ChampionshipDataManager.getSelectedTeamKey(context);
        ArrayList matches;
        if (selectedTeam.equals(ChampionshipDataManager.ALL_TEAM_KEY_OPTION)) {
            matches =
                    ChampionshipDataManager.getInstance()
                            .getMatchesByRound(currentSelectedRound, currentChampionship);
        } else {
            matches =
                    ChampionshipDataManager.getInstance()
                            .getMatchesForTeam(selectedTeam, currentChampionship);
        }
        mainHandler.post(() -> onMatchesLoaded(matches, shouldScroll));
    }

    /**
     * The currently held data is shown right away. fetchCurrentChampionshipAsync then fetches
     * fresh data, and the result comes back through onChampionshipLoaded.
     */
    private void loadInitialData() {
        // The round is reset first so refreshRoundState shows the held data for today's round at
        // once. The network fetch comes last and later refreshes the view through
        // onChampionshipLoaded.
        resetRoundToToday();
        refreshRoundState(false);
        broadcastFragmentOpened();
        ChampionshipDataManager.getInstance().fetchCurrentChampionshipAsync(this);
    }

    /**
     * The button text changes at once, while the load is queued. The single worker runs loads in
     * the order requested, so the last request's result is the last one shown.
     */
    private void updateRoundButtonAndLoad(Boolean shouldScroll) {
        String roundName =
                AppConfigManager.getInstance()
                        .getRoundName(CurrentChampionshipManager.getCurrentChampionship(),
                                currentSelectedRound);
        currentRoundButton.setText(roundName);
        // After onDestroy shuts down the executor, execute would throw RejectedExecutionException.
        // This check drops the load instead.
        if (!executorService.isShutdown()) {
            executorService.execute(() -> loadMatchesInBackground(shouldScroll));
        }
    }

    private void goToNextRound() {
        String currentChampionship = CurrentChampionshipManager.getCurrentChampionship();
        int maxRounds = AppConfigManager.getInstance().getNumberOfRounds(currentChampionship);
        // Rounds stop at maxRounds, so a tap on the last round does nothing and logs nothing.
        // goToPreviousRound stops at round 1 in the same way.
        if (currentSelectedRound < maxRounds) {
            currentSelectedRound++;
            refreshRoundState(false);
            AnalyticsTracker.getInstance().logRoundChanged(
                    AnalyticsTracker.RoundChangeType.ROUND_CHANGE_NEXT);
            restartOddsRefresh();
        }
    }

    private void goToPreviousRound() {
        if (currentSelectedRound > 1) {
            currentSelectedRound--;
            refreshRoundState(false);
            AnalyticsTracker.getInstance().logRoundChanged(
                    AnalyticsTracker.RoundChangeType.ROUND_CHANGE_PREVIOUS);
            restartOddsRefresh();
        }
    }

    /**
     * Registered in onResume and removed in onPause, so broadcasts are handled only while the
     * fragment is resumed. fragmentGames holds the fragment because this inside the receiver
     * refers to the receiver.
     */
    private void registerBroadcastReceiver() {
        if (context != null) {
            final MatchesFragment fragmentGames = this;
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && intent.getAction() != null) {
                        Log.e(TAG, "Received broadcast:" + intent.getAction());
                        if (intent.getAction()
                                .equals("BROADCAST_CHAMPIONSHIP_CHANGED")) {
                            // The spinner is shown, and alreadyLoadedInitialData cleared, only
                            // when data for the new championship is already held.
                            // onChampionshipLoaded sets the flag back to true.
                            if (!ChampionshipDataManager
                                    .getInstance()
                                    .isDataMissing(
                                            CurrentChampionshipManager
                                                    .getCurrentChampionship())) {
                                setRefreshing(true);
                                matchesList.alreadyLoadedInitialData = false;
                            }
                            // A new empty map lets the next load auto-scroll again for every
                            // championship. The round-check map is not replaced.
                            checkScrollToMatchesWhenChampionshipDataIsFirstUpdated =
                                    new HashMap<>();
                            loadInitialData();
                            restartOddsRefresh();
                        } else if (intent.getAction()
                                .equals("NOTIFICATION_REFRESH_AUTOMATIC_TIMER")) {
                            ChampionshipDataManager.getInstance().fetchCurrentChampionshipAsync(fragmentGames);
                        } else if (intent.getAction()
                                .equals(
                                        "NOTIFICATION_REFRESH_GAME_LIST_FILTER")) {
                            // A filter change reloads the current round or team from held data
                            // without a network fetch.
                            refreshRoundState(false);
                            restartOddsRefresh();
                        } else if (intent.getAction()
                                .equals("FAVORITE_TEAM_CHANGED_BROADCAST")) {
                            // A favorite-team change does a full reload with round reset and
                            // fetch, but keeps the scroll map, so no new auto-scroll is granted.
                            loadInitialData();
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("BROADCAST_CHAMPIONSHIP_CHANGED");
            intentFilter.addAction("NOTIFICATION_REFRESH_AUTOMATIC_TIMER");
            intentFilter
                    .addAction(
                            "NOTIFICATION_REFRESH_GAME_LIST_FILTER");
            intentFilter.addAction("FAVORITE_TEAM_CHANGED_BROADCAST");
            LocalBroadcastManager
                    .getInstance(context)
                    .registerReceiver(
                            broadcastReceiver,
                            intentFilter);
        }
    }

    private void resetRoundToToday() {
        String currentChampionship = CurrentChampionshipManager.getCurrentChampionship();
        // The chained assignment sets both the date-based round and the shown round to the same
        // value.
        currentRoundByDate =
                currentSelectedRound =
                        ChampionshipDataManager.getInstance()
                                .getCurrentRound(currentChampionship);
    }

    /**
     * Scrolls only when the target is outside the visible range and beyond the first visible row;
     * a target above the visible rows is left alone. The scroll is posted so it runs after the
     * layout pass queued by setMatches.
     */
    private void scrollToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if ((position < firstVisiblePosition) || (position > lastVisiblePosition)) {
                    if (position > firstVisiblePosition) {
                        final int offset = position - firstVisiblePosition;
                        recyclerView.post(
                                () -> layoutManager.scrollToPositionWithOffset(position, offset));
                    }
                }
            }
        }
    }

    /**
     * Sends one impression now, then restarts the repeating timer from zero.
     */
    private void restartOddsRefresh() {
        OddsManager.sendMainScreenImpression();
        scheduleOddsRefresh();
    }

    /**
     * Sets the enabled state and tints the icon with the theme's toolbar icon color; a disabled
     * button gets the gray version from AppUtils.tintGray. With a null context or a drawableId
     * that is not positive, only the enabled state changes.
     */
    public static void updateArrowButton(
            Context context,
            boolean enable,
            ImageButton button,
            int drawableId) {
        if (button != null) {
            button.setEnabled(enable);
            if (context != null && drawableId > 0) {
                Drawable icon = context.getResources().getDrawable(drawableId);
                int iconsColorId = ThemeManager.resolveAttrResourceId(
                        context,
                        R.attr.toolbarTextIconsColor);
                icon.setColorFilter(
                        ContextCompat.getColor(context, iconsColorId),
                        PorterDuff.Mode.SRC_ATOP);
                button.setImageDrawable(enable ? icon : AppUtils.tintGray(icon));
            }
        }
    }

    /**
     * Bar and arrows are updated from the current state first, then the button text is set and the
     * asynchronous load is queued.
     */
    private void refreshRoundState(Boolean shouldScroll) {
        updateRoundBarVisibility();
        updateArrowButtons();
        updateRoundButtonAndLoad(shouldScroll);
    }

    private void updateRoundBarVisibility() {
        // A null adapter, before inflation, counts as having no games. The bar shows only when
        // there are games and all teams are selected, because a team filter ignores rounds.
        Boolean noGames = matchesAdapter == null || (matchesAdapter.getListSize() == 0);
        String selecteTeam = ChampionshipDataManager.getSelectedTeamKey(context);
        if (!noGames && selecteTeam.equals(ChampionshipDataManager.ALL_TEAM_KEY_OPTION)) {
            roundTopBar.setVisibility(View.VISIBLE);
            // The top padding adds the bar height so the first row clears the bar. For example, a
            // 48px header and 8px spacing give 56px. getDimension returns a float, and each value
            // is truncated separately.
            int top_header =
                    (int) BrProApplication
                            .sAppContext
                            .getResources()
                            .getDimension(R.dimen.fragment_games_rounds_header_height) +
                            (int) BrProApplication
                                    .sAppContext
                                    .getResources()
                                    .getDimension(R.dimen.fragment_games_listview_top_space);
            int bottom_space =
                    (int) BrProApplication.sAppContext
                            .getResources()
                            .getDimension(R.dimen.fragment_games_listview_bottom_space);
            matchesList.setPadding(0, top_header, 0, bottom_space);
        } else {
            roundTopBar.setVisibility(View.GONE);
            int list_top_padding =
                    (int) BrProApplication.sAppContext
                            .getResources()
                            .getDimension(R.dimen.fragment_games_listview_top_space);
            int bottom_space =
                    (int) BrProApplication.sAppContext
                            .getResources()
                            .getDimension(R.dimen.fragment_games_listview_bottom_space);
            matchesList.setPadding(0, list_top_padding, 0, bottom_space);
        }
    }

    /**
     * Sorts in place: dated matches come before undated ones, then earlier dates first. Matches on
     * the same date are ordered by team key, and those with no key come last. Example: same-date
     * matches with keys "b" and "a" end up as "a", "b".
     */
    public static void sortMatchesByDate(ArrayList matches) {
        if (matches != null && !matches.isEmpty()) {
            Comparator<MatchDTO> comparator = new Comparator<MatchDTO>() {
                // Uses team1Key if it is non-empty, otherwise team2Key, and null when both are
                // null or empty.
                private String getTeamKey(MatchDTO match) {
                    if (match.team1Key != null && !match.team1Key.isEmpty()) {
                        return match.team1Key;
                    } else if (match.team2Key != null && !match.team2Key.isEmpty()) {
                        return match.team2Key;
                    }
                    return null;
                }

                public int compare(MatchDTO match1, MatchDTO match2) {
                    if (!match1.hasDate() && !match2.hasDate()) {
                        return 0;
                    }
                    if (!match1.hasDate()) {
                        return 1;
                    }
                    if (!match2.hasDate()) {
                        return -1;
                    }

                    int dateCompare = match1.getDateAsDate().compareTo(match2.getDateAsDate());
                    if (dateCompare != 0) {
                        return dateCompare;
                    }

                    String team1Key = getTeamKey(match1);
                    String team2Key = getTeamKey(match2);

                    if (team1Key == null && team2Key == null) {
                        return 0;
                    }
                    if (team1Key == null) {
                        return 1;
                    }
                    if (team2Key == null) {
                        return -1;
                    }

                    return team1Key.compareTo(team2Key);
                }
            };
            Collections.sort(matches, comparator);
        }
    }

    /**
     * Cancels any existing chain first so only one runs. The remote value is in seconds, so 30
     * becomes 30000 ms. Each run reposts itself only while the fragment is added, not being
     * removed and not detached, so the chain ends when the fragment leaves; onPause also cancels
     * it.
     */
    private void scheduleOddsRefresh() {
        cancelOddsRefresh();
        long refreshInterval = RemoteConfigUtils.getMainScreenOddsRefreshSeconds()
                * 1000L;
        taskRefreshOddsImpression = new Runnable() {
            @Override
            public void run() {
                if (isAdded() && !isRemoving() && !isDetached()) {
                    OddsManager.sendMainScreenImpression();
                    refreshOddsImpressionHandler.postDelayed(this, refreshInterval);
                }
            }
        };
        refreshOddsImpressionHandler.postDelayed(taskRefreshOddsImpression, refreshInterval);
    }

    private void unregisterBroadcastReceiver() {
        if (context != null && broadcastReceiver != null) {
            // An IllegalArgumentException here is ignored, so onPause always continues to
            // cancelOddsRefresh.
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * With one round or none, both arrows are disabled. Otherwise round 1 disables previous, and
     * the last round disables next. For example, with 38 rounds, round 38 enables only previous
     * and round 10 enables both.
     */
    private void updateArrowButtons() {
        String currentChampionship = CurrentChampionshipManager.getCurrentChampionship();
        int numberOfRounds = AppConfigManager.getInstance().getNumberOfRounds(currentChampionship);
        if (numberOfRounds <= 1) {
            updateArrowButton(getActivity(), false, nextRoundButton, R.drawable.icon_right);
            updateArrowButton(getActivity(), false, previousRoundButton, R.drawable.icon_left);
        } else {
            if (currentSelectedRound == 1) {
                updateArrowButton(getActivity(), true, nextRoundButton, R.drawable.icon_right);
                updateArrowButton(getActivity(), false, previousRoundButton, R.drawable.icon_left);
            } else if (currentSelectedRound == numberOfRounds) {
                updateArrowButton(getActivity(), false, nextRoundButton, R.drawable.icon_right);
                updateArrowButton(getActivity(), true, previousRoundButton, R.drawable.icon_left);
            } else {
                updateArrowButton(getActivity(), true, nextRoundButton, R.drawable.icon_right);
                updateArrowButton(getActivity(), true, previousRoundButton, R.drawable.icon_left);
            }
        }
    }

    /**
     * Callback for fetchCurrentChampionshipAsync. It may reset the round for a season rollover or
     * a first load, then reloads with auto-scroll allowed and stops the spinner.
     */
    @Override
    public void onChampionshipLoaded(ChampionshipDTO data, Boolean success) {
        if (matchesAdapter != null && matchesAdapter.getListSize() > 0
                && matchesAdapter.getMatchAt(0) != null) {
            MatchDTO match1 = matchesAdapter.getMatchAt(0);
            MatchDTO match2 = data != null
                    && data.matches != null
                    && !data.matches.isEmpty()
                    && data.matches.get(0) != null ? data.matches.get(0) : null;
            // match1 is the first match shown now, and match2 is the first match of the fresh
            // data. If the shown one's date string contains the previous year and the fresh one
            // contains the current year, the season has rolled over and the round returns to
            // today's round.
            if (match1 != null && match2 != null
                    && match2.matchDateString != null
                    && match1.matchDateString != null
                    && // check if the first game changed from last year to this year
                    match2.matchDateString.contains(
                            AppConfigManager.getInstance().getCurrentYear() + "")
                    && match1.matchDateString
                    .contains(AppConfigManager.getInstance().getPreviousYear() + "")) {
                resetRoundToToday();
            }
        }
        if (success) {
            String currentChampionship = CurrentChampionshipManager.getCurrentChampionship();
            // Only the first successful callback per championship resets the round, so later
            // refreshes keep the round the user picked.
            if (checkCorrectRoundWhenChampionshipDataIsFirstUpdated.getOrDefault(
                    currentChampionship,
                    true)) {
                checkCorrectRoundWhenChampionshipDataIsFirstUpdated
                        .put(currentChampionship, false);
                resetRoundToToday();
            }
        } else {
            String currentChampionship = CurrentChampionshipManager.getCurrentChampionship();
            // A failed first callback still uses up the flag, so a later successful fetch does not
            // reset the round.
            if (checkCorrectRoundWhenChampionshipDataIsFirstUpdated.getOrDefault(
                    currentChampionship,
                    true)) {
                checkCorrectRoundWhenChampionshipDataIsFirstUpdated
                        .put(currentChampionship, false);
            }
            AppUtils.showToast(getActivity(), context.getString(R.string.data_not_udpated));
        }
        // Set before the reload so the list knows initial data has arrived.
        matchesList.alreadyLoadedInitialData = true;
        // Passes true, so this reload may auto-scroll once per championship. Reset rounds take
        // effect here because the load reads currentSelectedRound.
        refreshRoundState(true);
        Log.e(TAG, "Received callback: Finished UpdateData Task!");
        setRefreshing(false);
    }

    @Override
    protected boolean shouldAutoRefresh() {
        return true;
    }

    @Override
    protected void loadData() {
        // Only requests a fetch; the view is refreshed later through onChampionshipLoaded.
        ChampionshipDataManager.getInstance().fetchCurrentChampionshipAsync(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The context is taken from the inflater, or from the container if there is no inflater,
        // before inflateContentView uses it.
        if (inflater != null) {
            context = inflater.getContext();
        } else if (container != null) {
            context = container.getContext();
        }
        // The view is stored and reused, so inflateContentView and loadInitialData run only on the
        // first creation. A reused view is removed from its old parent because a View can have
        // only one parent.
        if (view == null) {
            Log.e(TAG, "Fragment View CREATED!");
            view = inflateContentView(inflater, container, savedInstanceState);
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        AnalyticsTracker.getInstance().logFragmentNavigation("FragmentGames");
        return view;
    }

    @Override
    public void onPause() {
        // Unregistering and cancelling here matches onResume, so no broadcasts or odds impressions
        // are handled while paused.
        unregisterBroadcastReceiver();
        cancelOddsRefresh();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // shutdown lets loads already queued finish, and the isShutdown check in
        // updateRoundButtonAndLoad queues no new ones.
        executorService.shutdown();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Registers the receiver and, after super.onResume, sends an impression and restarts the
        // odds timer that onPause cancelled.
        registerBroadcastReceiver();
        super.onResume();
        restartOddsRefresh();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
