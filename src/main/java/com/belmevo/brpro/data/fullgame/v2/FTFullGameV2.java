/*
 * Holds one game's record as public fields. Goals, players, cards and substitutions each sit in
 * their own list of the v2 event types, alongside team keys, formations, series and text extras
 * such as referee and transmission.
 */
package com.belmevo.brpro.data.fullgame.v2;

import androidx.annotation.Keep;

import com.belmevo.brpro.managers.data.FTDataManager;

import java.util.ArrayList;

@Keep
public class FTFullGameV2 {
    public int round;
    public String team1Key;
    public String team2Key;
    public ArrayList<FTGoalV2> goals;
    public ArrayList<FTPlayerV2> players;
    public ArrayList<FTCardV2> cards;
    public ArrayList<FTSubstitutionV2> substitutions;
    public String team1Formation;
    public String team2Formation;
    public FTDataManager.SerieType serie;
    public String bestMomentsUrl;
    public String transmission;
    public String referee;
    public String extra;
}
