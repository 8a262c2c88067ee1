/*
 * Robolectric tests of MainActivity covering the start state, drawer navigation and switching
 * championships. The shown screen is the fragment in R.id.container. Texts are checked with
 * findText, which only accepts views actually shown. clickableAncestor turns a found label into
 * the view that takes the click. Expected state is read back from CurrentChampionshipManager,
 * ChampionshipDataManager and AppConfigManager.
 */
package com.belmevo.brpro.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belmevo.brpro.AppTest;
import com.belmevo.brpro.R;
import com.belmevo.brpro.managers.data.AppConfigManager;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.data.CurrentChampionshipManager;
import com.belmevo.brpro.ui.matches.MatchesFragment;
import com.belmevo.brpro.ui.news.NewsListFragment;
import com.belmevo.brpro.ui.offers.OffersFragment;
import com.belmevo.brpro.ui.settings.SettingsFragment;
import com.belmevo.brpro.ui.simulator.SimulatorFragment;
import com.belmevo.brpro.ui.standings.StandingsFragment;
import com.belmevo.brpro.ui.topscorers.TopScorersFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

    /**
     * Championship ids as held by CurrentChampionshipManager.
     */
    private static final String SERIE_A = "brasileirao-serie-a-2026";
    private static final String SERIE_B = "brasileirao-serie-b-2026";

    @Test
    public void startsOnTheMatchesOfTheDefaultChampionshipWithItsNameAsTitle() {
        MainActivity main = startMain(new Intent(Intent.ACTION_MAIN)).get();

        assertEquals(SERIE_A, CurrentChampionshipManager.getCurrentChampionship());
        assertEquals("Brasileirão Série A", ((TextView) main.findViewById(R.id.toolbarTitle)).getText().toString());
        assertTrue(currentFragment(main) instanceof MatchesFragment);
        int round = ChampionshipDataManager.getInstance().getCurrentRound(SERIE_A);
        // The display name of the current round, built by AppConfigManager from the championship
        // and round number, must be visible somewhere in the window.
        assertNotNull(findText(main.getWindow().getDecorView(), AppConfigManager.getInstance().getRoundName(SERIE_A, round)));
    }

    @Test
    public void eachVisibleSectionOpensFromTheDrawer() {
        MainActivity main = startMain(new Intent(Intent.ACTION_MAIN)).get();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Pairs of drawer item id and expected fragment class. The sections are opened in this
        // order, each from the previous one, and the list ends on the matches so that returning to
        // them is also checked.
        Object[][] sections = {
                {R.id.menuitem_classification, StandingsFragment.class},
                {R.id.menuitem_artillery, TopScorersFragment.class},
                {R.id.menuitem_simulator, SimulatorFragment.class},
                {R.id.menuitem_news, NewsListFragment.class},
                {R.id.menuitem_offers, OffersFragment.class},
                {R.id.menuitem_settings, SettingsFragment.class},
                {R.id.menuitem_games, MatchesFragment.class},
        };
        for (Object[] section : sections) {
            // The cast is needed because the array holds Objects and the ids are stored boxed.
            int id = (Integer) section[0];
            assertTrue(menu.findItem(id).isVisible());
            menu.performIdentifierAction(id, 0);
            settle();
            // Exact class equality is used, so a subclass of the expected fragment would fail.
            assertEquals(section[1], currentFragment(main).getClass());
        }
    }

    @Test
    public void pickingAnotherChampionshipSwitchesTitleSectionsAndData() {
        MainActivity main = startMain(new Intent(Intent.ACTION_MAIN)).get();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // The simulator is opened first so that the later check can see the screen fall back when
        // the new championship lacks that section.
        menu.performIdentifierAction(R.id.menuitem_simulator, 0);
        settle();

        main.findViewById(R.id.toolbarTitle).performClick();
        settle();
        // The title click is expected to open a dialog; its window's view tree is searched for the
        // option.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The found text may itself not be clickable, so the click goes to its nearest clickable
        // ancestor.
        clickableAncestor(findText(sheet, "Brasileirão Série B")).performClick();
        settle();

        assertEquals(SERIE_B, CurrentChampionshipManager.getCurrentChampionship());
        assertEquals("Brasileirão Série B", ((TextView) main.findViewById(R.id.toolbarTitle)).getText().toString());
        // Serie B has no simulator: its entry goes and the screen falls back to the matches.
        assertFalse(menu.findItem(R.id.menuitem_simulator).isVisible());
        assertFalse(menu.findItem(R.id.menuitem_offers).isVisible());
        assertTrue(currentFragment(main) instanceof MatchesFragment);
        // A team of the Série B data must now be visible on screen.
        assertNotNull(findText(main.getWindow().getDecorView(), "Vila Cabocla"));
    }

    private static Fragment currentFragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly and for which
     * isShown is true, which needs the view and all its ancestors visible. Hidden matches are
     * passed over and the search goes on; it returns null when nothing matches. It is
     * package-visible, so other tests in this package can use it.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Climbs parents until one is clickable; if no ancestor is, the walk reaches a parent that is
     * not a View and the cast or call throws.
     */
    private static View clickableAncestor(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        return view;
    }
}
