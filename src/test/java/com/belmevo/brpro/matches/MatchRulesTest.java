/*
 * Checks ChampionshipDataManager, MatchDTO, MatchesFragment, MatchDetailsGCSBase and
 * NarrationItemDTO directly, without opening any screen. Round lookup runs against a small
 * championship built from JSON and saved under KEY, and sorting runs on hand-made lists. The state
 * labels depend on when the data for KEY was last marked updated, which the test sets through
 * preferences.
 */
package com.belmevo.brpro.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belmevo.brpro.AppTest;
import com.belmevo.brpro.data.MatchDTO;
import com.belmevo.brpro.data.livecomments.NarrationItemDTO;
import com.belmevo.brpro.data.matchdetails.MatchDetailsGCSBase;
import com.belmevo.brpro.ui.matches.MatchesFragment;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.utils.PrefsHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/** The rules the matches list and the match details rest on. */
public class MatchRulesTest extends AppTest {

    private static final String KEY = "brasileirao-serie-a-2026";

    /**
     * Builds one feed match item: r is the round, k1 and k2 are the team keys, dt is the display
     * date at 16:00 in 2020, and mi is the same moment in epoch milliseconds. GregorianCalendar
     * months start at 0, hence month - 1.
     */
    private static String match(int round, String team1, String team2, int day, int month) {
        long millis = new GregorianCalendar(2020, month - 1, day, 16, 0).getTimeInMillis();
        return String.format("{\"r\":%d,\"k1\":\"%s\",\"k2\":\"%s\",\"dt\":\"%02d/%02d/2020 - 16:00\",\"mi\":%d}",
                round, team1, team2, day, month, millis);
    }

