/*
 * Gson fills this holder from a highlight's title, iconKey and link JSON keys; any absent key
 * stays null.
 */
package com.belmevo.brpro.data.fullgame;

import com.google.gson.annotations.SerializedName;

public class HighlightDTO {

    @SerializedName("title")
    public String title;

    @SerializedName("iconKey")
    public String iconKey;

    @SerializedName("link")
    public String link;
}
