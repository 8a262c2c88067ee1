/*
 * Drives the match details screen through the two ways it opens: from MainActivity's matches list
 * after picking round 6, and from a push intent whose extras name the championship, round, teams
 * and a type. Each test starts the details activity from the intent MainActivity recorded as its
 * next started activity, then reads the header, the pager's current tab and the visible text of
 * the overview, lineup or live-comments fragment. Text is gathered by walking the view tree, and
 * assertShows matches each expected string against the end of a gathered line. Outgoing intents
 * for links, odds and sharing are read back from the activity's shadow.
 */
package com.belmevo.brpro.matchdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belmevo.brpro.AppTest;
import com.belmevo.brpro.R;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.ui.main.MainActivity;
import com.belmevo.brpro.ui.matchdetails.MatchDetailsActivity;
import com.belmevo.brpro.ui.matchdetails.lineup.LineupFragment;
import com.belmevo.brpro.ui.matchdetails.overview.MatchOverviewFragment;
import com.belmevo.brpro.ui.matchdetails.realtime.MatchLiveCommentsFragment;
import com.google.android.material.tabs.TabLayout;

import feedserver.FeedServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

/** The match details screen as the matches list and push extras open it. */
@Config(qualifiers = "h2000dp")
public class MatchDetailsActivityTest extends AppTest {

    /**
     * Championship key that the push extras carry and whose data the list waits for.
     */
    private static final String KEY = "brasileirao-serie-a-2026";
    private MainActivity main;

    /**
     * Creates, starts and resumes the details activity from the given intent, then settles before
     * returning it.
     */
    private MatchDetailsActivity open(Intent next) {
        MatchDetailsActivity details = Robolectric.buildActivity(MatchDetailsActivity.class, next).setup().get();
        settle();
        return details;
    }

