/*
 * Robolectric test of the top scorers section: it opens the section, reads each list row's texts
 * and checks the ranking. Equal goal totals share a place and the next place skips ahead, so 6, 5,
 * 5, 4 goals give 1°, 2°, 2°, 4°. Switching the current championship must refresh the list with
 * that championship's scorers.
 */
package com.belmevo.brpro.topscorers;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmevo.brpro.AppTest;
import com.belmevo.brpro.R;
import com.belmevo.brpro.managers.data.CurrentChampionshipManager;
import com.belmevo.brpro.ui.main.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TopScorersTest extends AppTest {

    /**
     * Unlike the standings helper, every child is cast and read directly, so a row lacking the id
     * throws instead of being skipped.
     */
    private static List<String> shown(MainActivity main, int id) {
        List<String> texts = new ArrayList<>();
        ViewGroup list = main.findViewById(R.id.artilleryList);
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void tiedGoalsShareAPositionAndFollowTheChampionship() {
        MainActivity main = startMain(new Intent(Intent.ACTION_MAIN)).get();
        main.openSection(R.id.menuitem_artillery);
        settle();
        // Série A: 6, 5, 5, 4 goals.
        assertEquals(List.of("1°", "2°", "2°", "4°"), shown(main, R.id.tv_position_place).subList(0, 4));
        // Goal counts are shown zero-padded to two digits: 6 becomes "06".
        assertEquals(List.of("06", "05", "05", "04"), shown(main, R.id.gols).subList(0, 4));

        // Série B opens with two scorers on 4 goals.
        CurrentChampionshipManager.setCurrentChampionship("brasileirao-serie-b-2026");
        settle();
        // The two Série B leaders on 4 goals must both be shown as 1°.
        assertEquals(List.of("1°", "1°"), shown(main, R.id.tv_position_place).subList(0, 2));
        assertEquals("Kaio Barbosa", shown(main, R.id.name).get(0));
    }
}
