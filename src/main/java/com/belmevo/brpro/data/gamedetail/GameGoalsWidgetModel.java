/*
 * Pairs one goal from each team into a display row. The constructor takes two optional
 * V3GameDetailsGoal values and formats each time with the long form of
 * V3GameDetailsGCSBase.getTempoFormattedFromString. A side whose goal or scorer name is missing
 * defaults to empty name, empty time and false. The HasName checks decide which sides have a goal
 * to show.
 */
package com.belmevo.brpro.data.gamedetail;

public class GameGoalsWidgetModel {
    private String name1;
    private String name2;
    private String time1;
    private String time2;
    private Boolean goalAgainstTeam1;
    private Boolean goalAgainstTeam2;

    public GameGoalsWidgetModel(V3GameDetailsGoal gameGoalM1, V3GameDetailsGoal gameGoalM2) {
        String tempName1 = "";
        String tempTime1 = "";
        Boolean tempGoalAgainstTeam1 = false;
        String tempName2 = "";
        String tempTime2 = "";
        Boolean tempGoalAgainstTeam2 = false;

        // The goal and its player name must both be present; a goal with a null name is treated
        // the same as no goal.
        if (gameGoalM1 != null && gameGoalM1.playerName != null) {
            tempName1 = gameGoalM1.playerName;
            tempTime1 = V3GameDetailsGCSBase.getTempoFormattedFromString(gameGoalM1.tempo, false);
            // The contra flag is copied as given, so a null Boolean stays null here rather than
            // becoming false.
            tempGoalAgainstTeam1 = gameGoalM1.contra;
        }

        if (gameGoalM2 != null && gameGoalM2.playerName != null) {
            tempName2 = gameGoalM2.playerName;
            tempTime2 = V3GameDetailsGCSBase.getTempoFormattedFromString(gameGoalM2.tempo, false);
            tempGoalAgainstTeam2 = gameGoalM2.contra;
        }

        name1 = tempName1;
        time1 = tempTime1;
        goalAgainstTeam1 = tempGoalAgainstTeam1;
        name2 = tempName2;
        time2 = tempTime2;
        goalAgainstTeam2 = tempGoalAgainstTeam2;
    }

    public Boolean getGoalAgainstTeam1() {
        return goalAgainstTeam1;
    }

    public Boolean getGoalAgainstTeam2() {
        return goalAgainstTeam2;
    }

    public String getName1() {
        return name1;
    }

    public String getName2() {
        return name2;
    }

    public String getTime1() {
        return time1;
    }

    public String getTime2() {
        return time2;
    }

    public void setGoalAgainstTeam1(Boolean goalAgainstTeam1) {
        this.goalAgainstTeam1 = goalAgainstTeam1;
    }

    public void setGoalAgainstTeam2(Boolean goalAgainstTeam2) {
        this.goalAgainstTeam2 = goalAgainstTeam2;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public void setTime1(String time1) {
        this.time1 = time1;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }

    /**
     * Returns false for null, empty or "-". A side defaulted in the constructor has an empty name
     * and so returns false.
     */
    public Boolean team1GoalHasName() {
        return !(name1 == null || name1.isEmpty() || name1.equals("-"));
    }

    public Boolean team2GoalHasName() {
        return !(name2 == null || name2.isEmpty() || name2.equals("-"));
    }

}
