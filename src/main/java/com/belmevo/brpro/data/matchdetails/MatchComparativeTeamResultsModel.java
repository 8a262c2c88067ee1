/*
 * Holds one team's table figures and its recent match results for the comparison view, with every
 * figure already a String so a view can show it as is. The constructor and setters store what they
 * are given: nothing is parsed, checked or derived here. So goalsDifference and utilization need
 * not agree with goalsFor, goalsAgainst, wins or games. The latestMatches list is kept by
 * reference, so changes its owner makes show through getLatestMatches.
 */
package com.belmevo.brpro.data.matchdetails;

import com.belmevo.brpro.managers.data.ChampionshipDataManager;

import java.util.ArrayList;

public class MatchComparativeTeamResultsModel {

    /**
     * Recent results in whatever order the caller built them; nothing here sorts, trims or checks
     * the list.
     */
    private ArrayList<ChampionshipDataManager.MatchResult> latestMatches;
    /**
     * All figures are text, so any sorting or arithmetic on them needs parsing by the caller
     * first.
     */
    private String position, points, games, wins, ties, defeats, goalsFor, goalsAgainst,
            goalsDifference, utilization;

    /**
     * Arguments are positional and the String ones share one type, so swapping two of them, such
     * as wins and ties, still compiles. Keep the order position, points, games, wins, ties,
     * defeats, goalsFor, goalsAgainst, goalsDifference, utilization.
     */
    public MatchComparativeTeamResultsModel(ArrayList<ChampionshipDataManager.MatchResult> latestMatches, String position, String points, String games, String wins, String ties, String defeats, String goalsFor, String goalsAgainst, String goalsDifference, String utilization) {
        this.latestMatches = latestMatches;
        this.position = position;
        this.points = points;
        this.games = games;
        this.wins = wins;
        this.ties = ties;
        this.defeats = defeats;
        this.goalsFor = goalsFor;
        this.goalsAgainst = goalsAgainst;
        this.goalsDifference = goalsDifference;
        this.utilization = utilization;
    }

    //region Getters

    public String getDefeats() {
        return defeats;
    }

    public String getGames() {
        return games;
    }

    public String getGoalsAgainst() {
        return goalsAgainst;
    }

    public String getGoalsDifference() {
        return goalsDifference;
    }

    public String getGoalsFor() {
        return goalsFor;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<ChampionshipDataManager.MatchResult> getLatestMatches() {
        return latestMatches;
    }

    public String getPoints() {
        return points;
    }

    public String getPosition() {
        return position;
    }

    public String getTies() {
        return ties;
    }

    public String getUtilization() {
        return utilization;
    }

    public String getWins() {
        return wins;
    }

    //endregion

    //region Setters

    public void setDefeats(String defeats) {
        this.defeats = defeats;
    }

    public void setGames(String games) {
        this.games = games;
    }

    public void setGoalsAgainst(String goalsAgainst) {
        this.goalsAgainst = goalsAgainst;
    }

    public void setGoalsDifference(String goalsDifference) {
        this.goalsDifference = goalsDifference;
    }

    public void setGoalsFor(String goalsFor) {
        this.goalsFor = goalsFor;
    }

    public void setLatestMatches(ArrayList<ChampionshipDataManager.MatchResult> latestMatches) {
        this.latestMatches = latestMatches;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setTies(String ties) {
        this.ties = ties;
    }

    public void setUtilization(String utilization) {
        this.utilization = utilization;
    }

    public void setWins(String wins) {
        this.wins = wins;
    }

    //endregion
}
