/*
 * Each test starts main with the extras a tapped push carries and checks where main sends the
 * user. Match keys open MatchDetailsActivity once the championship has loaded. A championship key
 * switches the toolbar to that championship. "url" opens the news preview, "externalUrl" opens an
 * ACTION_VIEW intent, and "offers" puts OffersFragment in the container.
 */
package com.belmevo.brpro.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belmevo.brpro.AppTest;
import com.belmevo.brpro.R;
import com.belmevo.brpro.data.MatchDTO;
import com.belmevo.brpro.ui.main.MainActivity;
import com.belmevo.brpro.ui.matchdetails.MatchDetailsActivity;
import com.belmevo.brpro.ui.news.NewsPreviewActivity;
import com.belmevo.brpro.ui.offers.OffersFragment;
import com.google.gson.Gson;

import org.junit.Test;

/** MainActivity routes the extras a tapped push brings, one kind a test. */
public class PushRoutingTest extends AppTest {

    /**
     * Same alternating key and value convention as receive in PushNotificationTest; an odd count
     * throws on the missing value.
     */
    private static MainActivity open(String... pairs) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        for (int i = 0; i < pairs.length; i += 2) intent.putExtra(pairs[i], pairs[i + 1]);
        return startMain(intent).get();
    }

    @Test
    public void matchOpensMatchDetailsOnThatMatch() {
        MainActivity main = open("championshipKey", "brasileirao-serie-a-2026", "round", "6",
                "team1Key", "AURORA", "team2Key", "TUPINAMBA", "type", "FORMATION");
        // The match opens once its championship has loaded.
        for (int i = 0; i < 10 && shadowOf(main).peekNextStartedActivity() == null; i++) settle();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The match arrives as Gson JSON; only its team keys are checked, and the push type
        // travels as its own extra.
        MatchDTO match = new Gson().fromJson(next.getStringExtra(MatchDetailsActivity.GAME_DETAILS_EXTRA), MatchDTO.class);
        assertEquals("AURORA", match.team1Key);
        assertEquals("TUPINAMBA", match.team2Key);
        assertEquals("FORMATION", next.getStringExtra("type"));
    }

    @Test
    public void championshipSwitchesToIt() {
        MainActivity main = open("championshipKey", "brasileirao-serie-b-2026");

        // The title is read straight after start, so the switch is done by the time startMain
        // returns.
        assertEquals("Brasileirão Série B", ((TextView) main.findViewById(R.id.toolbarTitle)).getText().toString());
    }

    @Test
    public void newsUrlOpensNewsPreview() {
        MainActivity main = open("url", "https://example.com/n1", "urlTitle", "Título");

        // With no settle() call, the news preview has already been started while main was starting
        // up.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://example.com/n1", next.getStringExtra("url"));
        assertEquals("Título", next.getStringExtra("urlTitle"));
    }

    @Test
    public void externalUrlOpensView() {
        MainActivity main = open("externalUrl", "https://example.com/promo");

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://example.com/promo", next.getDataString());
    }

    @Test
    public void offersOpensOffersSection() {
        MainActivity main = open("offers", "1");

        // The section is checked through the fragment in R.id.container, not through a started
        // activity.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OffersFragment);
    }
}
