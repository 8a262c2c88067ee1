/*
 * Builds one two-sided substitution row from one replacement per team, and either one may be null.
 * A present replacement supplies its incoming and outgoing names as given, plus a long-form time
 * from the base-class formatter. A null one leaves that side as empty strings.
 * replacement1ShouldAppear and replacement2ShouldAppear decide whether a view shows each side, and
 * each one requires both names to be present.
 */
package com.belmevo.brpro.data.matchdetails;

public class MatchPlayerReplacementModel {

    private String playerInName1, playerInName2, playerOutName1, playerOutName2, time1, time2;

    public MatchPlayerReplacementModel(MatchDetailsReplacement replacement1, MatchDetailsReplacement replacement2) {
        String inName1 = "", outName1 = "", inName2 = "", outName2 = "", time_1 = "", time_2 = "";

        // Unlike the cards and goals models, this does no name check, so a replacement with null
        // names stores those nulls. The ShouldAppear checks then hide that side.
        if (replacement1 != null) {
            inName1 = replacement1.playerIn;
            outName1 = replacement1.playerOut;
            time_1 = MatchDetailsReplacement.getTempoFormattedFromString(replacement1.period, replacement1.timeInt, false);
        }

        if (replacement2 != null) {
            inName2 = replacement2.playerIn;
            outName2 = replacement2.playerOut;
            time_2 = MatchDetailsReplacement.getTempoFormattedFromString(replacement2.period, replacement2.timeInt, false);
        }

        setPlayerInName1(inName1);
        setPlayerOutName1(outName1);
        setTime1(time_1);

        setPlayerInName2(inName2);
        setPlayerOutName2(outName2);
        setTime2(time_2);
    }

    //region Getters

    public String getPlayerInName1() {
        return playerInName1;
    }

    public String getPlayerInName2() {
        return playerInName2;
    }

    public String getPlayerOutName1() {
        return playerOutName1;
    }

    public String getPlayerOutName2() {
        return playerOutName2;
    }

    public String getTime1() {
        return time1;
    }

    public String getTime2() {
        return time2;
    }

    //endregion

    public Boolean replacement1ShouldAppear() {
        // A side appears only when both the incoming and the outgoing name are non-null, non-empty
        // and not "-". A substitution with only one known player stays hidden.
        return getPlayerInName1() != null && !getPlayerInName1().isEmpty() && !getPlayerInName1().equals("-") &&
                getPlayerOutName1() != null && !getPlayerOutName1().isEmpty() && !getPlayerOutName1().equals("-");
    }

    public Boolean replacement2ShouldAppear() {
        // Same test as replacement1ShouldAppear, applied to the second side's names.
        return getPlayerInName2() != null && !getPlayerInName2().isEmpty() && !getPlayerInName2().equals("-") &&
                getPlayerOutName2() != null && !getPlayerOutName2().isEmpty() && !getPlayerOutName2().equals("-");
    }

    //region Setters

    public void setPlayerInName1(String playerInName1) {
        this.playerInName1 = playerInName1;
    }

    public void setPlayerInName2(String playerInName2) {
        this.playerInName2 = playerInName2;
    }

    public void setPlayerOutName1(String playerOutName1) {
        this.playerOutName1 = playerOutName1;
    }

    public void setPlayerOutName2(String playerOutName2) {
        this.playerOutName2 = playerOutName2;
    }

    public void setTime1(String time1) {
        this.time1 = time1;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }

    //endregion
}
