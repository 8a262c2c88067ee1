/*
 * Gson-mapped record of one bookmaker entry: name, key, message and logo key, two URLs, and a
 * share percentage.
 */
package com.belmevo.brpro.data.odds;

import com.google.gson.annotations.SerializedName;

public class MainScreenBookmakersConfigDTO {
    @SerializedName("bookmakerName")
    public String bookmakerName;
    @SerializedName("bookmakerKey")
    public String bookmakerKey;
    @SerializedName("bookmakerMessage")
    public String bookmakerMessage;
    @SerializedName("logoKey")
    public String logoKey;

    /**
     * Boxed Integer, so it stays null when the key is absent from the JSON instead of defaulting
     * to 0.
     */
    @SerializedName("sharePercentage")
    public Integer sharePercentage;
    @SerializedName("clickUrl")
    public String clickUrl;
    @SerializedName("impressionPixelUrl")
    public String impressionPixelUrl;
}
