/*
 * Carries the general settings block of the app configuration as plain Gson-filled fields: season
 * years, default championship and round, data bucket names, relative paths and logo paths, the
 * category order and two general keys. It has no behavior of its own, and any key absent from the
 * JSON leaves its field null, so readers must allow for that.
 */
package com.belmevo.brpro.data.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeneralAppConfigDTO {
    /**
     * Integer rather than int, so a missing year stays null instead of turning into 0.
     */
    @SerializedName("currentYear")
    public Integer currentYear;

    @SerializedName("previousYear")
    public Integer previousYear;

    /**
     * When set, AppConfigDTO.getDefaultChampionship looks up only this key and returns null on no
     * match, without falling back to the first championship in the list.
     */
    @SerializedName("defaultChampionshipKey")
    public String defaultChampionshipKey;

    @SerializedName("defaultRoundName")
    public String defaultRoundName;

    @SerializedName("primaryDataBucket")
    public String primaryDataBucket;

    @SerializedName("primaryExtraDataBucket")
    public String primaryExtraDataBucket;

    @SerializedName("secondaryDataBucket")
    public String secondaryDataBucket;

    @SerializedName("secondaryExtraDataBucket")
    public String secondaryExtraDataBucket;

    @SerializedName("championshipCategoriesOrder")
    public List<String> championshipCategoriesOrder;

    @SerializedName("championshipDataPath")
    public String championshipDataPath;

    @SerializedName("newsPath")
    public String newsPath;

    @SerializedName("fullMatchDataPath")
    public String fullMatchDataPath;

    @SerializedName("fullMatchStatisticsPath")
    public String fullMatchStatisticsPath;

    @SerializedName("offersPath")
    public String offersPath;

    @SerializedName("liveCommentsPath")
    public String liveCommentsPath;

    @SerializedName("championshipLogoPath")
    public String championshipLogoPath;

    @SerializedName("teamLogoPath")
    public String teamLogoPath;

    @SerializedName("bookmakerMatchesListHeaderLogoPath")
    public String bookmakerMatchesListHeaderLogoPath;

    @SerializedName("bookmakerMatchDetailsLogoPath")
    public String bookmakerMatchDetailsLogoPath;

    @SerializedName("offersMerchantLogoPath")
    public String offersMerchantLogoPath;

    @SerializedName("offersGeneralKey")
    public String offersGeneralKey;

    @SerializedName("newsGeneralKey")
    public String newsGeneralKey;
}
