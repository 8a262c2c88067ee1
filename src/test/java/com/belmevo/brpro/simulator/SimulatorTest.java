/*
 * Exercises the simulator section. Each test first calls openSimulator, which sets main and champ;
 * every helper reads them. match and baseline take the current round's matches and the standings
 * straight from ChampionshipDataManager. row locates the on-screen row for a team name by walking
 * the view tree, and tableRow does the same on the classification page. The expected table values
 * are computed from the baseline, and that baseline still matches the values after a simulation:
 * the table should differ by exactly the simulated result, and match them again once cleared.
 */
package com.belmevo.brpro.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belmevo.brpro.AppTest;
import com.belmevo.brpro.R;
import com.belmevo.brpro.data.MatchDTO;
import com.belmevo.brpro.data.StandingsItemDTO;
import com.belmevo.brpro.managers.data.AppConfigManager;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.data.CurrentChampionshipManager;
import com.belmevo.brpro.ui.main.MainActivity;
import com.belmevo.brpro.ui.simulator.ClassificationFragment;
import com.belmevo.brpro.ui.simulator.MatchesFragment;
import com.belmevo.brpro.ui.simulator.SimulatorFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The 1200dp height qualifier gives the lists room to lay out their rows, and row() can only find
 * views that exist in the tree.
 */
@Config(qualifiers = "h1200dp")
public class SimulatorTest extends AppTest {

    /**
     * Both fields are null until openSimulator runs.
     */
    private MainActivity main;
    private String champ;

    private void openSimulator() {
        main = startMain(new Intent(Intent.ACTION_MAIN)).get();
        champ = CurrentChampionshipManager.getCurrentChampionship();
        main.openSection(R.id.menuitem_simulator);
        settle();
    }

    /** The current round's matches as the data has them: finished, live (with a score) or not started. */
    private MatchDTO match(boolean finished, boolean scored) {
        int round = ChampionshipDataManager.getInstance().getCurrentRound(champ);
        for (Object o : ChampionshipDataManager.getInstance().getMatchesByRound(round, champ)) {
            MatchDTO m = (MatchDTO) o;
            if (m.isGameStateFinalized() == finished && (m.team1Goals >= 0) == scored) return m;
        }
        throw new AssertionError("no such match in round " + round);
    }

    /**
     * The standings row from the data for that team key; it throws AssertionError naming the key
     * when the team is absent.
     */
    private StandingsItemDTO baseline(String teamKey) {
        for (Object o : ChampionshipDataManager.getInstance().getStandings(champ)) {
            if (teamKey.equals(((StandingsItemDTO) o).teamKey)) return (StandingsItemDTO) o;
        }
        throw new AssertionError(teamKey);
    }

    /** The row of list `listId` holding the shown TextView `textId` that reads `text`. */
    private View row(int listId, int textId, String text) {
        // Exactly one matching view must exist; the assertion's message is the searched text. The
        // loop then climbs until the parent is the list itself, returning the list's direct child,
        // the row.
        List<View> found = new ArrayList<>();
        collect(main.findViewById(listId), textId, text, found);
        assertEquals(text, 1, found.size());
        View v = found.get(0);
        while (((View) v.getParent()).getId() != listId) v = (View) v.getParent();
        return v;
    }

    private static void collect(View view, int id, String text, List<View> found) {
        // Any view with the given id is cast to TextView, so the id must belong to TextViews; the
        // search is depth first over every descendant.
        if (view.getId() == id && text.equals(((TextView) view).getText().toString())) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, text, found);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void click(View row, int id) {
        row.findViewById(id).performClick();
        settle();
    }

