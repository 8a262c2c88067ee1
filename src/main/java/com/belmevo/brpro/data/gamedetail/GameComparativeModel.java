/*
 * Pairs two team result summaries for a side-by-side comparison. Both are stored by reference
 * exactly as given and can be swapped out through the setters.
 */
package com.belmevo.brpro.data.gamedetail;

public class GameComparativeModel {
    private GameComparativeTeamResultsModel leftTeam;
    private GameComparativeTeamResultsModel rightTeam;

    /**
     * Neither argument is checked, so a null side is stored and later returned as null.
     */
    public GameComparativeModel(GameComparativeTeamResultsModel leftTeam, GameComparativeTeamResultsModel rightTeam) {
        this.leftTeam = leftTeam;
        this.rightTeam = rightTeam;
    }

    public GameComparativeTeamResultsModel getLeftTeam() {
        return leftTeam;
    }

    public GameComparativeTeamResultsModel getRightTeam() {
        return rightTeam;
    }

    public void setLeftTeam(GameComparativeTeamResultsModel leftTeam) {
        this.leftTeam = leftTeam;
    }

    public void setRightTeam(GameComparativeTeamResultsModel rightTeam) {
        this.rightTeam = rightTeam;
    }
}
