/*
 * Holds one team's standing and recent results for the comparison view. Every table figure,
 * including position, points and the goal counts, is kept as a String exactly as passed in, so any
 * formatting or arithmetic must happen before construction. The list of latest matches is held by
 * reference: the getter returns that same list, so later changes the caller makes to it show up
 * here.
 */
package com.belmevo.brpro.data.gamedetail;

import com.belmevo.brpro.managers.data.ChampionshipDataManager;

import java.util.ArrayList;

public class GameComparativeTeamResultsModel {
    /**
     * Stored without copying; getLatestMatches and setLatestMatches share this one instance with
     * the caller.
     */
    private ArrayList<ChampionshipDataManager.MatchResult> latestMatches;
    /**
     * Text rather than numbers, so comparing or sorting these values needs parsing first: as
     * strings, "10" sorts before "9".
     */
    private String position;
    private String points;
    private String games;
    private String wins;
    private String ties;
    private String defeats;
    private String goalsFor;
    private String goalsAgainst;
    private String goalsDifference;
    /**
     * Passed through unchanged; this class does not derive it from points and games.
     */
    private String utilization;

    /**
     * Each parameter is assigned to the field of the same name. All but the first are Strings, so
     * swapping two arguments still compiles and silently puts a figure in the wrong field.
     */
    public GameComparativeTeamResultsModel(ArrayList<ChampionshipDataManager.MatchResult> latestMatches, String position, String points, String games, String wins,
                                           String ties, String defeats, String goalsFor, String goalsAgainst, String goalsDifference, String utilization) {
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
}
