/*
 * Holds one card event: team key, player name and role, time text, and an int card type meant for
 * one of the two constants below.
 */
package com.belmevo.brpro.data.fullgame.v2;

import androidx.annotation.Keep;

@Keep
public class FTCardV2 {
    public static final int CARD_TYPE_YELLOW = 0;
    public static final int CARD_TYPE_RED = 1;

    public String teamKey;
    public String playerName;
    public String playerRole;
    public String cardTime;
    public int cardType;
}
