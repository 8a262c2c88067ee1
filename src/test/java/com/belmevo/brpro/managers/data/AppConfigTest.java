/*
 * Checks where the app config comes from. While the server fails "/app-config/", the first start
 * uses the bundled raw/app_config, whose primary source is a fixed external host. Once the server
 * answers, a fetch replaces that config, sends exactly one update broadcast and points the
 * championship URL at the server.
 */
package com.belmevo.brpro.managers.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belmevo.brpro.AppTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class AppConfigTest extends AppTest {

    private static final String SERIE_A = "brasileirao-serie-a-2026";

    /**
     * JUnit runs AppTest's startServer first, so the server exists here. The app itself starts
     * later, so its first config request fails.
     */
    @BeforeClass
    public static void serverHasNoConfigYet() {
        server.failPrefix("/app-config/");
    }

    @Test
    public void theBundledConfigServesTheFirstStartAndTheServersConfigReplacesIt() {
        // Settling lets the failed config request finish before the bundled values are checked.
        settle();
        // First start, config server down: the bundled raw/app_config is in force.
        assertEquals("Brasileirão Série A", AppConfigManager.getInstance().getChampionshipName(SERIE_A));
        assertEquals(SERIE_A, CurrentChampionshipManager.getCurrentChampionship());
        assertTrue(ChampionshipDataManager.getInstance().getChampionshipUrl(SERIE_A, true).startsWith("https://data-primary.example/"));

        // The receiver records each update broadcast. It is registered before the fetch, so the
        // broadcast from that fetch is counted.
        List<String> updates = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent.getAction());
            }
        }, new IntentFilter(AppConfigManager.ACTION_APP_CONFIG_UPDATED));
        // Passing null stops the failures, so the next config request reaches the server.
        server.failPrefix(null);
        AppConfigManager.getInstance().fetchRemoteConfig(null);
        settle();

        assertEquals(1, updates.size());
        // The URL is the server base + "/primary/championships/" + key + "/data".
        assertEquals(server.baseUrl() + "/primary/championships/" + SERIE_A + "/data",
                ChampionshipDataManager.getInstance().getChampionshipUrl(SERIE_A, true));
    }
}
