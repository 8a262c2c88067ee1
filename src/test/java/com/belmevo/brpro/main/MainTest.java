/*
 * Drives MainActivity under Robolectric against the stub data that AppTest's feed server serves,
 * through the favorite-team picker and the back button. The first test filters the picker's team
 * list, picks a team and checks that the open news list and the offers follow it, then picks the
 * "no team" row and checks that the offers change back. The second test checks that back from a
 * section first returns to the matches screen, and that a second back shows the exit sheet, whose
 * confirm button finishes the activity. Robolectric only records the activities the app starts, so
 * the picker is built by hand from the recorded intent.
 */
package com.belmevo.brpro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.AppTest;
import com.belmevo.brpro.R;
import com.belmevo.brpro.managers.data.FavoriteTeamManager;
import com.belmevo.brpro.ui.main.ExitBottomSheetDialog;
import com.belmevo.brpro.ui.main.FavoriteTeamSelectionActivity;
import com.belmevo.brpro.ui.main.MainActivity;
import com.belmevo.brpro.ui.matches.MatchesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTest extends AppTest {

    /**
     * The menu click only records the picker's intent on the shadow. Building the activity from it
     * and settling lets the team list load before the caller searches.
     */
    private static FavoriteTeamSelectionActivity openFavoriteTeamPicker(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_favorite_team);
        Intent intent = shadowOf(main).getNextStartedActivity();
        FavoriteTeamSelectionActivity picker = Robolectric.buildActivity(FavoriteTeamSelectionActivity.class, intent).setup().get();
        settle();
        return picker;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
     * settle before reading row 0.
     */
    private static String firstRowText(MainActivity main, int listId, int textId) {
        RecyclerView list = main.findViewById(listId);
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(textId)).getText().toString();
    }

    @Test
    public void favoriteTeamSearchPickAndNoneSwitchTheNewsAndOffers() {
        MainActivity main = startMain(new Intent(Intent.ACTION_MAIN)).get();
        main.openSection(R.id.menuitem_news);
        settle();

        FavoriteTeamSelectionActivity picker = openFavoriteTeamPicker(main);
        EditText search = picker.findViewById(R.id.searchEditText);
        RecyclerView teams = picker.findViewById(R.id.teamsRecyclerView);
        // "zzz" matches no team, so the empty view must be visible. It is checked before any
        // settle.
        search.setText("zzz");
        assertTrue(picker.findViewById(R.id.emptyView).isShown());
        // The query has a circumflex and is expected to match "Aurora", so the filter is expected
        // to ignore accents.
        search.setText("aurô");
        settle();
        // The letter header and the one matching team; the "no team" row only shows unfiltered.
        assertEquals(2, teams.getAdapter().getItemCount());
        // Row 0 is the letter header and row 1 is the single matching team.
        View aurora = teams.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Aurora", ((TextView) aurora.findViewById(R.id.teamName)).getText().toString());
        aurora.performClick();
        // The pick stores the team's key, "AURORA", not its display name, and closes the picker.
        assertEquals("AURORA", FavoriteTeamManager.getCurrentFavoriteTeam());
        assertTrue(picker.isFinishing());
        settle();

        // The team has custom news and offers: the open news list follows the pick.
        assertEquals("Aurora divulga relacionados para a última rodada", firstRowText(main, R.id.news_recycler_view, R.id.rss_title));
        // The offers are opened after the pick, so they must show the team's own first offer too.
        main.openSection(R.id.menuitem_offers);
        settle();
        assertEquals("Camisa Aurora I 2026", firstRowText(main, R.id.offersList, R.id.offer_title));

        // With no filter, row 0 is the "no team" row. Clicking it clears the favorite, and the
        // open offers list falls back to the general first offer.
        picker = openFavoriteTeamPicker(main);
        ((RecyclerView) picker.findViewById(R.id.teamsRecyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertTrue(FavoriteTeamManager.isNoFavoriteTeam());
        assertEquals("Bola oficial do Brasileirão 2026", firstRowText(main, R.id.offersList, R.id.offer_title));
    }

    @Test
    public void backReturnsToMatchesThenTheExitSheetConfirmClosesTheApp() {
        MainActivity main = startMain(new Intent(Intent.ACTION_MAIN)).get();
        main.openSection(R.id.menuitem_settings);
        settle();

        // Back from settings goes to MatchesFragment and does not yet show the sheet tagged
        // "exit".
        main.onBackPressed();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MatchesFragment);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("exit"));

        // A second back, from matches, only shows the exit sheet. The activity finishes only when
        // its confirm button is clicked.
        main.onBackPressed();
        settle();
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("exit");
        assertTrue(sheet instanceof ExitBottomSheetDialog);
        assertFalse(main.isFinishing());
        sheet.getDialog().findViewById(R.id.exitConfirm).performClick();
        assertTrue(main.isFinishing());
    }
}