    /** Opens round 6 from the round picker and taps the match whose home team is team1. */
    private MatchDetailsActivity openFromList(String team1) throws Exception {
        activateRemoteConfig();
        main = startMain(new Intent(Intent.ACTION_MAIN)).get();
        // Settles at most ten times and stops as soon as the championship data for KEY is present,
        // so a slow load cannot hang the test.
        for (int i = 0; i < 10 && ChampionshipDataManager.getInstance().isDataMissing(KEY); i++) settle();
        main.findViewById(R.id.roundButton).performClick();
        // Item 5 of the zero-based round list is round 6.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(5);
        settle();
        RecyclerView list = main.findViewById(R.id.gameslist);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_team_1_name);
            // Only a row whose home-team name equals team1 is clicked; a child without that view
            // yields null and is skipped.
            if (name != null && name.getText().toString().equals(team1)) list.getChildAt(i).performClick();
        }
        // The clicked row's details intent is taken from MainActivity's shadow and opened.
        return open(shadowOf(main).getNextStartedActivity());
    }

    private MatchDetailsActivity openFromPush(String team1Key, String team2Key, String type) throws Exception {
        activateRemoteConfig();
        // The extras mimic a notification for round 6 of KEY; type decides which tab the details
        // open on.
        Intent push = new Intent(Intent.ACTION_MAIN).putExtra("championshipKey", KEY).putExtra("round", "6")
                .putExtra("team1Key", team1Key).putExtra("team2Key", team2Key).putExtra("type", type);
        main = startMain(push).get();
        Intent next = shadowOf(main).getNextStartedActivity();
        // MainActivity may start the details only after a delay, so the intent is polled for up to
        // ten settles while it is still null.
        for (int i = 0; i < 10 && next == null; i++) {
            settle();
            next = shadowOf(main).getNextStartedActivity();
        }
        return open(next);
    }

    /**
     * Returns the first attached fragment of the given type, or null when none is attached.
     */
    private static <T extends Fragment> T fragment(MatchDetailsActivity details, Class<T> type) {
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is invisible or gone adds nothing, and neither does its whole subtree, so
        // hidden text cannot satisfy an assertion.
        if (view.getVisibility() != View.VISIBLE) return;
        // Each non-empty TextView adds its trimmed text plus a newline, and assertShows relies on
        // that newline.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(((TextView) view).getText().toString().trim()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    private static void assertShows(String texts, String... expected) {
        // Searching for e followed by a newline ties e to the end of a line, so for example "2"
        // does not match inside "25%", though it would match the end of "12".
        for (String e : expected) assertTrue("missing \"" + e + "\" in:\n" + texts, texts.contains(e + "\n"));
    }

    @Test
    public void aTappedMatchShowsItsHeaderAndOverview() throws Exception {
        MatchDetailsActivity details = openFromList("Aurora");
        View header = details.findViewById(R.id.app_bar_layout);
        // The header pieces are joined with single spaces: team1, its goals, the state label,
        // team2's goals, then team2.
        assertEquals("Aurora 2 Encerrado 1 Tupinambá", text(header, R.id.team1title) + " " + text(header, R.id.team1goals) + " "
                + text(header, R.id.gameState) + " " + text(header, R.id.team2goals) + " " + text(header, R.id.team2title));
        assertEquals(0, ((ViewPager) details.findViewById(R.id.pager)).getCurrentItem());
        String overview = texts(fragment(details, MatchOverviewFragment.class).getView());
        assertShows(overview,
                // basic info, with the transmissions
                "Brasileirão Série A - 6ª Rodada", FeedServer.shiftDates("15/12/2026 - 19:00"), "Arena Aurora", "TV Exemplo, Streaming Exemplo",
                // goals, cards and substitutions from the full match data
                "Fabrício Lima", "23' do 1º tempo", "Rafael Nascimento", "30' do 1º tempo", "Wesley Costa", "10' do 2º tempo",
                // comparative last results and the highlights card
                "44%", "17%", "Aurora x Tupinambá");

        // The highlights card asks first through a warning dialog, and its positive button leads
        // on to the video link.
        fragment(details, MatchOverviewFragment.class).getView().findViewById(R.id.highlight_widget).performClick();
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued on the main looper, so the click's work completes before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/videos/aurora-tupinamba-melhores-momentos", shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void theOverviewShowsOddsThatOpenTheBookmaker() throws Exception {
        // A GOAL push for this pair opens on page 0, the overview, where the odds widget is
        // visible.
        MatchDetailsActivity details = openFromPush("CAPIBARIBE", "SERRA_AZUL", "GOAL");
        assertEquals(0, ((ViewPager) details.findViewById(R.id.pager)).getCurrentItem());
        View odds = fragment(details, MatchOverviewFragment.class).getView().findViewById(R.id.odds_widget);
        assertEquals(View.VISIBLE, odds.getVisibility());
        assertShows(texts(odds), "3.13", "3.22", "2.75");
        odds.performClick();
        assertEquals("https://example.com/bet", shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFormationPushOpensTheLineupTab() throws Exception {
        MatchDetailsActivity details = openFromPush("AURORA", "TUPINAMBA", "FORMATION");
        ViewPager pager = details.findViewById(R.id.pager);
        // The lineup page is identified by the adapter's title for the current item rather than by
        // its index.
        assertEquals("Escalação", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertShows(texts(fragment(details, LineupFragment.class).getView()),
                "4-4-2", "Bruno Mendes", "Kaio Nascimento", "Marcos Freitas", "Pedro Mendes", "Henrique Rodrigues", "Léo Campos");
    }

    @Test
    public void liveCommentsShowTheNewestFirstAndTheirTimerRefetches() throws Exception {
        MatchDetailsActivity details = openFromList("Capibaribe");
        ((TabLayout) details.findViewById(R.id.game_detail_tab_layout)).getTabAt(2).select();
        // The tab at index 2 selected above is the live-comments tab; settling runs pending work
        // before that fragment's view is looked up.
        settle();
        View tab = fragment(details, MatchLiveCommentsFragment.class).getView();
        RecyclerView rows = tab.findViewById(R.id.real_time_rv);
        // A measure and layout pass, 1080 wide and up to 20000 high, makes the RecyclerView bind
        // its rows, since getChildAt finds nothing before layout.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        // Child 0 is the newest comment, a foul at minute 24.
        View newest = rows.getChildAt(0);
        assertTrue(text(newest, R.id.description_tv), text(newest, R.id.description_tv).startsWith("Falta perigosa"));
        assertEquals("24'", text(newest, R.id.time_tv));
        View oldest = rows.getChildAt(rows.getChildCount() - 1);
        // The oldest row hides its time with INVISIBLE and carries the kick-off label instead.
        assertEquals(View.INVISIBLE, oldest.findViewById(R.id.time_tv).getVisibility());
        assertEquals("Começo de jogo", text(oldest, R.id.important_action_tv));

        // The next poll finds the feed down and shows the retry view.
        server.failPrefix("/");
        // Advancing the main looper by five seconds lets the comments timer fire its refetch
        // against the failing server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        // The failures are switched off again before the assertion, so they do not outlast this
        // test.
        server.failPrefix(null);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void shareSendsTheHeaderScreenshotThroughTheFileProvider() throws Exception {
        MatchDetailsActivity details = openFromList("Aurora");
        // Options item 0 is the share action; settling lets the screenshot be written before the
        // chooser is read.
        details.onOptionsItemSelected(shadowOf(details).getOptionsMenu().getItem(0));
        settle();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.belmevo.brpro.fileprovider", image.getAuthority());
        // The shared image lives under cacheDir/images, is named by the URI's last path segment,
        // and must not be empty.
        assertTrue(new File(new File(details.getCacheDir(), "images"), image.getLastPathSegment()).length() > 0);
    }
}
