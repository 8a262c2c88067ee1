/*
 * Holds one card event from the game detail data. Its constructor derives timeInt from the tempo
 * text through getTempoIntFromString, so tempo must be non-null, and text not in the half-minute
 * form gives 0.
 */
package com.belmevo.brpro.data.gamedetail;

public class V3GameDetailsCard extends V3GameDetailsGCSBase {
    public String tempo;
    public String playerName;
    public String playerRole;
    public Boolean isRed;

    public int timeInt = 0;

    public V3GameDetailsCard(String tempo, String playerName, String playerRole, Boolean isRed) {
        this.tempo = tempo;
        this.playerName = playerName;
        this.playerRole = playerRole;
        this.isRed = isRed;
        this.timeInt = V3GameDetailsGCSBase.getTempoIntFromString(tempo);
    }
}
