/*
 * Builds one two-sided row for a cards list. The constructor takes one card per team, and either
 * card may be null. Each card becomes a player name, a long-form minute string from the static
 * formatter in MatchDetailsGCSBase, and a red flag. Values start as empty strings and false, so a
 * missing card leaves that side blank rather than null. team1CardHasName and team2CardHasName then
 * tell a view whether each side has something to show.
 */
package com.belmevo.brpro.data.matchdetails;

public class MatchCardsWidgetModel {

    private String name1, name2, time1, time2;
    private Boolean redCardTeam1, redCardTeam2;

    //region Constructors

    public MatchCardsWidgetModel(MatchDetailsCard card1, MatchDetailsCard card2) {
        String cardName1 = "", cardTime1 = "", cardName2 = "", cardTime2 = "";
        Boolean shouldAppear1 = false, shouldAppear2 = false;

        //region Card 1 setup

        if (card1 != null && card1.playerName != null) {
            cardName1 = card1.playerName;
            // false selects the full labels: period 1T with timeInt 23 gives 23, then the long
            // minute suffix, then the long first-half label.
            cardTime1 = MatchDetailsCard.getTempoFormattedFromString(card1.period, card1.timeInt,
                    false);
            // isRed is copied as is, so a null isRed on the card makes getRedCardTeam1 return null
            // rather than false.
            shouldAppear1 = card1.isRed;
        }

        //endregion

        //region Card 2 setup

        if (card2 != null && card2.playerName != null) {
            cardName2 = card2.playerName;
            cardTime2 = MatchDetailsCard.getTempoFormattedFromString(card2.period, card2.timeInt,
                    false);
            shouldAppear2 = card2.isRed;
        }

        //endregion

        setName1(cardName1);
        setTime1(cardTime1);
        setRedCardTeam1(shouldAppear1);

        setName2(cardName2);
        setTime2(cardTime2);
        setRedCardTeam2(shouldAppear2);
    }

    //endregion

    //region Getters

    public String getName1() {
        return name1;
    }

    public String getName2() {
        return name2;
    }

    public Boolean getRedCardTeam1() {
        return redCardTeam1;
    }

    public Boolean getRedCardTeam2() {
        return redCardTeam2;
    }

    public String getTime1() {
        return time1;
    }

    public String getTime2() {
        return time2;
    }

    //endregion

    //region Setters

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public void setRedCardTeam1(Boolean redCardTeam1) {
        this.redCardTeam1 = redCardTeam1;
    }

    public void setRedCardTeam2(Boolean redCardTeam2) {
        this.redCardTeam2 = redCardTeam2;
    }

    public void setTime1(String time1) {
        this.time1 = time1;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }

    //endregion

    public Boolean team1CardHasName() {
        // A side counts as named only when the text is non-null, non-empty and not exactly "-";
        // the constructor's empty default fails this test.
        return name1 != null && !name1.isEmpty() && !name1.equals("-");
    }

    public Boolean team2CardHasName() {
        return name2 != null && !name2.isEmpty() && !name2.equals("-");
    }
}
