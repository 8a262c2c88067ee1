/*
 * Pairs one substitution from the home side and one from the away side into a display row. The
 * constructor copies each side's incoming and outgoing player and its long-form time from
 * V3GameDetailsReplacement. A side whose replacement is null gets empty strings. The ShouldAppear
 * checks then decide per side whether there is enough to show, and both names are needed.
 */
package com.belmevo.brpro.data.gamedetail;

public class GamePlayerReplacementModel {
    private String playerInName1;
    private String playerInName2;
    private String playerOutName1;
    private String playerOutName2;
    private String time1;
    private String time2;

    public GamePlayerReplacementModel(V3GameDetailsReplacement gamePlayerReplacementHome,
                                      V3GameDetailsReplacement gamePlayerReplacementAway) {
        String tempPlayerInName1 = "";
        String tempPlayerOutName1 = "";
        String tempTime1 = "";
        String tempPlayerInName2 = "";
        String tempPlayerOutName2 = "";
        String tempTime2 = "";

        // Only the whole replacement is checked for null, not its names. Side 1 always comes from
        // the home argument and side 2 from the away argument.
        if (gamePlayerReplacementHome != null) {
            // Names are copied as they are, so a null name stays null; replacement1ShouldAppear
            // later treats it as absent.
            tempPlayerInName1 = gamePlayerReplacementHome.playerIn;
            tempPlayerOutName1 = gamePlayerReplacementHome.playerOut;
            tempTime1 = V3GameDetailsGCSBase.getTempoFormattedFromString(gamePlayerReplacementHome.tempo, false);
        }

        if (gamePlayerReplacementAway != null) {
            tempPlayerInName2 = gamePlayerReplacementAway.playerIn;
            tempPlayerOutName2 = gamePlayerReplacementAway.playerOut;
            tempTime2 = V3GameDetailsGCSBase.getTempoFormattedFromString(gamePlayerReplacementAway.tempo, false);
        }

        setPlayerInName1(tempPlayerInName1);
        setPlayerOutName1(tempPlayerOutName1);
        setTime1(tempTime1);

        setPlayerInName2(tempPlayerInName2);
        setPlayerOutName2(tempPlayerOutName2);
        setTime2(tempTime2);
    }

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

    /**
     * True only when both the incoming and outgoing names are non-null, non-empty and not "-". For
     * example, in "A" with out "-" gives false. The time is not checked, so a row can appear with
     * an empty time.
     */
    public Boolean replacement1ShouldAppear() {
        if (getPlayerInName1() != null && !getPlayerInName1().isEmpty() && !getPlayerInName1().equals("-")) {
            if (getPlayerOutName1() != null && !getPlayerOutName1().isEmpty() && !getPlayerOutName1().equals("-")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Applies the same test as replacement1ShouldAppear to the away side's names.
     */
    public Boolean replacement2ShouldAppear() {
        if (getPlayerInName2() != null && !getPlayerInName2().isEmpty() && !getPlayerInName2().equals("-")) {
            if (getPlayerOutName2() != null && !getPlayerOutName2().isEmpty() && !getPlayerOutName2().equals("-")) {
                return true;
            }
        }

        return false;
    }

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
}
