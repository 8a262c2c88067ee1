package com.belmevo.brpro.data.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChampionshipConfigDTO {
    @SerializedName("key")
    public String key;

    @SerializedName("parentKey")
    public String parentKey;

    /**
     * Sort key for AppConfigDTO.getChampionshipsSorted. An absent value deserializes to 0.
     */
    @SerializedName("order")
    public int order;

    @SerializedName("name")
    public String name;

    @SerializedName("abbvName")
    public String abbvName;

    @SerializedName("roundsNames")
    public List<String> roundsNames;

    @SerializedName("category")
    public String category;

    @SerializedName("season")
    public String season;

    @SerializedName("numberOfRounds")
    public int numberOfRounds;

    @SerializedName("features")
    public List<String> features;

    @SerializedName("hasCustomNews")
    public boolean hasCustomNews;

    @SerializedName("standingsHistoryFrom")
    public int standingsHistoryFrom;

    /**
     * Checks if the championship has a specific feature.
     * @param featureKey The key of the feature to check.
     * @return true if the feature is supported, false otherwise.
     */
    public boolean hasFeature(String featureKey) {
        // Exact, case-sensitive list membership. A missing features list means no feature is
        // supported.
        return features != null && features.contains(featureKey);
    }
}
