/*
 * Pairs one card event from each team into a single display row. The constructor reads two
 * optional V3GameDetailsCard values and formats their time text through V3GameDetailsGCSBase. A
 * side whose card or player name is missing gets empty text and no red card. The HasName checks
 * then tell a view which side has a card to show.
 */
package com.belmevo.brpro.data.gamedetail;

public class GameCardsWidgetModel {
    private String name1;
    private String name2;
    private String time1;
    private String time2;
    private Boolean redCardTeam1;
    private Boolean redCardTeam2;

    public GameCardsWidgetModel(V3GameDetailsCard gameCardM1, V3GameDetailsCard gameCardM2) {
        String tempName1 = "";
        String tempTime1 = "";
        Boolean tempRedCardTeam1 = false;
        String tempName2 = "";
        String tempTime2 = "";
        Boolean tempRedCardTeam2 = false;

        // A missing card or a card with a null player name leaves side 1 at empty name, empty time
        // and false, so a row can show one team's card alone.
        if (gameCardM1 != null && gameCardM1.playerName != null) {
            tempName1 = gameCardM1.playerName;
            tempTime1 = V3GameDetailsGCSBase.getTempoFormattedFromString(gameCardM1.tempo, false);
            // The flag is copied as given, so a card built with a null Boolean makes
            // getRedCardTeam1 return null rather than false.
            tempRedCardTeam1 = gameCardM1.isRed;
        }

        if (gameCardM2 != null && gameCardM2.playerName != null) {
            tempName2 = gameCardM2.playerName;
            tempTime2 = V3GameDetailsGCSBase.getTempoFormattedFromString(gameCardM2.tempo, false);
            tempRedCardTeam2 = gameCardM2.isRed;
        }

        setName1(tempName1);
        setTime1(tempTime1);
        setRedCardTeam1(tempRedCardTeam1);
        setName2(tempName2);
        setTime2(tempTime2);
        setRedCardTeam2(tempRedCardTeam2);
    }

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

    /**
     * Null, empty and the placeholder "-" all count as no name. A side defaulted in the
     * constructor has an empty name, so it reports false.
     */
    public Boolean team1CardHasName() {
        return !(name1 == null || name1.isEmpty() || name1.equals("-"));
    }

    public Boolean team2CardHasName() {
        return !(name2 == null || name2.isEmpty() || name2.equals("-"));
    }
}
