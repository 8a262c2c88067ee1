/*
 * Holds one match: teams, score, penalties, a numeric state code, a date string with a weekday
 * prefix, and an odds string. Helper methods interpret these fields. The state code maps to
 * GameState by position, which drives highlighting and a localized label. The date string is
 * parsed into a Date, with a far-future fallback when it cannot be read. Identifier strings join
 * the keys together. The state label also depends on how recently FTDataManager updated the
 * selected serie, and favorite detection reads UserSession.
 */
package com.belmevo.brpro.data;

import android.text.format.DateFormat;

import androidx.annotation.Keep;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.managers.data.FTDataManager;
import com.belmevo.brpro.managers.data.SelectedSerieHolder;
import com.belmevo.brpro.managers.data.UserSession;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.RoundDateHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

@Keep
public class FTGame {
    /**
     * Each constant's number equals its declaration position, which getGameState relies on when it
     * indexes values() with the raw code.
     */
    public enum GameState {
        GameStateUnknown(0),
        GameStateInterrupted(1),
        GameStateNotStarted(2),
        GameStateNotStartedButWithLineUp(3),
        GameStateDelayed(4),
        GameStateFirstHalf(5),
        GameStateFirstInterval(6),
        GameStateSecondHalf(7),
        GameStateRunning(8),
        GameStateFinalized(9),
        GameStateSecondInterval(10),
        GameStateThirdInterval(11),
        GameStateExtraTimeFirstHalf(12),
        GameStateExtraTimeSecondHalf(13),
        GameStateExtraTimePenalties(14),
        GameStateCanceled(15),
        GameStatePostponed(16),
        GameStateMatchOvertimeGeneric(17);

        private final int value;

        GameState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public int round;
    public String innerRound;
    public String date;
    public String   team1Name;
    public String   team1Key;
    public String   team2Name;
    public String   team2Key;

    public String   placeName;
    public int      pointsTeam1;
    public int      pointsTeam2;
    public int      penaltisTeam1;
    public int      penaltisTeam2;
    /**
     * Raw state code. Compare it with GameState.getValue() or convert it through getGameState,
     * which maps unknown codes to GameStateUnknown.
     */
    public int      state;
    public String championshipKey;
    public Integer time; // minuto do jogo EM TEMPO REAL, para colocar embaixo do placar

    /**
     * Counted as filled only when it contains exactly three '#' characters.
     */
    public String odds;

    public FTTeam team1;
    public FTTeam team2;

    private Date dateAsDate;

    private boolean hasThreeHashes(String v) {
        if (AppUtils.isNullOrEmpty(v))
            return false;

        // Counts '#' by the length lost when they are removed. For example, "a#b#c#d" has length
        // 7, and 4 without the hashes, giving 3.
        int count = v.length() - v.replace("#", "").length();
        return count == 3;
    }

    /**
     * Returns true for null, empty, or any '#' count other than three; for example, "1#2#3" has
     * two hashes and counts as empty.
     */
    public Boolean fastCheckEmptyOddsNumbers() {
        return !hasThreeHashes(odds);
    }

    /**
     * True for all in-play states, including intervals and penalties. It is false for unknown,
     * interrupted, not started, lineup-only, delayed, finalized, canceled and postponed.
     */
    public Boolean shouldHighlightGameState() {
        return state == GameState.GameStateFirstHalf.getValue()
                || state == GameState.GameStateFirstInterval.getValue()
                || state == GameState.GameStateSecondHalf.getValue()
                || state == GameState.GameStateSecondInterval.getValue()
                || state == GameState.GameStateThirdInterval.getValue()
                || state == GameState.GameStateExtraTimeFirstHalf.getValue()
                || state == GameState.GameStateExtraTimeSecondHalf.getValue()
                || state == GameState.GameStateExtraTimePenalties.getValue()
                || state == GameState.GameStateMatchOvertimeGeneric.getValue()
                || state == GameState.GameStateRunning.getValue();
    }

    public Boolean isGameStateFinalized() {
        return state == GameState.GameStateFinalized.getValue();
    }

    public FTGame.GameState getGameState() {
        FTGame.GameState []allStates = FTGame.GameState.values();
        // A code such as -1 or 99 would index out of bounds, so it returns GameStateUnknown
        // instead.
        if (state < 0 || state >= allStates.length) {
            return FTGame.GameState.GameStateUnknown;
        }

        return FTGame.GameState.values()[state];
    }

