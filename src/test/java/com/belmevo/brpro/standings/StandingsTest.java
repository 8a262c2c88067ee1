/*
 * Robolectric UI tests of the standings section on a tall screen. Each test opens MainActivity
 * through startMain, goes to the standings section and calls settle() after every action before
 * reading views. The tests then read the list's row views directly. shown collects one text per
 * row. row finds a team's whole row. pickYear drives the year dialog from the toolbar menu. The
 * expected values are checked against ChampionshipDataManager, FavoriteTeamManager and the bundled
 * season data.
 */
package com.belmevo.brpro.standings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belmevo.brpro.AppTest;
import com.belmevo.brpro.R;
import com.belmevo.brpro.data.StandingsItemDTO;
import com.belmevo.brpro.managers.data.AppConfigManager;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.data.CurrentChampionshipManager;
import com.belmevo.brpro.managers.data.FavoriteTeamManager;
import com.belmevo.brpro.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * shown and row only walk the list's current child views, so a taller screen lets more rows exist
 * as children at once.
 */
@Config(qualifiers = "h1200dp")
public class StandingsTest extends AppTest {

    /**
     * Set by openStandings, which each test must call before any helper that reads it.
     */
    private MainActivity main;

    private void openStandings() {
        main = startMain(new Intent(Intent.ACTION_MAIN)).get();
        main.openSection(R.id.menuitem_classification);
        settle();
    }

    /** The texts the standings list shows for view `id`, top to bottom. */
    private List<String> shown(int id) {
        // Rows without a view of this id are skipped, so header rows and team rows can be counted
        // apart; for example, R.id.title gives only the group titles.
        List<String> texts = new ArrayList<>();
        ViewGroup list = main.findViewById(R.id.classificationList);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }

    /**
     * Returns the first child whose team name text matches exactly; if none does, it throws an
     * AssertionError carrying the name, which fails the test.
     */
    private View row(String teamName) {
        ViewGroup list = main.findViewById(R.id.classificationList);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.teamName);
            if (t != null && t.getText().toString().equals(teamName)) return list.getChildAt(i);
        }
        throw new AssertionError(teamName);
    }

    private void pickYear(String year) {
        // The assertTrue fails the test if the activity did not handle the year menu item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_year));
        ListView years = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < years.getCount(); i++) {
            // Every position whose item equals the year string is clicked; if none matches,
            // nothing is clicked and the table stays as it was.
            if (year.equals(years.getItemAtPosition(i))) shadowOf(years).performItemClick(i);
        }
        settle();
    }

    @Test
    public void showsTheTableWithFavouriteAndStatusColours() {
        openStandings();
        String champ = CurrentChampionshipManager.getCurrentChampionship();
        ArrayList<?> standings = ChampionshipDataManager.getInstance().getStandings(champ);
        // One team-name row is expected per standings entry of the current championship.
        assertEquals(standings.size(), shown(R.id.teamName).size());
        for (Object o : standings) {
            StandingsItemDTO s = (StandingsItemDTO) o;
            TextView position = row(s.teamName).findViewById(R.id.teamPosition);
            assertEquals(String.valueOf(s.position), position.getText().toString());
            // Only the status values "1" and "-1" have a colour checked; any other value is not
            // looked at.
            if (s.statusColor.equals("1")) assertEquals(main.getColor(R.color.StandingsBlue), position.getCurrentTextColor());
            if (s.statusColor.equals("-1")) assertEquals(main.getColor(R.color.StandingsRed), position.getCurrentTextColor());
        }

        // The favourite is set by the code "AURORA", while its row is found by the shown name
        // "Aurora".
        FavoriteTeamManager.setFavoriteTeam("AURORA");
        settle();
        // The cast expects row backgrounds to be ColorDrawables.
        int favourite = ((ColorDrawable) row("Aurora").getBackground()).getColor();
        StandingsItemDTO other = (StandingsItemDTO) standings.get(0);
        // This compares against the first standings entry, so the check needs that entry not to be
        // Aurora.
        assertNotEquals(favourite, ((ColorDrawable) row(other.teamName).getBackground()).getColor());
    }

    @Test
    public void yearFilterShowsAPastSeasonAndComesBack() {
        openStandings();
        List<String> current = shown(R.id.teamName);

        // The bundled 2024 table (classification_data_a_2024) starts with Itapoã.
        pickYear("2024");
        assertEquals("Itapoã", shown(R.id.teamName).get(0));
        assertEquals("1", shown(R.id.teamPosition).get(0));

        // Picking the current year again must restore the same team order as before the past
        // season was shown.
        pickYear(String.valueOf(AppConfigManager.getInstance().getCurrentYear()));
        assertEquals(current, shown(R.id.teamName));
    }

    @Test
    public void switchingChampionshipShowsItsGroups() {
        openStandings();
        // A past year is picked before the switch, so the switch happens from a past-season view;
        // the test then expects two group titles and eight team rows in total.
        pickYear("2024");
        CurrentChampionshipManager.setCurrentChampionship("brasileirao-serie-b-2026");
        settle();
        assertEquals(List.of("GRUPO A", "GRUPO B"), shown(R.id.title));
        assertEquals(8, shown(R.id.teamName).size());
    }
}
