/*
 * One standings row with integer tallies and the team's name, key and abbreviation. It also
 * carries display color data, a position-change string and a group.
 */
package com.belmevo.brpro.data;

import androidx.annotation.Keep;

import com.google.gson.Gson;

@Keep
public class FTTeamClassification {
    public int position; // posição na série
    public int jogos;
    public int pontos;
    public int vitorias;
    public int derrotas;
    public int empates;
    public int golsPro;
    public int golsContra;
    public int saldoGols;
    public String porcentagem;

    public String teamName;
    public String teamKey; // reference
    public String teamAbbreviation;
    public String extraData;

    public int statusColor; // Android color value

    public String classificationTeamColor;

    public String positionsChanged;

    public String group;

    /**
     * Makes a deep copy through a Gson JSON round trip, so nested values become new objects. Only
     * fields that Gson serializes are copied.
     */
    public FTTeamClassification cloneThisClassification() {
        Gson gson = new Gson();
        String classificationJson = gson.toJson(this);

        Gson gsonNew = new Gson();
        return gsonNew.fromJson(classificationJson, FTTeamClassification.class);
    }

    /**
     * Text such as "-3" yields -3, while null, empty or non-numeric text yields 0.
     */
    public int positionChangedInt() {
        try {
            return Integer.parseInt(positionsChanged);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
