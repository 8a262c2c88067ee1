package com.belmevo.brpro.data.config;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Root of the configuration JSON, filled by Gson. Any list or object absent from the JSON stays
 * null, which every helper below checks first.
 */
public class AppConfigDTO {
    @SerializedName("configVersion")
    public String configVersion;

    @SerializedName("generalConfigurations")
    public GeneralAppConfigDTO generalConfigurations;


    @SerializedName("championships")
    public List<ChampionshipConfigDTO> championships;

    @SerializedName("favTeamKeys")
    public List<FavoriteTeamConfigDTO> favTeamKeys;


    /**
     * Gets data for a specific championship.
     * @param key The key of the championship to retrieve.
     * @return The ChampionshipConfigDTO if found, otherwise null.
     */
    public ChampionshipConfigDTO getChampionshipByKey(String key) {
        if (championships == null || key == null) return null;
        for (ChampionshipConfigDTO champ : championships) {
            // Returns the first match in list order, so a duplicate key resolves to the earliest
            // entry. Entries with a null key never match.
            if (key.equals(champ.key)) {
                return champ;
            }
        }
        return null;
    }

    /**
     * Gets the first championship whose parent key matches.
     * @param parentKey The parent key to look for.
     * @return The ChampionshipConfigDTO if found, otherwise null.
     */
    public ChampionshipConfigDTO getChampionshipByParentKey(String parentKey) {
        if (championships == null || parentKey == null) return null;
        for (ChampionshipConfigDTO champ : championships) {
            if (parentKey.equals(champ.parentKey)) {
                return champ;
            }
        }
        return null;
    }

    /**
     * Retorna a lista de campeonatos ordenada pelo campo order.
     */
    public List<ChampionshipConfigDTO> getChampionshipsSorted() {
        if (championships != null) {
            // Sorts the field's own list in place and returns that same list, so the new order
            // persists for every other reader. The sort is stable, so entries with equal order
            // values keep their relative positions.
            Collections.sort(championships, new Comparator<ChampionshipConfigDTO>() {
                @Override
                public int compare(ChampionshipConfigDTO c1, ChampionshipConfigDTO c2) {
                    return Integer.compare(c1.order, c2.order);
                }
            });
        }
        return championships;
    }

    /**
     * Gets the default championship specified in the general configurations.
     * If not specified, it returns the first championship in the list, or null.
     * @return The default ChampionshipConfigDTO.
     */
    public ChampionshipConfigDTO getDefaultChampionship() {
        if (generalConfigurations != null && generalConfigurations.defaultChampionshipKey != null) {
            // A configured key that matches no championship gives null here. The fallback to the
            // first entry applies only when no key is set.
            return getChampionshipByKey(generalConfigurations.defaultChampionshipKey);
        }
        return (championships != null && !championships.isEmpty()) ? championships.get(0) : null;
    }
}
