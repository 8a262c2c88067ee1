/*
 * Checks the download fallback. While the server fails every "/primary/" path, fetching Serie B
 * still loads it from the secondary source and stores its 24 matches and 8 standings rows. fetch
 * waits until the server's config is in force, then records each callback's championship and
 * updated flag.
 */
package com.belmevo.brpro.managers.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belmevo.brpro.AppTest;
import com.belmevo.brpro.data.ChampionshipDTO;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ChampionshipDownloadTest extends AppTest {

    private static final String SERIE_B = "brasileirao-serie-b-2026";

    /**
     * Static lists that the fetch callback fills, one entry per call. Each test class runs in its
     * own JVM, so they start empty.
     */
    private static final List<Boolean> updated = new ArrayList<>();
    private static final List<ChampionshipDTO> loaded = new ArrayList<>();

    private static void fetch() {
        // The app config comes from the server first, as on a start that reached it.
        while (!ChampionshipDataManager.getInstance().getChampionshipUrl(SERIE_B, true).startsWith(server.baseUrl())) settle();
        // The test expects exactly one callback, with dataUpdated true.
        ChampionshipDataManager.getInstance().fetchChampionshipAsync(SERIE_B, (championship, dataUpdated) -> {
            loaded.add(championship);
            updated.add(dataUpdated);
        });
        settle();
    }

    @Test
    public void aChampionshipDownloadsFromTheSecondarySourceWhenThePrimaryFails() {
        // The failure is set before fetch, so the championship's primary request fails from the
        // start.
        server.failPrefix("/primary/");
        fetch();

        assertEquals(1, loaded.size());
        assertTrue(updated.get(0));
        assertEquals(24, loaded.get(0).matches.size());
        assertFalse(ChampionshipDataManager.getInstance().isDataMissing(SERIE_B));
        assertEquals(24, ChampionshipDataManager.getInstance().getMatches(SERIE_B).size());
        assertEquals(8, ChampionshipDataManager.getInstance().getStandings(SERIE_B).size());
    }
}
