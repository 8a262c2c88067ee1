/*
 * Shows the overview page of a match screen as a stack of widgets: match details, odds, standings
 * comparison, goals, cards, substitutions and highlights, each hidden unless its data and its
 * per-match enable flag allow it. Match data arrives as a JSON string in bindGameData or as a
 * MatchDTO in setGameData. Event data arrives in updateFullGame, which splits goals, cards and
 * substitutions into per-team lists sorted by period and then time. updateWidgets then rebuilds
 * every widget from these fields and the shared config and championship managers; bindGameData
 * must run before updateFullGame because it creates the event lists, and the widgets exist only
 * once onCreateView has run. While the page is selected and resumed, a main-thread handler reports
 * an odds impression at a remote-config interval.
 */
package com.belmevo.brpro.ui.matchdetails.overview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belmevo.brpro.R;
import com.belmevo.brpro.controls.SafeNestedScrollView;
import com.belmevo.brpro.data.HighlightDTO;
import com.belmevo.brpro.data.MatchDTO;
import com.belmevo.brpro.data.StandingsItemDTO;
import com.belmevo.brpro.data.fullgame.CardDTO;
import com.belmevo.brpro.data.fullgame.FullMatchDTO;
import com.belmevo.brpro.data.fullgame.GoalDTO;
import com.belmevo.brpro.data.fullgame.SubstitutionDTO;
import com.belmevo.brpro.data.fullgame.TransmissionDTO;
import com.belmevo.brpro.data.matchdetails.MatchCardsWidgetModel;
import com.belmevo.brpro.data.matchdetails.MatchComparativeModel;
import com.belmevo.brpro.data.matchdetails.MatchComparativeTeamResultsModel;
import com.belmevo.brpro.data.matchdetails.MatchDetailsCard;
import com.belmevo.brpro.data.matchdetails.MatchDetailsGoal;
import com.belmevo.brpro.data.matchdetails.MatchDetailsReplacement;
import com.belmevo.brpro.data.matchdetails.MatchDetailsWidgetModel;
import com.belmevo.brpro.data.matchdetails.MatchGoalsWidgetModel;
import com.belmevo.brpro.data.matchdetails.MatchPlayerReplacementModel;
import com.belmevo.brpro.data.odds.GenericMatchOdds;
import com.belmevo.brpro.managers.data.AppConfigManager;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.data.OddsManager;
import com.belmevo.brpro.ui.base.RefreshableFragment;
import com.belmevo.brpro.ui.matchdetails.MatchDetailsActivity;
import com.belmevo.brpro.ui.matchdetails.widget.matchBasicInfoWidget.MatchBasicInfoWidget;
import com.belmevo.brpro.ui.matchdetails.widget.matchCardsWidget.MatchCardsWidget;
import com.belmevo.brpro.ui.matchdetails.widget.matchComparativeWidget.MatchComparativeWidget;
import com.belmevo.brpro.ui.matchdetails.widget.matchDetailsLargeBanner.MatchDetailsLargeBanner;
import com.belmevo.brpro.ui.matchdetails.widget.matchGoalsWidget.MatchGoalsWidget;
import com.belmevo.brpro.ui.matchdetails.widget.matchHighlightsWidget.MatchHighlightsWidget;
import com.belmevo.brpro.ui.matchdetails.widget.matchOddsWidget.MatchOddsWidget;
import com.belmevo.brpro.ui.matchdetails.widget.matchRefereeWidget.MatchRefereeWidget;
import com.belmevo.brpro.ui.matchdetails.widget.matchReplacementWidget.MatchReplacementWidget;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.RemoteConfigUtils;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the listener for the basic info, odds and highlights widgets, which call back into
 * onPlaceClick, onOddsClick and onHighlightsTapped.
 */
