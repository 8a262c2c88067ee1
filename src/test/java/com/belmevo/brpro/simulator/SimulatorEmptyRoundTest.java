/*
 * Starts with the app-config path failing, so main runs on its bundled config with no match data,
 * and the simulator shows an empty list. The test then lifts the failure, fetches the config and
 * the current championship again, and uses the clear action to check that the simulator reloads
 * the round, its round bar and its round name.
 */
package com.belmevo.brpro.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.AppTest;
import com.belmevo.brpro.R;
import com.belmevo.brpro.managers.data.AppConfigManager;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.data.CurrentChampionshipManager;
import com.belmevo.brpro.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;

/** The app starts on its bundled config (the app-config host is down), so it has no matches yet. */
public class SimulatorEmptyRoundTest extends AppTest {

    @BeforeClass
    public static void configHostDown() {
        server.failPrefix("/app-config/");
    }

    @Test
    public void roundBarComesBackAfterAnEmptyRound() {
        MainActivity main = startMain(new Intent(Intent.ACTION_MAIN)).get();
        // The championship key is captured once and used for the data and config lookups
        // throughout the test.
        String champ = CurrentChampionshipManager.getCurrentChampionship();
        main.openSection(R.id.menuitem_simulator);
        settle();
        assertTrue(ChampionshipDataManager.getInstance().isDataMissing(champ));
        RecyclerView list = main.findViewById(R.id.gameslist);
        assertEquals(0, list.getAdapter().getItemCount());

        // The feed comes back; the clear action reloads the round.
        server.failPrefix(null);
        // The config is fetched before the championship, and settle() follows each fetch, so the
        // second fetch runs against the restored config; both pass a null callback.
        AppConfigManager.getInstance().fetchRemoteConfig(null);
        settle();
        ChampionshipDataManager.getInstance().fetchCurrentChampionshipAsync(null);
        settle();
        // clickMenuItem returns true when the menu item exists and was handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_clear_simulator));
        settle();
        int round = ChampionshipDataManager.getInstance().getCurrentRound(champ);
        // The expected row count comes from the data manager rather than a fixed number, so it
        // follows whatever the feed returns for that round.
        assertEquals(ChampionshipDataManager.getInstance().getMatchesByRound(round, champ).size(), list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_rounds_bar).getVisibility());
        assertEquals(AppConfigManager.getInstance().getRoundName(champ, round),
                ((TextView) main.findViewById(R.id.roundButton)).getText().toString());
    }
}
