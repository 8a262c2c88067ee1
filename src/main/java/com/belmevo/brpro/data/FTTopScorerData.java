/*
 * One top-scorer entry: the player's name, type, position and photo, the team's name and key, the
 * linked FTTeam, and the goal count.
 */
package com.belmevo.brpro.data;

import androidx.annotation.Keep;

@Keep
public class FTTopScorerData {
    public String name;
    public String teamName;
    public String teamKey;
    public String playerType;
    public int numberOfGoals;
    public String position;
    public String photo;
    public FTTeam team;
}
