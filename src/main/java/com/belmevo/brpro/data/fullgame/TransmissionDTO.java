/*
 * Holds one title, link and icon key read by Gson from a JSON object.
 */
package com.belmevo.brpro.data.fullgame;

import com.google.gson.annotations.SerializedName;

public class TransmissionDTO {

    @SerializedName("title")
    public String title;

    @SerializedName("link")
    public String link;

    @SerializedName("iconKey")
    public String iconKey;

}
