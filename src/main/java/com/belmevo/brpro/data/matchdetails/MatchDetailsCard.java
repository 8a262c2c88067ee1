/*
 * Records one card event with its period, player, role and red flag. The minute text becomes
 * timeInt through the base class's safeParseInt, which yields 0 for blank or non-numeric input.
 */
package com.belmevo.brpro.data.matchdetails;

public class MatchDetailsCard extends MatchDetailsGCSBase {
    public String period, playerName, playerRole;
    public int timeInt = 0;
    public Boolean isRed;

    public MatchDetailsCard(String timeString, String period, String playerName, String playerRole, Boolean isRed) {
        this.period = period;
        this.playerName = playerName;
        this.playerRole = playerRole;
        this.isRed = isRed;

        timeInt = safeParseInt(timeString);
    }

}