    /**
     * Noon of the given day, so a date never falls on a day boundary.
     */
    private static Date date(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day, 12, 0).getTime();
    }

    @Test
    public void roundForADate() {
        // Rounds 1 (4-5 Jan), 2 (10 Jan), 3 (17-18 Jan) and 4 (25 Jan, teams not yet known), none today.
        String json = "{\"ms\":[" + match(1, "A", "B", 4, 1) + "," + match(1, "C", "D", 5, 1) + "," + match(2, "A", "C", 10, 1)
                + "," + match(3, "B", "C", 17, 1) + "," + match(3, "A", "D", 18, 1) + "," + match(4, "-", "-", 25, 1) + "]}";
        ChampionshipDataManager data = ChampionshipDataManager.getInstance();
        // Parses the JSON and saves it under KEY, where getRoundForDate reads it.
        data.saveChampionship(data.parseChampionship(json, KEY), KEY);

        assertEquals(1, data.getRoundForDate(date(2019, 12, 1), KEY));   // before the first round
        assertEquals(1, data.getRoundForDate(date(2020, 1, 5), KEY));    // inside a round
        assertEquals(2, data.getRoundForDate(date(2020, 1, 7), KEY));    // between rounds: the next one
        assertEquals(3, data.getRoundForDate(date(2020, 1, 18), KEY));   // last day of a round
        // 25 January is round 4's date, but its teams are "-", so the answer is round 3, the last
        // round with teams.
        assertEquals(3, data.getRoundForDate(date(2020, 1, 25), KEY));   // a round without teams steps back
    }

    private static MatchDTO dated(String team1Key, String date) {
        MatchDTO match = new MatchDTO();
        match.team1Key = team1Key;
        match.matchDateString = date;
        return match;
    }

    @Test
    public void matchesSortByDateThenTeamWithUndatedLast() {
        // Expected order: E at 16:00 on 1 Jan, then A and B at 18:30 that day ordered by team key,
        // then C on 2 Jan, then the undated D (empty string) and F (null).
        ArrayList<MatchDTO> matches = new ArrayList<>();
        matches.add(dated("D", ""));
        matches.add(dated("C", "02/01/2020 - 16:00"));
        matches.add(dated("B", "01/01/2020 - 18:30"));
        matches.add(dated("A", "01/01/2020 - 18:30"));
        matches.add(dated("E", "01/01/2020 - 16:00"));
        matches.add(dated("F", null)); // a feed item without the date key
        MatchesFragment.sortMatchesByDate(matches);
        StringBuilder order = new StringBuilder();
        for (MatchDTO m : matches) order.append(m.team1Key);
        assertEquals("EABCDF", order.toString());
    }

    @Test
    public void matchStateLabels() {
        // Marks KEY's data as just updated, so live labels are still shown.
        ChampionshipDataManager.getInstance().markUpdated(KEY);
        MatchDTO match = new MatchDTO();
        match.matchState = MatchDTO.MatchState.MatchStateSecondHalf.getValue();
        // Labels carry a space on each side; the second half is highlighted and the not-started
        // state is not.
        assertEquals(" 2º tempo ", match.getGameStateAsString());
        assertTrue(match.shouldHighlightGameState());
        match.matchState = MatchDTO.MatchState.MatchStateNotStarted.getValue();
        assertEquals(" Não iniciado ", match.getGameStateAsString());
        assertFalse(match.shouldHighlightGameState());
        // An unknown state value maps to an empty label.
        match.matchState = 42;
        assertEquals("", match.getGameStateAsString());

        // Data older than three minutes drops a live label but keeps the final one.
        PrefsHelper.putDate(ChampionshipDataManager.PREFERENCES_DATA_LAST_UPDATED_PREFIX + KEY, new Date(System.currentTimeMillis() - 181000));
        match.matchState = MatchDTO.MatchState.MatchStateSecondHalf.getValue();
        assertEquals("", match.getGameStateAsString());
        match.matchState = MatchDTO.MatchState.MatchStateFinalized.getValue();
        assertEquals(" Encerrado ", match.getGameStateAsString());
        assertFalse(match.shouldHighlightGameState());
    }

    @Test
    public void minuteFormatting() {
        // Period 1T at minute 23 in the long form gives "23' do 1º tempo", and the short form
        // (true) gives the minute and the period code, as in "10' 2T". A "-" period or a negative
        // minute yields an empty string.
        assertEquals("23' do 1º tempo", MatchDetailsGCSBase.getTempoFormattedFromString("1T", 23, false));
        assertEquals("10' 2T", MatchDetailsGCSBase.getTempoFormattedFromString("2T", 10, true));
        assertEquals("5' do prorrogação", MatchDetailsGCSBase.getTempoFormattedFromString("EXT", 5, false));
        assertEquals("", MatchDetailsGCSBase.getTempoFormattedFromString("-", 5, false));
        assertEquals("", MatchDetailsGCSBase.getTempoFormattedFromString("1T", -1, false));
    }

    /**
     * Builds a narration item with only its id, period name and mm:ss moment set.
     */
    private static NarrationItemDTO item(String id, String period, String moment) {
        NarrationItemDTO item = new NarrationItemDTO();
        item.setId(id);
        item.setPeriodo(period);
        item.setMomento(moment);
        return item;
    }

    @Test
    public void narrationOrderIsNewestFirstByPeriodThenMinute() {
        List<NarrationItemDTO> items = new ArrayList<>();
        items.add(item("1", "Primeiro tempo", "09:00"));
        items.add(item("5", "Segundo tempo", "10:00"));
        items.add(item("3", "Intervalo 1", "00:00"));
        items.add(item("2", "Primeiro tempo", "45:00"));
        items.add(item("4", "Segundo tempo", "09:00"));
        items.add(item("6", "Partida encerrada", "00:00"));
        // Reversing the natural order puts the latest event first. The ids were assigned
        // chronologically, from the 09:00 first-half item (1) to the match-ended item (6), so the
        // result is 654321. Within the second half, the 10:00 item (5) comes before the 09:00 item
        // (4).
        Collections.sort(items, Collections.reverseOrder());
        StringBuilder ids = new StringBuilder();
        for (NarrationItemDTO i : items) ids.append(i.getId());
        assertEquals("654321", ids.toString());
    }
}
