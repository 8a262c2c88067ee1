/*
 * Aggregates one match's full detail as Gson reads it: championship key, round, referee, both team
 * keys and formations, and four lists of PlayerDTO, GoalDTO, CardDTO and SubstitutionDTO entries.
 * Each list entry carries its own teamKey next to the team1Key and team2Key held here.
 */
package com.belmevo.brpro.data.fullgame;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class FullMatchDTO {

    @SuppressWarnings({"CanBeFinal", "unused"})
    @SerializedName("championshipKey")
    public String championshipKey;

    @SuppressWarnings({"CanBeFinal", "unused"})
    @SerializedName("round")
    public int round;

    @SuppressWarnings({"CanBeFinal", "unused"})
    @SerializedName("referee")
    public String referee;

    @SuppressWarnings({"CanBeFinal", "unused"})
    @SerializedName("team1Key")
    public String team1Key;

    @SuppressWarnings({"CanBeFinal", "unused"})
    @SerializedName("team2Key")
    public String team2Key;

    @SuppressWarnings({"CanBeFinal", "unused"})
    @SerializedName("team1Formation")
    public String team1Formation;

    @SuppressWarnings({"CanBeFinal", "unused"})
    @SerializedName("team2Formation")
    public String team2Formation;

    /**
     * Lists start empty so a JSON without the key still yields an empty list to iterate; an
     * explicit null in the JSON replaces it with null.
     */
    @SuppressWarnings({"CanBeFinal"})
    @SerializedName("players")
    public ArrayList<PlayerDTO> players = new ArrayList<>();

    @SuppressWarnings({"CanBeFinal"})
    @SerializedName("goals")
    public ArrayList<GoalDTO> goals = new ArrayList<>();

    @SuppressWarnings({"CanBeFinal"})
    @SerializedName("cards")
    public ArrayList<CardDTO> cards = new ArrayList<>();

    @SuppressWarnings({"CanBeFinal"})
    @SerializedName("substitutions")
    public ArrayList<SubstitutionDTO> substitutions = new ArrayList<>();
}