public class MatchOverviewFragment extends RefreshableFragment implements
        MatchBasicInfoWidget.OnPlaceClickListener,
        MatchOddsWidget.OddsClickListener,
        MatchHighlightsWidget.OnHighlightsClickListener {

    private ViewGroup parent;
    private MatchBasicInfoWidget detailsWidget;
    private  MatchOddsWidget oddsWidget;
    private MatchComparativeWidget comparativeWidget;
    private MatchGoalsWidget goalsWidget;
    private MatchCardsWidget cardsWidget;
    private MatchReplacementWidget replacementWidget;
    private MatchRefereeWidget refereeWidget;
    private MatchDetailsLargeBanner largeBannerWidget;
    private MatchHighlightsWidget highlightsWidget;

    /**
     * Set in onCreateView from the layout; null until then.
     */
    public SafeNestedScrollView nestedScrollView;
    /**
     * Raw JSON from bindGameData, parsed into game.
     */
    private String gameDataStr;
    private Context context;

    /**
     * Basic match data; null before any data arrives or when parsing failed, in which case every
     * widget that needs it stays hidden.
     */
    private MatchDTO game;
    /**
     * Detailed events and referee; null hides the goals, cards and substitutions widgets.
     */
    private FullMatchDTO fullGame;
    private String championshipKey;

    /**
     * Per-team event lists built by fillEventLists. The T1 lists hold entries whose teamKey equals
     * fullGame.team1Key, and the T2 lists hold every other entry with a non-null teamKey. They are
     * created in bindGameData and afterwards only cleared and refilled.
     */
    private ArrayList<MatchDetailsReplacement> substitutionsT1;
    private ArrayList<MatchDetailsReplacement> substitutionsT2;

    private ArrayList<MatchDetailsGoal> goalsT1;
    private ArrayList<MatchDetailsGoal> goalsT2;

    private ArrayList<MatchDetailsCard> cardsT1;
    private ArrayList<MatchDetailsCard> cardsT2;
    /**
     * AdView owned by the activity and moved into this fragment's banner container in
     * onCreateView.
     */
    private AdView largeAdView;
    /**
     * Bound to the main looper, so the odds runnable runs on the UI thread alongside the lifecycle
     * callbacks that cancel it.
     */
    private Handler mRefreshOddsImpressionHandler = new Handler(Looper.getMainLooper());
    /**
     * The one pending impression runnable, or null when none is scheduled.
     */
    private Runnable mTaskRefreshOddsImpression;
    /**
     * Starts true, so before any page callback the fragment counts as visible; the runnable checks
     * it before each re-post.
     */
    private Boolean mFragmentIsVisibleInViewPager = true;
    /**
     * Parsed odds from the latest updateOddsWidget call, read by onOddsClick and
     * trackOddsImpression.
     */
    private GenericMatchOdds odds;

    /**
     * Removes the pending runnable and clears the field, so calling it twice or with nothing
     * scheduled does nothing.
     */
    private void cancelOddsRefresh() {
        if (mTaskRefreshOddsImpression != null) {
            mRefreshOddsImpressionHandler.removeCallbacks(mTaskRefreshOddsImpression);
            mTaskRefreshOddsImpression = null;
        }
    }

    /**
     * Called when this page becomes the selected one: tracks one impression at once and restarts
     * the periodic chain. Unlike onResume, it does not check whether the odds widget is visible.
     */
    public void onPageSelected() {
        Log.e("GameDetails","Entered Overview Fragment");
        mFragmentIsVisibleInViewPager = true;
        startOddsRefresh();
    }

    /**
     * Only clears the flag. The pending runnable stays posted, but when it next fires it neither
     * tracks nor re-posts, so the chain ends on its own.
     */
    public void onPageDeselected() {
        Log.e("GameDetails","Exited Overview Fragment");
        mFragmentIsVisibleInViewPager = false;
    }

    /**
     * Returns the frame inside the banner widget that holds the ad, or null before onCreateView
     * has found the widget.
     */
    public FrameLayout getLargeAdContainer(){
        if(largeBannerWidget!=null){
            return largeBannerWidget.getLargeAdFrameLayout();
        }
        return null;
    }

    public void hideLargeBanner(){
        if(largeBannerWidget!=null) {
            largeBannerWidget.setVisibility(View.GONE);
        }
    }

    /**
     * Orders periods with unknown or null (0) before 1T, 2T, EXT and PEN (1 to 4). For example, 2T
     * against 1T gives 2 - 1 = 1, so the 2T entry sorts after.
     */
    private int comparePeriods(String p1, String p2) {
        return getPeriodOrder(p1) - getPeriodOrder(p2);
    }

    private int getPeriodOrder(String period) {
        if (period == null) {
            return 0;
        }

        switch (period) {
            case "1T":
                return 1;

            case "2T":
                return 2;

            case "EXT":
                return 3;

            case "PEN":
                return 4;

            default:
                return 0;
        }
    }

    /**
     * Returns the link of the first highlight that is non-null and has a non-blank link, or null
     * when there is none. The widget's visibility check and the tap handler both use it, so the
     * widget shows only when a tap has a link to open.
     */
    private String getFirstHighlightLink() {
        if (game != null && game.highlights != null) {
            for (HighlightDTO highlight : game.highlights) {
                if (highlight == null) {
                    continue;
                }
                if (AppUtils.isBlank(highlight.link)) {
                    continue;
                }
                return highlight.link;
            }
        }
        return null;
    }

    @Override
    public void onHighlightsTapped() {
        final Activity activityContext = getActivity();
        final String highlightLink = getFirstHighlightLink();

        // The link comes from game.highlights. The warning dialog is shown only when remote
        // config enables it; otherwise the link opens directly.
        if (activityContext != null && !AppUtils.isBlank(highlightLink)) {
            if (RemoteConfigUtils.isHighlightsWarningDialogEnabled()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activityContext,R.style.CustomBackgroundDialogTheme);
                AppUtils.setDialogTitle(activityContext, builder, R.string.dialog_best_moments_title);

                // A blank remote message falls back to the string resource, so the dialog always
                // has text.
                String remoteMessage = RemoteConfigUtils.getHighlightsWarningDialogMessage();
                if (!AppUtils.isBlank(remoteMessage)) {
                    builder.setMessage(remoteMessage);
                } else {
                    builder.setMessage(activityContext.getString(R.string.dialog_best_moments_message));
                }

                // The positive button opens the link and then dismisses; the negative button only
                // dismisses.
                AppUtils.addPositiveButton(activityContext, builder, R.string.dialog_best_moments_positive_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AppUtils.openYoutube(activityContext, highlightLink);
                        dialog.cancel();
                    }
                });
                AppUtils.addNegativeButton(activityContext, builder, R.string.dialog_best_moments_negative_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                // Skipped while the activity is finishing, because a dialog needs a live window;
                // in that case the tap does nothing.
                if (!activityContext.isFinishing()) {
                    builder.show();
                }
            } else {
                AppUtils.openYoutube(activityContext, highlightLink);
            }
        }
    }

    @Override
    public void onPlaceClick() {

    }

    /**
     * Pull-to-refresh hands the reload to the host activity through onNotificationReceived; under
     * any other host the gesture triggers nothing here.
     */
    private void requestRefresh() {
        Activity activity = getActivity();
        if (activity instanceof MatchDetailsActivity) {
            ((MatchDetailsActivity) activity).onNotificationReceived();
        }
    }

    /**
     * Stores the arguments, parses the JSON into game and creates fresh empty event lists. A parse
     * exception or a null result leaves game null, which hides every game-dependent widget. It
     * does not touch the widgets, so data bound before onCreateView is shown when onCreateView
     * calls updateWidgets.
     */
    public void bindGameData(Context context, String gameDataStr, String championshipKey){
        this.context = context;
        this.gameDataStr = gameDataStr;
        this.championshipKey = championshipKey;

        try {
            Gson gson = new Gson();
            game = gson.fromJson(this.gameDataStr, MatchDTO.class);
        }catch(Exception e){
            Log.e("MatchOverviewFragment","Not able to convert JSON into MatchDTO -- Exception:"+e.getMessage());
            game = null;
        }
        if(game ==null) {
            Log.e("MatchOverviewFragment", "Failed to parse game data, fragment may not function correctly");
        }

        // The lists are replaced here, so events from an earlier updateFullGame are dropped until
        // it is called again.
        goalsT1 = new ArrayList<>();
        goalsT2 = new ArrayList<>();

        cardsT1 = new ArrayList<>();
        cardsT2 = new ArrayList<>();

        substitutionsT1 = new ArrayList<>();
        substitutionsT2 = new ArrayList<>();
    }

    /**
     * Lets callers set the pull-to-refresh spinner state; does nothing before onCreateView assigns
     * pullToRefreshLayout.
     */
    public void setRefreshing2(Boolean value){
        if(pullToRefreshLayout!=null){
            pullToRefreshLayout.setRefreshing(value);
        }
    }

    public void showLargeBanner(){
        if(largeBannerWidget!=null) {
            largeBannerWidget.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the event data and rebuilds everything. The lists are cleared before refilling so
     * repeated updates do not duplicate events. They must already exist, which needs an earlier
     * bindGameData call.
     */
    public void updateFullGame(FullMatchDTO game){
        this.fullGame = game;
        substitutionsT1.clear();
        substitutionsT2.clear();
        goalsT1.clear();
        goalsT2.clear();
        cardsT1.clear();
        cardsT2.clear();
        fillEventLists();
        updateWidgets();
    }

    @Override
    public void onOddsClick() {
        FragmentActivity activity = getActivity();
        if (activity != null && game != null && odds!=null) {
            OddsManager.openFallbackOddsLink(activity,game.getGameIdentifier(),odds.bookmaker, odds.externalMatchId);
        }
    }

    /**
     * Reports the current odds through OddsManager.trackOddsClick. A missing game, bookmaker or
     * external match id is passed as an empty string, so the call never receives null.
     */
    private void trackOddsImpression(){
        String bookmaker = "";
        String externalMatchId = "";
        if(odds!=null && odds.bookmaker!=null){
            bookmaker = odds.bookmaker;
        }
        if(odds!=null && odds.externalMatchId!=null){
            externalMatchId = odds.externalMatchId;
        }
        OddsManager.trackOddsClick(game!=null?game.getGameIdentifier():"", bookmaker, externalMatchId);
    }

    /**
     * Tracks one impression immediately, then schedules the next one after the configured
     * interval.
     */
    private void startOddsRefresh(){
        trackOddsImpression();
        scheduleOddsRefresh();
    }

    /**
     * Replaces the basic match data and redraws; fullGame and the event lists are kept as they
     * are.
     */
    public void setGameData(MatchDTO game){
        this.game = game;
        updateWidgets();
    }

    /**
     * Splits fullGame's goals, cards and substitutions into the per-team lists and sorts each
     * list. Entries that are null or have no teamKey are skipped. It only appends, so callers
     * clear the lists first.
     */
    private void fillEventLists(){

        // fullGame can be null
        if( fullGame == null ){
            return;
        }

        // goals
        if( fullGame.goals != null ) {
            for (int i = 0; i < fullGame.goals.size(); i++) {

                GoalDTO goal = fullGame.goals.get(i);
                if (goal == null) {
                    continue;
                }
                if (goal.teamKey == null) {
                    continue;
                }

                // The boolean passed here is true only when goalType is 1.
                MatchDetailsGoal modelGoal = new MatchDetailsGoal(
                        goal.timeMinute,
                        goal.timePeriod,
                        goal.playerName,
                        goal.playerRole,
                        goal.goalType == 1
                );

                // Any teamKey other than team1Key, including a key of neither team, lands in the
                // team 2 list.
                if (goal.teamKey.equals(fullGame.team1Key)) {
                    goalsT1.add(modelGoal);
                } else {
                    goalsT2.add(modelGoal);
                }
            }
        }

        // cards
        if( fullGame.cards != null ) {
            for (int i = 0; i < fullGame.cards.size(); i++) {

                CardDTO card = fullGame.cards.get(i);
                if (card == null) {
                    continue;
                }
                if (card.teamKey == null) {
                    continue;
                }

                // As with goals, the boolean is true only when cardType is 1.
                MatchDetailsCard modelCard = new MatchDetailsCard(
                        card.timeMinute,
                        card.timePeriod,
                        card.playerName,
                        card.playerRole,
                        card.cardType == 1
                );

                if (card.teamKey.equals(fullGame.team1Key)) {
                    cardsT1.add(modelCard);
                } else {
                    cardsT2.add(modelCard);
                }
            }
        }

        // substitutions
        if( fullGame.substitutions != null ) {
            for (int i = 0; i < fullGame.substitutions.size(); i++) {
                SubstitutionDTO replacement = fullGame.substitutions.get(i);
                if (replacement == null) {
                    continue;
                }
                if (replacement.teamKey == null) {
                    continue;
                }

                MatchDetailsReplacement modelReplacement = new MatchDetailsReplacement(
                replacement.timeMinute,
                        replacement.timePeriod,
                        replacement.playerIn,
                        replacement.playerOut
                );

                if (replacement.teamKey.equals(fullGame.team1Key)) {
                    substitutionsT1.add(modelReplacement);
                } else {
                    substitutionsT2.add(modelReplacement);
                }
            }
        }

        // order lists: period > time
        Comparator<MatchDetailsGoal> goalComparator = new Comparator<MatchDetailsGoal>() {
            @Override
            public int compare(MatchDetailsGoal g1, MatchDetailsGoal g2) {

                // Sorts by period first, then by timeInt. For example, (1T, 40) against (2T, 5)
                // compares as 1 - 2 = -1, so the first-half entry comes first; two 2T entries at 5
                // and 12 compare as 5 - 12 = -7.
                int periodCompare = comparePeriods(g1.period, g2.period);
                if (periodCompare != 0) {
                    return periodCompare;
                }
                return g1.timeInt - g2.timeInt;
            }
        };

        // Each team is sorted on its own, so row i of a widget pairs the i-th event of each team,
        // not events at the same time.
        Collections.sort(goalsT1, goalComparator);
        Collections.sort(goalsT2, goalComparator);

        Comparator<MatchDetailsCard> cardComparator = new Comparator<MatchDetailsCard>() {
            @Override
            public int compare(MatchDetailsCard g1, MatchDetailsCard g2) {

                // Same period-then-timeInt ordering as for goals.
                int periodCompare = comparePeriods(g1.period, g2.period);
                if (periodCompare != 0) {
                    return periodCompare;
                }
                return g1.timeInt - g2.timeInt;
            }
        };

        Collections.sort(cardsT1, cardComparator);
        Collections.sort(cardsT2, cardComparator);

        Comparator<MatchDetailsReplacement> replacementComparator = new Comparator<MatchDetailsReplacement>() {
            @Override
            public int compare(MatchDetailsReplacement g1, MatchDetailsReplacement g2) {

                int periodCompare = comparePeriods(g1.period, g2.period);
                if (periodCompare != 0) {
                    return periodCompare;
                }
                return g1.timeInt - g2.timeInt;
            }
        };

        Collections.sort(substitutionsT1, replacementComparator);
        Collections.sort(substitutionsT2, replacementComparator);
    }

    /**
     * Redraws every widget from the current fields. The odds, details and comparative widgets are
     * touched only when game is non-null, so otherwise they keep their previous state; the other
     * widgets check game themselves and hide. Needs the widget fields set by onCreateView.
     */
    private void updateWidgets(){

        if( game != null ){
            updateOddsWidget(game);
            updateDetailsWidget(
                    game.round,
                    game.matchDateString,
                    game.stadiumName,
                    fullGame != null ? fullGame.referee : null,
                    game != null ? game.transmissions : null
            );
            updateComparativeWidget(game.round, game.team1Key, game.team2Key, championshipKey);
        }
        updateHighlightsWidget();
        updateGoalsWidget();
        updateCardsWidgetIfNeeded();
        updateReplacementWidget();
        updateRefereeWidget();
    }

    /**
     * Parses the odds string into the odds field. The widget is shown without animation only when
     * parsing gives a result, OddsManager allows odds and oddsCardEnabled is non-zero; otherwise
     * it is hidden.
     */
    private void updateOddsWidget(MatchDTO game){

        odds = GenericMatchOdds.generateOddsFromSimpleGameDataString(game.odds);

        if( odds!=null && OddsManager.canShowOdds() && game.oddsCardEnabled != 0) {
            oddsWidget.bindOdds(odds, game.getGameState());
            oddsWidget.setListener(this);
            showWidget(oddsWidget, false);
        }else{
            oddsWidget.setVisibility(View.GONE);
        }

    }

    private void updateDetailsWidget(int gameRound, String gameStartTimeString, String stadiumName, String referee, List<TransmissionDTO> transmissions){

        // Round and championship names come from AppConfigManager for this championship key.
        String roundName = AppConfigManager.getInstance().getRoundName(championshipKey,gameRound);
        String championship = AppConfigManager.getInstance().getChampionshipName(championshipKey);

        // Example: championship "Cup" with round name "Round 3" gives "Cup - Round 3", and with no
        // round name gives "Cup". Without a championship name, the round name is kept as returned,
        // possibly null.
        if( championship != null && !championship.isEmpty() && roundName!=null && !roundName.isEmpty()){
            roundName = championship + " - " + roundName;
        }else if( championship!=null && !championship.isEmpty() ){
            roundName = championship;
        }

        String transmissionsToString = null;
        // Joins the titles with ", " and skips null titles. If every title is null, the result is
        // an empty string rather than null.
        if( transmissions != null && !transmissions.isEmpty() ){
            StringBuilder sb = new StringBuilder();
            for( int i=0; i<transmissions.size(); i++ ){
                if( transmissions.get(i).title != null ){
                    if( sb.length() > 0 ){
                        sb.append(", ");
                    }
                    sb.append(transmissions.get(i).title);
                }
            }
            transmissionsToString = sb.toString();
        }

        MatchDetailsWidgetModel details = new MatchDetailsWidgetModel(
                roundName,
                gameStartTimeString,
                stadiumName,
                referee,
                transmissionsToString
        );

        // Hidden when game is null, when matchDetailsCardEnabled is 0, or when the round is below
        // 1 and both date and stadium are empty. For example, round 0 with a date but no stadium
        // is still shown.
        if(game == null
                || game.matchDetailsCardEnabled == 0
                || ((gameRound < 1)
                && ((gameStartTimeString == null || gameStartTimeString.isEmpty())
                && (stadiumName == null || stadiumName.isEmpty())))){
            detailsWidget.setVisibility(View.GONE);
        }else {
            detailsWidget.bindModel(details);
            detailsWidget.setListener(this);
            detailsWidget.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one row per index from the two sorted team lists. The widget expands with animation
     * if it was hidden.
     */
    private void updateCardsWidgetIfNeeded(){

        // The check uses the raw fullGame.cards list, so if fillEventLists skipped every entry,
        // the widget still shows with zero rows.
        if(    game == null
                || game.cardsCardEnabled == 0
                || fullGame == null
                || fullGame.cards == null
                || fullGame.cards.isEmpty() ) {
            cardsWidget.setVisibility(View.GONE);
            return;
        }

        int cardsT1Size = cardsT1 != null ? cardsT1.size() : 0;
        int cardsT2Size = cardsT2 != null ? cardsT2.size() : 0;

        // Example: 3 cards for team 1 and 1 for team 2 give 3 rows, and rows 2 and 3 pass null for
        // team 2.
        int maxSize = Math.max(cardsT1Size, cardsT2Size);

        ArrayList<MatchCardsWidgetModel> cardsList = new ArrayList<>();

        for( int i=0; i<maxSize; i++ ){
            MatchDetailsCard cardT1 = null;
            MatchDetailsCard cardT2 = null;

            if( cardsT1.size() > i ){
                cardT1 = cardsT1.get(i);
            }
            if( cardsT2.size() > i ){
                cardT2 = cardsT2.get(i);
            }

            MatchCardsWidgetModel modelCards = new MatchCardsWidgetModel(
                    cardT1,
                    cardT2
            );

            cardsList.add(modelCards);
        }

        cardsWidget.setCards(cardsList);
        showWidget(cardsWidget, true);
    }

    /**
     * Same row pairing as the cards widget, applied to goals.
     */
    private void updateGoalsWidget(){
        if(    game == null
                || game.goalsCardEnabled == 0
                || fullGame == null
                || fullGame.goals == null
                || fullGame.goals.isEmpty() ) {
            goalsWidget.setVisibility(View.GONE);
            return;
        }

        int goalsT1Size = goalsT1 != null ? goalsT1.size() : 0;
        int goalsT2Size = goalsT2 != null ? goalsT2.size() : 0;

        int maxSize = Math.max(goalsT1Size, goalsT2Size);

        ArrayList<MatchGoalsWidgetModel> goalsList = new ArrayList<>();

        for( int i=0; i<maxSize; i++ ){
            MatchDetailsGoal goalT1 = null;
            MatchDetailsGoal goalT2 = null;

            if( goalsT1.size() > i ){
                goalT1 = goalsT1.get(i);
            }
            if( goalsT2.size() > i ){
                goalT2 = goalsT2.get(i);
            }

            MatchGoalsWidgetModel modelGoals = new MatchGoalsWidgetModel(
                    goalT1,
                    goalT2
            );

            goalsList.add(modelGoals);
        }

        goalsWidget.setGoals(goalsList);
        showWidget(goalsWidget, true);
    }

    private void updateHighlightsWidget() {
        String firstHighlightLink = getFirstHighlightLink();

        // Shown only when the enable flag is set, getFirstHighlightLink finds a link and both team
        // names are non-blank. The names are passed to the widget together with this fragment as
        // the tap listener.
        if (game == null
                || game.highlightsCardEnabled == 0
                || AppUtils.isBlank(firstHighlightLink)
                || AppUtils.isBlank(game.team1Name)
                || AppUtils.isBlank(game.team2Name)) {
            highlightsWidget.setVisibility(View.GONE);
            return;
        }

        highlightsWidget.setTeams(game.team1Name, game.team2Name, this);
        showWidget(highlightsWidget, true);
    }

    /**
     * Shows a standings comparison of the two teams. It stays hidden unless the championship has
     * the standings feature, the match enables the card, standings are loaded and both teams are
     * found in them.
     */
    private void updateComparativeWidget(int gameRound, String team1Key, String team2Key, String championshipKey){

        Boolean hasStandingsFeature = AppConfigManager.getInstance().hasStandingsFeature(championshipKey);

        if(    game == null
                || game.comparativeCardEnabled == 0
                || !hasStandingsFeature){
            comparativeWidget.setVisibility(View.GONE);
            return;
        }

        ArrayList<StandingsItemDTO> standingsList = ChampionshipDataManager.getInstance().getStandings(championshipKey);

        if(standingsList == null || standingsList.isEmpty()){
            comparativeWidget.setVisibility(View.GONE);
            return;
        }

        StandingsItemDTO standingsItem1 = null;
        StandingsItemDTO standingsItem2 = null;

        if( !standingsList.isEmpty() ){
            // Scans for both teams and stops once both are found; because of the else-if, one
            // entry can fill only one slot.
            for( StandingsItemDTO item : standingsList ){
                if( item != null ){
                    if( item.teamKey.equals(team1Key) ){
                        standingsItem1 = item;
                    }else if( item.teamKey.equals(team2Key) ){
                        standingsItem2 = item;
                    }
                    if( standingsItem1 != null && standingsItem2 != null ){
                        break;
                    }
                }
            }
        }

        if( standingsItem1 != null && standingsItem2 != null ){

            comparativeWidget.setVisibility(View.VISIBLE);
            // Recent results are keyed by team key; a missing entry becomes an empty list, so each
            // team model gets a list.
            HashMap results =
                    ChampionshipDataManager.getInstance().getLastResults(standingsItem1.teamKey, standingsItem2.teamKey,championshipKey);

            ArrayList games1 = (ArrayList) results.get(standingsItem1.teamKey);
            ArrayList games2 = (ArrayList) results.get(standingsItem2.teamKey);

            if(games1==null){
                games1 = new ArrayList<>();
            }
            if(games2==null){
                games2 = new ArrayList<>();
            }

            // Numbers become display strings: for example, position 3 becomes "3°" and percentage
            // 58 becomes "58%".
            MatchComparativeTeamResultsModel team1 = new MatchComparativeTeamResultsModel(
                    games1,
                    standingsItem1.position + "°",
                    standingsItem1.points + "",
                    standingsItem1.matches + "",
                    standingsItem1.victories + "",
                    standingsItem1.draws + "",
                    standingsItem1.defeats + "",
                    standingsItem1.goalsScored + "",
                    standingsItem1.goalsTaken + "",
                    standingsItem1.goalsDifference + "",
                    standingsItem1.percentage + "%"
            );

            MatchComparativeTeamResultsModel team2 = new MatchComparativeTeamResultsModel(
                    games2,
                    standingsItem2.position + "°",
                    standingsItem2.points + "",
                    standingsItem2.matches + "",
                    standingsItem2.victories + "",
                    standingsItem2.draws + "",
                    standingsItem2.defeats + "",
                    standingsItem2.goalsScored + "",
                    standingsItem2.goalsTaken + "",
                    standingsItem2.goalsDifference + "",
                    standingsItem2.percentage + "%"
            );

            MatchComparativeModel comparativeModel = new MatchComparativeModel(team1,team2);

            comparativeWidget.bindModel(comparativeModel);

        }else{
            comparativeWidget.setVisibility(View.GONE);
        }
    }

    /**
     * Same row pairing as the cards widget, applied to substitutions.
     */
    private void updateReplacementWidget(){

        if(    game == null
                || game.substitutionsCardEnabled == 0
                || fullGame == null
                || fullGame.substitutions == null
                || fullGame.substitutions.isEmpty() ) {
            replacementWidget.setVisibility(View.GONE);
            return;
        }

        int replT1Size = substitutionsT1 != null ? substitutionsT1.size() : 0;
        int replT2Size = substitutionsT2 != null ? substitutionsT2.size() : 0;

        int maxSize = Math.max(replT1Size, replT2Size);

        ArrayList<MatchPlayerReplacementModel> replList = new ArrayList<>();

        for( int i=0; i<maxSize; i++ ){
            MatchDetailsReplacement replT1 = null;
            MatchDetailsReplacement replT2 = null;

            if( substitutionsT1.size() > i ){
                replT1 = substitutionsT1.get(i);
            }
            if( substitutionsT2.size() > i ){
                replT2 = substitutionsT2.get(i);
            }

            MatchPlayerReplacementModel modelReps = new MatchPlayerReplacementModel(
                    replT1,
                    replT2
            );

            replList.add(modelReps);
        }

        replacementWidget.setReplacements(replList);
        showWidget(replacementWidget, true);
    }

    private void updateRefereeWidget(){

    }

    /**
     * With animation, a hidden widget expands over 300 ms. A widget that is visible or invisible
     * is simply made visible, so redraws do not replay the animation.
     */
    private void showWidget(View widget, Boolean withAnim){
        if(withAnim) {
            if (widget.getVisibility() == View.GONE) {
                expandView(widget, 300);
            } else {
                widget.setVisibility(View.VISIBLE);
            }
        }else{
            widget.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels any previous chain first, so at most one runnable is pending. The interval is the
     * remote seconds value times 1000L, computed as a long so large values do not overflow int; 30
     * seconds gives 30000 ms.
     */
    private void scheduleOddsRefresh(){
        cancelOddsRefresh();
        final long milliseconds = RemoteConfigUtils.getMatchDetailsOddsRefreshSeconds() * 1000L;
        mTaskRefreshOddsImpression = new Runnable() {
            @Override
            public void run() {
                // The runnable re-posts itself only while the fragment is added, not being
                // removed, not detached and on the selected page. Once any check fails, the chain
                // stops until startOddsRefresh runs again.
                if (MatchOverviewFragment.this.isAdded() && !MatchOverviewFragment.this.isRemoving() && !MatchOverviewFragment.this.isDetached() && mFragmentIsVisibleInViewPager) {
                    trackOddsImpression();
                    mRefreshOddsImpressionHandler.postDelayed(this, milliseconds);
                }
            }
        };
        mRefreshOddsImpressionHandler.postDelayed(mTaskRefreshOddsImpression, milliseconds);
    }

    /**
     * Auto-refresh is off and loadData does nothing. Data arrives through bindGameData,
     * setGameData and updateFullGame, and pull-to-refresh goes to the activity.
     */
    @Override
    protected boolean shouldAutoRefresh() {
        return false;
    }

    @Override
    protected void loadData() {

    }

    /**
     * Inflates the layout, finds the widgets, hides them all, then lets updateWidgets show
     * whichever have data, so data bound earlier appears at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_match_overview, container, false);

        nestedScrollView = (SafeNestedScrollView)v.findViewById(R.id.overviewNestedScrollView);
        pullToRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipeRefresh);

        this.parent = container;
        this.detailsWidget = v.findViewById(R.id.details_widget);
        this.oddsWidget = v.findViewById(R.id.odds_widget);
        this.comparativeWidget = v.findViewById(R.id.comparative_widget);
        this.goalsWidget = v.findViewById(R.id.goals_widget);
        this.cardsWidget = v.findViewById(R.id.cards_widget);
        this.replacementWidget = v.findViewById(R.id.replacement_widget);
        this.refereeWidget = v.findViewById(R.id.referee_widget);
        this.largeBannerWidget = v.findViewById(R.id.large_banner_widget);
        this.highlightsWidget = v.findViewById(R.id.highlight_widget);

        detailsWidget.setVisibility(View.GONE);
        oddsWidget.setVisibility(View.GONE);
        comparativeWidget.setVisibility(View.GONE);
        goalsWidget.setVisibility(View.GONE);
        cardsWidget.setVisibility(View.GONE);
        replacementWidget.setVisibility(View.GONE);
        refereeWidget.setVisibility(View.GONE);
        largeBannerWidget.setVisibility(View.GONE);
        highlightsWidget.setVisibility(View.GONE);

        updateWidgets();
        pullToRefreshLayout.setOnRefreshListener(() -> requestRefresh());

        // The large ad view belongs to the activity and is moved into this fragment's banner
        // frame; the banner widget itself stays hidden until showLargeBanner.
        if(getActivity() instanceof MatchDetailsActivity){
            largeAdView = ((MatchDetailsActivity)getActivity()).getLargeAdView();
        }

        if(largeAdView != null) {
            // removeAllViews empties that whole previous container, not just the ad. The cast
            // assumes the parent is a FrameLayout.
            if (largeAdView.getParent() != null) {
                ((FrameLayout) largeAdView.getParent()).removeAllViews();
            }

            // A view can have only one parent, so the ad is added only after its old container has
            // released it. Any exception from addView is swallowed, and the ad then stays
            // detached.
            if (largeAdView.getParent() == null) {

                ViewGroup framelayout = getLargeAdContainer();
                if(framelayout!=null) {
                    try {
                        framelayout.addView(largeAdView);
                    } catch (Exception e) {
                    }
                }
            }
        }

        return v;
    }

    /**
     * Cancels the odds chain before pausing, so no impression is tracked while the fragment is in
     * the background.
     */
    @Override
    public void onPause() {
        cancelOddsRefresh();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, while this page is visible and odds are shown, one impression is tracked at
        // once and the periodic chain restarts.
        if (mFragmentIsVisibleInViewPager && oddsWidget != null && oddsWidget.getVisibility() == View.VISIBLE) {
            startOddsRefresh();
        }
    }

    /**
     * Grows a view from 1 px to its natural height while fading it in. It measures with the
     * parent's width as an exact size and an unspecified height, and sets height 1 and alpha 0
     * before making the view visible so it does not flash at full size. The parent must be a View.
     */
    public static void expandView(final View v, int duration)
    {
        final View parent = (View)v.getParent();
        v.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int targetHeight = v.getMeasuredHeight();
        v.setAlpha(0);
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // On the final frame the height becomes WRAP_CONTENT, so later content changes can
                // resize the view. Example: targetHeight 400 at interpolatedTime 0.5 gives height
                // 200 and alpha 0.5.
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int)(targetHeight * interpolatedTime);
                v.setAlpha(1.0f * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };

        a.setDuration(duration);
        // AccelerateInterpolator makes the growth start slowly and speed up. clearAnimation stops
        // any running expansion on the same view before the new one starts.
        a.setInterpolator(new AccelerateInterpolator());
        v.clearAnimation();
        v.startAnimation(a);
    }
}
