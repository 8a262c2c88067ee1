/*
 * Builds one two-sided row for the goals list from one goal per team, and either goal may be null.
 * A present goal with a player name gives a name, a long-form time from the base-class formatter,
 * and its contra flag. Otherwise that side stays an empty string with false. The constructor
 * writes the fields directly rather than through the setters, so logic added to a setter would not
 * run at construction. team1GoalHasName and team2GoalHasName let a view hide an empty side.
 */
package com.belmevo.brpro.data.matchdetails;

public class MatchGoalsWidgetModel {

    private String name1, name2, time1, time2;
    private Boolean goalAgainstTeam1, goalAgainstTeam2;

    //region Constructors

    public MatchGoalsWidgetModel(MatchDetailsGoal goal1, MatchDetailsGoal goal2) {
        String goalName1 = "", goalTime1 = "", goalName2 = "", goalTime2 = "";
        Boolean shouldAppear1 = false, shouldAppear2 = false;

        //region Goal 1 setup

        if (goal1 != null && goal1.playerName != null) {
            goalName1 = goal1.playerName;
            goalTime1 = MatchDetailsGoal.getTempoFormattedFromString(goal1.period, goal1.timeInt,
                    false);
            // contra is copied unchanged, so a null contra yields a null goal-against flag rather
            // than false.
            shouldAppear1 = goal1.contra;
        }

        //endregion

        //region Goal 2 setup

        if (goal2 != null && goal2.playerName != null) {
            goalName2 = goal2.playerName;
            goalTime2 = MatchDetailsGoal.getTempoFormattedFromString(goal2.period, goal2.timeInt,
                    false);
            shouldAppear2 = goal2.contra;
        }

        //endregion

        name1 = goalName1;
        time1 = goalTime1;
        goalAgainstTeam1 = shouldAppear1;

        name2 = goalName2;
        time2 = goalTime2;
        goalAgainstTeam2 = shouldAppear2;

    }

    //endregion

    //region Getters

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

    //endregion

    //region Setters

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

    //endregion

    public Boolean team1GoalHasName() {
        // Returns false for null, empty or exactly "-", which includes the empty default left when
        // the goal was missing.
        return name1 != null && !name1.isEmpty() && !name1.equals("-");
    }

    public Boolean team2GoalHasName() {
        return name2 != null && !name2.isEmpty() && !name2.equals("-");
    }

}
