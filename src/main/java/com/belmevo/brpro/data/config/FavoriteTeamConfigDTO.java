/*
 * Holds a favorite team's key, name and feature string from JSON; two methods each read one
 * character of that string as an on/off flag.
 */
package com.belmevo.brpro.data.config;

import com.google.gson.annotations.SerializedName;

public class FavoriteTeamConfigDTO {
    @SerializedName("key")
    public String key;

    @SerializedName("name")
    public String name;

    // each character is a numeric feature flag: index 0 = news, index 1 = offers
    @SerializedName("fts")
    public String features;

    public boolean hasCustomNews() {
        if (features == null || features.isEmpty() || features.length() < 1) {
            return false;
        }
        try {
            int findex0 = Character.getNumericValue(features.charAt(0));
            // Any character whose numeric value is 1 or more counts as on; '0' gives 0 and a
            // non-digit such as '-' gives -1, so both mean off.
            return findex0 >= 1;
        } catch (Exception e) {
            return false;

        }
    }

    public boolean hasCustomOffers() {
        // Needs at least two characters, so "1" reads as news on but offers off.
        if (features == null || features.isEmpty() || features.length() < 2) {
            return false;
        }
        try {
            int findex1 = Character.getNumericValue(features.charAt(1));
            return findex1 >= 1;
        } catch (Exception e) {
            return false;

        }
    }
}
