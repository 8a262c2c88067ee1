/*
 * Exercises the matches section inside MainActivity, started once per test after the remote config
 * is activated and the list has rows. Helpers measure and lay out the games RecyclerView so its
 * children exist, keep only children that have a team-1 name view as match rows, and render each
 * row as one space-joined string for comparison. Tests compare those rows with
 * ChampionshipDataManager's data, drive the round picker and arrows, and trigger pull-to-refresh
 * and the silent timer against a failing server. They also apply the team filter and follow odds
 * and match taps to the intents MainActivity starts.
 */
package com.belmevo.brpro.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.AppTest;
import com.belmevo.brpro.R;
import com.belmevo.brpro.data.MatchDTO;
import com.belmevo.brpro.managers.data.AppConfigManager;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.ui.main.MainActivity;
import com.belmevo.brpro.ui.matchdetails.MatchDetailsActivity;
import com.google.gson.Gson;

import feedserver.FeedServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The matches section as MainActivity opens it: the round list, round bar, refreshes, team filter and odds. */
@Config(qualifiers = "h2000dp")
public class MatchesFragmentTest extends AppTest {

    private static final String KEY = "brasileirao-serie-a-2026";
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // The remote-config template as an earlier launch activated it (the list decides its odds header once).
        activateRemoteConfig();
        main = startMain(new Intent(Intent.ACTION_MAIN)).get();
        // Settles up to ten times and stops once match rows appear.
        for (int i = 0; i < 10 && rows().isEmpty(); i++) settle();
    }

    private RecyclerView list() {
        RecyclerView list = main.findViewById(R.id.gameslist);
        // A layout pass 1080 wide and up to 20000 high lets the RecyclerView bind children for the
        // current data before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** The match rows on screen, each "team1 score1 status score2 team2". */
    private List<View> rows() {
        List<View> rows = new ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children that have a team-1 name view count as match rows.
            if (list.getChildAt(i).findViewById(R.id.tv_team_1_name) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    private static String row(View row) {
        return text(row, R.id.tv_team_1_name) + " " + text(row, R.id.tv_score_team1) + " " + text(row, R.id.tv_game_status)
                + " " + text(row, R.id.tv_score_team2) + " " + text(row, R.id.tv_team_2_name);
    }

    private String roundButton() {
        return ((TextView) main.findViewById(R.id.roundButton)).getText().toString();
    }

    private static String toast() {
        // The toast uses a custom view, so its text is read from the toast_msg view inside it.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString();
    }

    @Test
    public void showsTheCurrentRoundSortedWithScoresAndStates() {
        int round = ChampionshipDataManager.getInstance().getCurrentRound(KEY);
        assertEquals(AppConfigManager.getInstance().getRoundName(KEY, round), roundButton());
        List<View> rows = rows();
        assertEquals(ChampionshipDataManager.getInstance().getMatchesByRound(round, KEY).size(), rows.size());
        // Starting from 0, each row's match date must be no earlier than the previous row's, so
        // the rows run in non-decreasing date order.
        long previous = 0;
        for (View row : rows) {
            MatchDTO match = null;
            // The row's match is found by its team-1 name among the round's matches.
            for (Object o : ChampionshipDataManager.getInstance().getMatchesByRound(round, KEY)) {
                if (((MatchDTO) o).team1Name.equals(text(row, R.id.tv_team_1_name))) match = (MatchDTO) o;
            }
            assertNotNull(match);
            assertTrue(match.getDateAsDate().getTime() >= previous);
            previous = match.getDateAsDate().getTime();
            // A negative goal count shows as an empty score, so -1 gives "" while 2 gives "2".
            String score1 = match.team1Goals >= 0 ? "" + match.team1Goals : "";
            assertEquals(match.team1Name + " " + score1 + " " + match.getGameStateAsString().trim() + " "
                    + (match.team2Goals >= 0 ? "" + match.team2Goals : "") + " " + match.team2Name, row(row));
        }
    }

    @Test
    public void roundArrowsAndPickerChangeTheRound() {
        // The picker lists every round and marks today's one.
        main.findViewById(R.id.roundButton).performClick();
        // Seven rounds are listed. The entry at current - 1 carries the " (atual)" suffix, because
        // rounds count from 1 and list items from 0.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        int current = ChampionshipDataManager.getInstance().getCurrentRound(KEY);
        ListView items = dialog.getListView();
        assertEquals(7, items.getAdapter().getCount());
        assertEquals(AppConfigManager.getInstance().getRoundName(KEY, current) + " (atual)", items.getAdapter().getItem(current - 1));
        // Item 1 picks round 2.
        shadowOf(dialog).clickOnItem(1);
        settle();
        assertEquals("2ª Rodada", roundButton());
        assertEquals("Marajoara 3 Encerrado 0 Tupinambá", row(rows().get(0)));

        main.findViewById(R.id.previousRoundButton).performClick();
        settle();
        assertEquals("1ª Rodada", roundButton());
        assertEquals("Tupinambá 0 Encerrado 1 Real Piratini", row(rows().get(0)));
        // At round 1 the previous arrow is disabled.
        assertFalse(main.findViewById(R.id.previousRoundButton).isEnabled());

        main.findViewById(R.id.nextRoundButton).performClick();
        // Two taps from round 1 reach round 3, whose fourth row is checked.
        main.findViewById(R.id.nextRoundButton).performClick();
        settle();
        assertEquals("3ª Rodada", roundButton());
        assertEquals("Aurora 2 Encerrado 0 Serra Azul", row(rows().get(3)));
    }

    @Test
    public void pullToRefreshAndTheTimerFetchAgain() throws Exception {
        // Every path fails from here, so any real download ends in the failure toast.
        server.failPrefix("/");

        // Data younger than a second (wall clock) is served from the cache without a download.
        Thread.sleep(1100);
        // A pull starts only from the top of the list (the list may have scrolled to the next match);
        // the scroll takes effect at the next layout frame.
        ((RecyclerView) main.findViewById(R.id.gameslist)).scrollToPosition(0);
        // The spinner of the first load hides 700 ms after it; a pull starts once it has gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        // Clears earlier toasts, so the assertion below sees only the one from the refresh.
        ShadowToast.reset();
        ViewGroup swipe = main.findViewById(R.id.swipeRefresh);
        long t = SystemClock.uptimeMillis();
        // A downward drag from y 10 to 800 in steps of 20, with every event stamped at the same
        // time t.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 800; y += 20) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
        // The layout calls its OnRefreshListener when its spinner's view animation ends, which only
        // drawing reports (View.onAnimationEnd); Robolectric draws nothing, so end it as drawing would.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // Each child other than the games list gets onAnimationEnd, which reaches the spinner
        // whatever its id.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getId() != R.id.gameslist) animationEnd.invoke(swipe.getChildAt(i));
        }
        settle();
        assertEquals("Não foi possível atualizar os dados", toast());

        ShadowToast.reset();
        // Advances the main looper by one silent-timer interval, so the timer's fetch runs and
        // fails as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ChampionshipDataManager.MAIN_ACTIVITY_SILENT_TIMER_MILLISECONDS));
        settle();
        assertEquals("Não foi possível atualizar os dados", toast());
        // Restores the server so its failures do not outlast this test.
        server.failPrefix(null);
    }

    @Test
    public void teamFilterShowsThatTeamAcrossRoundsThenAllTeams() {
        shadowOf(main).clickMenuItem(R.id.action_team);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView teams = dialog.getListView();
        int aurora = -1;
        for (int i = 0; i < teams.getAdapter().getCount(); i++) {
            // Finds the adapter position of the AURORA team by its key.
            if ("AURORA".equals(((com.belmevo.brpro.data.TeamDTO) teams.getAdapter().getItem(i)).key)) aurora = i;
        }
        // Clicks that position with a null view; the id argument repeats the position.
        teams.performItemClick(null, aurora, aurora);
        settle();
        List<View> rows = rows();
        // With the filter on, the rows span rounds: seven of them, each containing Aurora.
        assertEquals(7, rows.size());
        for (View row : rows) assertTrue(row(row), row(row).contains("Aurora"));
        // Each filtered row's top text gives its round, the day and month of the shifted date (the
        // first five characters of dd/MM/yyyy) and the kick-off time.
        assertEquals("1ª Rodada - " + FeedServer.shiftDates("22/11/2026").substring(0, 5) + " - 16:00", text(rows.get(0), R.id.top_text));
        // The round bar hides while a team filter is active.
        assertEquals(View.GONE, main.findViewById(R.id.top_rounds_bar).getVisibility());

        shadowOf(main).clickMenuItem(R.id.action_team);
        teams = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 of the team list clears the filter, which brings back the round bar and the
        // current round's matches.
        teams.performItemClick(null, 0, 0);
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_rounds_bar).getVisibility());
        int round = ChampionshipDataManager.getInstance().getCurrentRound(KEY);
        assertEquals(ChampionshipDataManager.getInstance().getMatchesByRound(round, KEY).size(), rows().size());
    }

    @Test
    public void oddsHeaderAndRowsOpenTheBookmaker() {
        RecyclerView list = list();
        // With the odds header on, the list's first child is that header.
        View header = list.getChildAt(0);
        assertEquals("Odds da rodada. Aposte com responsabilidade, +18.", text(header, R.id.merchant_text));
        header.performClick();
        assertEquals("https://example.com/bet", shadowOf(main).getNextStartedActivity().getDataString());

        // Round 7 has odds for every match.
        main.findViewById(R.id.roundButton).performClick();
        // Item 6 is round 7.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(6);
        settle();
        View row = rows().get(0);
        assertEquals("2.32", text(row, R.id.odd_home_win_value));
        assertEquals("3.49", text(row, R.id.odd_draw_value));
        assertEquals("3.11", text(row, R.id.odd_away_win_value));
        // The bottom odds strip of a row opens the same bookmaker link as the header.
        row.findViewById(R.id.bottom_odds).performClick();
        assertEquals("https://example.com/bet", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aMatchTapOpensItsDetails() {
        View row = rows().get(0);
        String team1 = text(row, R.id.tv_team_1_name);
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The match travels as JSON in GAME_DETAILS_EXTRA and is parsed back with Gson.
        MatchDTO match = new Gson().fromJson(next.getStringExtra(MatchDetailsActivity.GAME_DETAILS_EXTRA), MatchDTO.class);
        assertEquals(team1, match.team1Name);
    }
}
