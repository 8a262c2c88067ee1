/*
 * Describes one card in a match: player name and id, team, field position, the time fields as
 * received, and a numeric card type matched against the two constants.
 */
package com.belmevo.brpro.data.fullgame;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CardDTO {

    @SuppressWarnings("CanBeFinal")
    @SerializedName("playerName")
    public String playerName;

    @SuppressWarnings("CanBeFinal")
    @SerializedName("playerId")
    public String playerId;

    @SuppressWarnings({"CanBeFinal", "unused"})
    @SerializedName("teamKey")
    public String teamKey;

    /**
     * The JSON key positionInField lands in playerRole, so renaming the Java field is harmless but
     * changing the annotation breaks parsing.
     */
    @SuppressWarnings("CanBeFinal")
    @SerializedName("positionInField")
    public String playerRole;

    @SuppressWarnings("CanBeFinal")
    @SerializedName("timePeriod")
    public String timePeriod;

    @SuppressWarnings("CanBeFinal")
    @SerializedName("timeMinute")
    public String timeMinute;

    @SuppressWarnings("CanBeFinal")
    @SerializedName("timeFormatted")
    public String timeFormatted;

    public static final int CARD_TYPE_YELLOW = 0;
    public static final int CARD_TYPE_RED = 1;

    /**
     * A card with no cardType in the JSON keeps the int default 0, which equals CARD_TYPE_YELLOW.
     */
    @SuppressWarnings("CanBeFinal")
    @SerializedName("cardType")
    public int cardType;
}
