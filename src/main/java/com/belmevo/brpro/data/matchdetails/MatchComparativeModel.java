/*
 * Pairs two team summaries, left and right, for a side-by-side comparison. It only holds the two
 * references passed in or set later and derives nothing from them, and neither side is checked for
 * null.
 */
package com.belmevo.brpro.data.matchdetails;

public class MatchComparativeModel {

    private MatchComparativeTeamResultsModel leftTeam, rightTeam;

    public MatchComparativeModel(MatchComparativeTeamResultsModel leftTeam, MatchComparativeTeamResultsModel rightTeam) {
        this.leftTeam = leftTeam;
        this.rightTeam = rightTeam;
    }

    public MatchComparativeTeamResultsModel getLeftTeam() {
        return leftTeam;
    }

    public MatchComparativeTeamResultsModel getRightTeam() {
        return rightTeam;
    }

    public void setLeftTeam(MatchComparativeTeamResultsModel leftTeam) {
        this.leftTeam = leftTeam;
    }

    public void setRightTeam(MatchComparativeTeamResultsModel rightTeam) {
        this.rightTeam = rightTeam;
    }
}
