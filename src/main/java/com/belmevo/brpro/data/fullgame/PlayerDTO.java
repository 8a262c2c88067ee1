/*
 * Describes one person in a match lineup: id, team, name, jersey number as text, field position, a
 * type code from the four constants, a separate starter int and a photo URL.
 */
package com.belmevo.brpro.data.fullgame;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PlayerDTO {

    @SuppressWarnings("CanBeFinal")
    @SerializedName("playerId")
    public String playerId;

    @SuppressWarnings({"CanBeFinal", "unused"})
    @SerializedName("teamKey")
    public String teamKey;

    @SuppressWarnings("CanBeFinal")
    @SerializedName("name")
    public String name;

    @SuppressWarnings("CanBeFinal")
    @SerializedName("jerseyNumber")
    public String jerseyNumber;

    /**
     * JSON positionInField maps to role here, not playerRole as in the goal and card types.
     */
    @SuppressWarnings("CanBeFinal")
    @SerializedName("positionInField")
    public String role;


    public static final int PLAYER_TYPE_STARTER = 0;
    public static final int PLAYER_TYPE_BENCH = 1;
    public static final int PLAYER_TYPE_COACH = 2;
    public static final int PLAYER_TYPE_REFEREE = 3;

    @SuppressWarnings({"CanBeFinal", "unused"})
    @SerializedName("playerType")
    public int playerType;

    /**
     * Nothing here ties starter to playerType; a missing playerType reads as 0,
     * PLAYER_TYPE_STARTER.
     */
    @SuppressWarnings({"CanBeFinal", "unused"})
    @SerializedName("starter")
    public int starter;

    @SuppressWarnings({"CanBeFinal", "unused"})
    @SerializedName("photoUrl")
    public String photoUrl;
}
