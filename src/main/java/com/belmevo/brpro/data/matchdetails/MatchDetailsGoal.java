/*
 * Records one goal with its period, scorer, role and contra flag; MatchGoalsWidgetModel copies
 * contra as its goal-against flag. The minute text becomes timeInt via safeParseInt, which gives 0
 * when blank or invalid.
 */
package com.belmevo.brpro.data.matchdetails;

public class MatchDetailsGoal extends MatchDetailsGCSBase {
    public String period, playerName, playerRole;
    public int timeInt = 0;
    public Boolean contra;

    public MatchDetailsGoal(String timeString, String period, String playerName, String playerRole, Boolean contra) {
        this.period = period;
        this.playerName = playerName;
        this.playerRole = playerRole;
        this.contra = contra;

        timeInt = safeParseInt(timeString);
    }

}