    public String getGameStateAsString() {
        String result = "";
        // GameStateUnknown reaches default and leaves the label empty.
        switch (getGameState()) {
            case GameStateNotStarted: {
                result = BrProApplication.sAppContext.getString(R.string.game_state_not_started);
                break;
            }
            case GameStateInterrupted: {
                result = BrProApplication.sAppContext.getString(R.string.game_state_interrupted);
                break;
            }
            case GameStateNotStartedButWithLineUp: {
                result = BrProApplication.sAppContext.getString(R.string.game_state_not_started_but_with_lineup);
                break;
            }
            case GameStateDelayed: {
                result = BrProApplication.sAppContext.getString(R.string.game_state_delayed);
                break;
            }
            case GameStateFirstHalf: {
                result = BrProApplication.sAppContext.getString(R.string.game_state_first_half);
                break;
            }
            case GameStateSecondHalf: {
                result = BrProApplication.sAppContext.getString(R.string.game_state_second_half);
                break;
            }
            case GameStateRunning: {
                result = BrProApplication.sAppContext.getString(R.string.game_state_running);
                break;
            }
            case GameStateFirstInterval: {
                result = BrProApplication.sAppContext.getString(R.string.game_state_interval);
                break;
            }
            case GameStateSecondInterval: {
                result = BrProApplication.sAppContext.getString(R.string.game_state_second_interval);
                break;
            }
            case GameStateThirdInterval: {
                result = BrProApplication.sAppContext.getString(R.string.game_state_third_interval);
                break;
            }
            case GameStateExtraTimeFirstHalf: {
                result = BrProApplication.sAppContext.getString(R.string.game_state_extra_time_first_half);
                break;
            }
            case GameStateExtraTimePenalties: {
                result = BrProApplication.sAppContext.getString(R.string.game_state_extra_time_penalties);
                break;
            }
            case GameStateExtraTimeSecondHalf: {
                result = BrProApplication.sAppContext.getString(R.string.game_state_extra_time_second_half);
                break;
            }
            case GameStateFinalized: {
                result = BrProApplication.sAppContext.getString(R.string.game_state_finalized);
                break;
            }
            case GameStatePostponed: {
                result = BrProApplication.sAppContext.getString(R.string.game_state_postponed);
                break;
            }
            case GameStateCanceled: {
                result = BrProApplication.sAppContext.getString(R.string.game_state_canceled);
                break;
            }
            case GameStateMatchOvertimeGeneric: {
                result = BrProApplication.sAppContext.getString(R.string.game_state_overtime_generic);
                break;
            }
            default: break;
        }

        // A non-empty label is padded with one space on each side.
        if (!result.isEmpty()) {
            result = " " + result + " ";
        }

        // Unless the game is finalized, the label is cleared when the selected serie was last
        // updated more than 180 seconds ago. This hides a live state that may be outdated.
        if (!isGameStateFinalized() && FTDataManager.getInstance().getSecondsSinceLastUpdate(SelectedSerieHolder.getSelectedSerie()) > 180) {
            result = "";
        }

        return result;
    }

    /**
     * For example, championship "A", round 5 and keys "x" and "y" give "A#5#x#y".
     */
    public String getGameIdentifier() {
        return championshipKey + "#" + round + "#" + team1Key + "#" + team2Key;
    }

    /**
     * The same round and keys joined by '-' without the championship, for example "5-x-y".
     */
    public String getSimulatorIdentifier() {
        return round + "-" + team1Key + "-" + team2Key;
    }

    /**
     * Three characters is the length of the weekday prefix that getDateAsDate strips. date must
     * not be null.
     */
    public Boolean hasDate() {
        return !date.isEmpty() && date.length() >= 3;
    }

    /**
     * The Date(Long.MAX_VALUE) fallback sorts after every real date and is what
     * getDateFormattedWithoutYear checks for.
     */
    public Date getDateAsDate() {
        if (date.isEmpty() || date.length() < 3) {
            return new Date(Long.MAX_VALUE);
        }

        // Strings shorter than 20 characters are read as date-only: spaces are removed and the
        // rest is split on '/' into day, month and year. Parse errors in this branch are not
        // caught.
        if (date.length() < 20) {
            // skip the three-letter weekday prefix
            String dateString = date.substring(3,date.length()).replace(" ", "");
            String[] parsedDate = dateString.split("/");

            int dayValue = Integer.parseInt(parsedDate[0]); // day of the month
            // Converts to a zero-based month before calling createDate; for example, a month part
            // of 3 is passed as 2.
            int monthValue = Integer.parseInt(parsedDate[1]) - 1;
            int yearValue = Integer.parseInt(parsedDate[2]); // year

            Date parsedRawDate = RoundDateHelper.createDate(dayValue, monthValue, yearValue, false);
            return parsedRawDate;
        }

        SimpleDateFormat dateFormat;
        // skip the three-letter weekday prefix
        String dateString = date.substring(3,date.length());

        // Longer strings must hold day/month/year, then " - ", then a 24-hour time. The pattern is
        // parsed in the device's default time zone.
        dateFormat = new SimpleDateFormat("dd/MM/yyyy" + " - HH:mm");

        Date parsedDate = null;
        try {
            parsedDate = dateFormat.parse(dateString);
        } catch (Exception e) {
            return new Date(Long.MAX_VALUE);
        }
        return parsedDate;
    }

    public void setDateAsDate(Date date) {
        dateAsDate = date;
    }

    /**
     * Removes a fixed year suffix from the raw string; a null date is returned unchanged.
     */
    public String dateWithoutYear() {
        if (date != null) {
            return date.replace("/2025", "");
        }
        return date;
    }

    public String getDateFormattedWithoutYear() {

        Date date = getDateAsDate();

        // The far-future value means the date could not be read, so the raw string is shown
        // instead.
        if (date == null || date.getTime() == Long.MAX_VALUE) {
            return this.date;
        }

        DateFormat formatter = new DateFormat();

        /* Caso 1: sem horário definido */
        if (date.getMinutes() == 0 && date.getHours() == 0) {
            // Exactly 00:00 is treated as no kickoff time. Weekday and month names come from the
            // default locale.
            return (String) DateFormat.format("EEE, dd 'de' MMM", date);
        }

        /* Caso 2: com horário */
        return (String) DateFormat.format("EEE, dd 'de' MMM - HH:mm", date);
    }

    /**
     * False when no favorite is stored; otherwise true if either team's key equals it.
     */
    public Boolean hasFavoriteTeam() {
        String favTeam = UserSession.getFavoriteTeamKey();

        if (favTeam == null || favTeam.isEmpty())
            return false;

        return favTeam.equals(team1Key) || favTeam.equals(team2Key);
    }

    /**
     * For example, keys "aaa" and "bbb" with points 2 and 1 give "aaa 2 x 1 bbb".
     */
    public String printGameSimulatorStatus() {
        return team1Key + " " + pointsTeam1 + " x " + pointsTeam2 + " " + team2Key;
    }
}