    private View tableRow(String teamKey) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        settle();
        return row(R.id.classificationList, R.id.teamName, baseline(teamKey).teamAbbreviation);
    }

    @Test
    public void simulatesTheRoundAndShowsTheTableUntilCleared() {
        openSimulator();
        int round = ChampionshipDataManager.getInstance().getCurrentRound(champ);
        TextView roundButton = main.findViewById(R.id.roundButton);
        assertEquals(AppConfigManager.getInstance().getRoundName(champ, round), roundButton.getText().toString());

        // A finished match is locked; one not started shows "?" and takes goals.
        View finished = row(R.id.gameslist, R.id.tv_team_1_name, match(true, true).team1Name);
        assertFalse(finished.findViewById(R.id.team1_plus_button).isEnabled());
        MatchDTO open = match(false, false);
        View openRow = row(R.id.gameslist, R.id.tv_team_1_name, open.team1Name);
        assertEquals("?", text(openRow, R.id.tv_score_team1));
        // Two presses on the away side of an unplayed match: the first takes the score from "?" to
        // 0-0, the second to 0-1, which is what the next assertions read.
        click(openRow, R.id.team2_plus_button);
        click(openRow, R.id.team2_plus_button);
        assertEquals("0", text(openRow, R.id.tv_score_team1));
        assertEquals("1", text(openRow, R.id.tv_score_team2));

        // The table counts the simulated away win and shows the climb.
        StandingsItemDTO before = baseline(open.team2Key);
        View team = tableRow(open.team2Key);
        // A 0-1 away win adds 3 points and one match to the away team's baseline.
        assertEquals(String.valueOf(before.points + 3), text(team, R.id.teamPoints));
        assertEquals(String.valueOf(before.matches + 1), text(team, R.id.teamMatches));
        assertEquals(View.VISIBLE, team.findViewById(R.id.teamPositionChange).getVisibility());

        // Round navigation.
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0);
        main.findViewById(R.id.previousRoundButton).performClick();
        settle();
        assertEquals(AppConfigManager.getInstance().getRoundName(champ, round - 1), roundButton.getText().toString());
        // After one step back, the round ahead exists, so next is enabled.
        assertTrue(main.findViewById(R.id.nextRoundButton).isEnabled());

        // The toolbar's clear puts the round and the table back.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_clear_simulator));
        settle();
        assertEquals(AppConfigManager.getInstance().getRoundName(champ, round), roundButton.getText().toString());
        // After clear, the edited match reads "?" again and the table goes back to the baseline
        // points.
        assertEquals("?", text(row(R.id.gameslist, R.id.tv_team_1_name, open.team1Name), R.id.tv_score_team2));
        assertEquals(String.valueOf(before.points), text(tableRow(open.team2Key), R.id.teamPoints));
    }

    @Test
    public void editingAResultCountsEachGoalOnce() {
        openSimulator();
        // A live match already has a score; one press adds one goal. Goals scored and goal
        // difference each rise by exactly one over the baseline, so the goals already in the live
        // score are not counted again.
        MatchDTO live = match(false, true);
        click(row(R.id.gameslist, R.id.tv_team_1_name, live.team1Name), R.id.team1_plus_button);
        StandingsItemDTO before = baseline(live.team1Key);
        View team = tableRow(live.team1Key);
        assertEquals(String.valueOf(before.goalsScored + 1), text(team, R.id.teamGoalsScored));
        assertEquals(String.valueOf(before.goalsDifference + 1), text(team, R.id.teamGoalsDifference));
    }

    @Test
    public void pagesLeaveWithTheScreen() {
        openSimulator();
        // The simulator's own matches and classification page fragments are checked (not the app's
        // MatchesFragment): none may remain once another section replaces the simulator.
        main.openSection(R.id.menuitem_classification);
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertFalse(f.toString(), f instanceof MatchesFragment || f instanceof ClassificationFragment);
        }
    }

    @Test
    public void switchingChampionshipResetsTheSimulation() {
        openSimulator();
        MatchDTO open = match(false, false);
        click(row(R.id.gameslist, R.id.tv_team_1_name, open.team1Name), R.id.team1_plus_button);

        // The other championship has no simulator: the matches take its place.
        CurrentChampionshipManager.setCurrentChampionship("brasileirao-serie-b-2026");
        settle();
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SimulatorFragment);

        CurrentChampionshipManager.setCurrentChampionship(champ);
        settle();
        // Coming back and reopening the simulator shows the pressed match as "?", so the earlier
        // edit did not survive the championship switch.
        main.openSection(R.id.menuitem_simulator);
        settle();
        assertEquals("?", text(row(R.id.gameslist, R.id.tv_team_1_name, open.team1Name), R.id.tv_score_team1));
    }
}
