/*
 * Holds one goal event: team key, scorer name and role, time text, and an int goal type meant for
 * one of the two constants below.
 */
package com.belmevo.brpro.data.fullgame.v2;

import androidx.annotation.Keep;

@Keep
public class FTGoalV2 {
    public static final int GOAL_TYPE_NORMAL = 0;
    public static final int GOAL_TYPE_CONTRA = 1;

    public String teamKey;
    public String playerName;
    public String playerRole;
    public String goalTime;
    public int goalType;
}
