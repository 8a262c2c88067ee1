package com.belmevo.brpro.data.gamedetail;

/**
 * Holds one goal event from the game detail data. Its constructor derives timeInt from the tempo
 * text through getTempoIntFromString, so tempo must be non-null, and text not in the half-minute
 * form gives 0.
 */
public class V3GameDetailsGoal extends V3GameDetailsGCSBase {
    public String tempo;
    public String playerName;
    public String playerRole;
    public Boolean contra;

    public int timeInt = 0;

    public V3GameDetailsGoal(String tempo, String playerName, String playerRole, Boolean contra) {
        this.tempo = tempo;
        this.playerName = playerName;
        this.playerRole = playerRole;
        this.contra = contra;
        this.timeInt = V3GameDetailsGCSBase.getTempoIntFromString(tempo);
    }
}
