/*
 * Describes one substitution: the player leaving and the one coming in, each with a name and id,
 * plus team, field position and the time fields as received.
 */
package com.belmevo.brpro.data.fullgame;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SubstitutionDTO {

    /**
     * The JSON names differ: playerName fills playerOut and replacedByWho fills playerIn, so
     * changing an annotation breaks parsing while renaming the field does not.
     */
    @SuppressWarnings("CanBeFinal")
    @SerializedName("playerName")
    public String playerOut;

    @SuppressWarnings("CanBeFinal")
    @SerializedName("playerId")
    public String playerId;

    @SuppressWarnings("CanBeFinal")
    @SerializedName("replacedByWho")
    public String playerIn;

    @SuppressWarnings("CanBeFinal")
    @SerializedName("replacedByWhoId")
    public String replacedByWhoId;

    @SuppressWarnings({"CanBeFinal", "unused"})
    @SerializedName("teamKey")
    public String teamKey;

    @SuppressWarnings("CanBeFinal")
    @SerializedName("positionInField")
    public String positionInField;

    @SuppressWarnings("CanBeFinal")
    @SerializedName("timePeriod")
    public String timePeriod;

    @SuppressWarnings("CanBeFinal")
    @SerializedName("timeMinute")
    public String timeMinute;

    @SuppressWarnings("CanBeFinal")
    @SerializedName("timeFormatted")
    public String timeFormatted;
}
