/*
 * Shared base for the card, goal and substitution events, giving them three helpers. A static
 * formatter turns a period code and a minute into display text from string resources. A parser
 * maps a "period-minute" string to a single minute count. safeParseInt is the helper the subclass
 * constructors use for their minute text. Formatting reads its strings through the application's
 * static context, so that context must be set before any call.
 */
package com.belmevo.brpro.data.matchdetails;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.utils.AppUtils;

import java.util.regex.Pattern;

public class MatchDetailsGCSBase {

    public static String getTempoFormattedFromString(String period, int time, Boolean abreviado) {
        // Returns "" for a null, empty, "-" or single-space period, or for a negative minute;
        // minute 0 still formats.
        if (period != null && !period.isEmpty() && !period.equals("-") && !period.equals(" ") && time >= 0) {

            // abreviado picks the short resource set; any period other than 1T or 2T falls to the
            // overtime label.
            if (abreviado) {
                String per;
                if (period.equals("1T")) {
                    per = BrProApplication.sAppContext.getString(R.string.game_details_goals_cards_subs_first_half_abbrv);
                }
                else if (period.equals("2T")) {
                    per = BrProApplication.sAppContext.getString(R.string.game_details_goals_cards_subs_second_half_abbrv);
                }
                else {
                    per = BrProApplication.sAppContext.getString(R.string.game_details_goals_cards_subs_overtime_abbrv);
                }

                // The result is minute, suffix and period label joined with nothing added between
                // them. For example, 45 in 2T gives 45, the short minute suffix and the short
                // second-half label.
                return time + BrProApplication.sAppContext.getString(R.string.game_details_goals_cards_subs_minute_sufix_abbrv) +
                        per;
            }
            else {
                String per;
                if (period.equals("1T")) {
                    per = BrProApplication.sAppContext.getString(R.string.game_details_goals_cards_subs_first_half);
                }
                else if (period.equals("2T")) {
                    per = BrProApplication.sAppContext.getString(R.string.game_details_goals_cards_subs_second_half);
                }
                else {
                    per = BrProApplication.sAppContext.getString(R.string.game_details_goals_cards_subs_overtime);
                }

                return time + BrProApplication.sAppContext.getString(R.string.game_details_goals_cards_subs_minute_sufix) +
                        per;
            }

        }

        return "";
    }

    public static int getTempoIntFromString(String time) {
        if (!AppUtils.isBlank(time)) {
            try {
                // Pattern.quote makes the dash a literal split token. "2T-30" gives two parts,
                // while text that splits into any other number of parts returns 0.
                String[] parts = time.split(Pattern.quote("-"));
                if (parts != null && parts.length == 2) {
                    String period = parts[0];
                    String timeString = parts[1];

                    if (period != null && !period.isEmpty() && timeString != null && !timeString.isEmpty()) {
                        int minute, extraTime;

                        if (period.equals("1T")) {
                            extraTime = 0;
                        }
                        else {
                            // Every period except 1T adds 50, so "2T-30" returns 80 and "1T-30"
                            // returns 30.
                            extraTime = 50;
                        }

                        // A non-numeric minute throws here; the empty catch then falls through to
                        // the final return of 0.
                        minute = Integer.parseInt(timeString);

                        return minute + extraTime;

                    }

                }
            }
            catch (Exception e) {

            }
        }

        return 0;
    }

    /**
     * Blank or unparseable text becomes 0, so a missing minute cannot be told apart from minute 0.
     */
    protected int safeParseInt(String value) {
        if (AppUtils.isBlank(value)) {
            return 0;
        }
        else {
            try {
                return Integer.parseInt(value);
            }
            catch (Exception e) {
                return 0;
            }
        }
    }
}
