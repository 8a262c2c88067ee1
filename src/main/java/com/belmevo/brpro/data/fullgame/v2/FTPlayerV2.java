/*
 * Holds one person listed for a game: team key, name, role, free extra text, and an int playerType
 * meant for one of the four constants below.
 */
package com.belmevo.brpro.data.fullgame.v2;

import androidx.annotation.Keep;

@Keep
public class FTPlayerV2 {
    public static final int PLAYER_TYPE_PLAYER = 0;
    public static final int PLAYER_TYPE_RESERVA = 1;
    public static final int PLAYER_TYPE_TECNICO = 2;
    public static final int PLAYER_TYPE_ARBITRO = 3;

    public String teamKey;
    public String name;
    public String role;
    public String extra;
    public int playerType;
}
