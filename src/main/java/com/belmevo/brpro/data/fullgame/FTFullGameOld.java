/*
 * Holds one game's record as public fields: round, both team keys and formations, series, two URLs
 * and its player entries. @Keep preserves it under code shrinking.
 */
package com.belmevo.brpro.data.fullgame;

import androidx.annotation.Keep;

import com.belmevo.brpro.managers.data.FTDataManager;

import java.util.ArrayList;

@Keep
public class FTFullGameOld {
    public int round;
    public String team1Key;
    public String team2Key;
    public String team1Formation;
    public String team2Formation;
    public FTDataManager.SerieType serie;
    public String bestMomentsUrl;
    public String gameUrl;
    public ArrayList<FTFullPlayerOld> players;
}
