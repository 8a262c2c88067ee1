package com.belmevo.brpro.data.gamedetail;

/**
 * Holds one substitution event. Its constructor derives timeInt from tempo through
 * getTempoIntFromString, so tempo must be non-null, and unrecognised text gives 0.
 */
public class V3GameDetailsReplacement extends V3GameDetailsGCSBase {
    public String tempo;
    public String playerIn;
    public String playerOut;

    public int timeInt = 0;

    public V3GameDetailsReplacement(String tempo, String playerIn, String playerOut) {
        this.tempo = tempo;
        this.playerIn = playerIn;
        this.playerOut = playerOut;
        this.timeInt = V3GameDetailsGCSBase.getTempoIntFromString(tempo);
    }
}
