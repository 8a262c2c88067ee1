/*
 * Converts event time texts in half-minute form, such as "1T-23", into either display text or a
 * sortable integer. Both static methods split on the literal "-" and act only when exactly two
 * non-empty parts result; anything else gives empty text or 0. Display text is built from
 * localized strings through the application's static context, which must be set before formatting
 * is called.
 */
package com.belmevo.brpro.data.gamedetail;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;

import java.util.regex.Pattern;

public class V3GameDetailsGCSBase {

    public static String getTempoFormattedFromString(String tempoAsString, Boolean shorten) {
        String tempoFormatted = tempoAsString;
        String halfSufixFormatted = "";

        // Null, empty, "-" and a single space are all rejected up front, and each gives empty
        // text.
        if (tempoAsString != null && !tempoAsString.isEmpty() && !tempoAsString.equals("-") && !tempoAsString.equals(" ")) {
            String[] tempoComponents = tempoAsString.split(Pattern.quote("-"));
            if (tempoComponents != null && tempoComponents.length == 2) {
                String halfSufix = tempoComponents[0];
                String tempoSufix = tempoComponents[1];
                if (halfSufix != null && !halfSufix.isEmpty() && tempoSufix != null && !tempoSufix.isEmpty()) {
                    if (shorten) {
                        // Any half other than "1T" is labelled as the second half, so "2T-10" and
                        // "3T-10" format the same way.
                        halfSufixFormatted = halfSufix.equals("1T") ? BrProApplication.sAppContext.getString(R.string.game_details_goals_cards_subs_first_half_abbrv) : BrProApplication.sAppContext.getString(R.string.game_details_goals_cards_subs_second_half_abbrv);
                        tempoFormatted = tempoSufix + BrProApplication.sAppContext.getString(R.string.game_details_goals_cards_subs_minute_sufix_abbrv) + halfSufixFormatted;
                    } else {
                        halfSufixFormatted = halfSufix.equals("1T") ? BrProApplication.sAppContext.getString(R.string.game_details_goals_cards_subs_first_half) : BrProApplication.sAppContext.getString(R.string.game_details_goals_cards_subs_second_half);
                        tempoFormatted = tempoSufix + BrProApplication.sAppContext.getString(R.string.game_details_goals_cards_subs_minute_sufix) + halfSufixFormatted;
                    }
                } else {
                    tempoFormatted = "";
                }
            } else {
                tempoFormatted = "";
            }
        } else {
            tempoFormatted = "";
        }

        return tempoFormatted;
    }

    /**
     * Needs a non-null input, and the minute part must be a plain integer for parseInt. The text
     * "-" alone splits into no parts and returns 0.
     */
    public static int getTempoIntFromString(String tempoAsString) {
        int tempoFormatted = 0;
        String[] tempoComponents = tempoAsString.split(Pattern.quote("-"));

        if (tempoComponents != null && tempoComponents.length == 2) {
            String halfSufix = tempoComponents[0];
            String tempoSufix = tempoComponents[1];
            if (halfSufix != null && !halfSufix.isEmpty() && tempoSufix != null && !tempoSufix.isEmpty()) {
                // Second-half minutes are offset by 50
                int minutes = halfSufix.equals("1T") ? 0 : 50;
                // For example, "1T-23" gives 23 and "2T-10" gives 60.
                tempoFormatted = minutes + Integer.parseInt(tempoSufix);
            }
        }

        return tempoFormatted;
    }
}
