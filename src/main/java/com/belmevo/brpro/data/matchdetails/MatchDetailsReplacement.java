/*
 * Records one substitution with its period and its incoming and outgoing players. The minute text
 * becomes timeInt via safeParseInt, which gives 0 on blank or bad input.
 */
package com.belmevo.brpro.data.matchdetails;

public class MatchDetailsReplacement extends MatchDetailsGCSBase {
    public String period, playerIn, playerOut;
    public int timeInt = 0;

    public MatchDetailsReplacement(String timeString, String period, String playerIn, String playerOut) {
        this.period = period;
        this.playerIn = playerIn;
        this.playerOut = playerOut;

        timeInt = safeParseInt(timeString);
    }

}
