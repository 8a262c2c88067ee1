/*
 * Models the live narration response as Gson reads it: the list of NarrationItemDTO entries, the
 * two scores and two penalty scores as text, and the current period text. It adds no logic beyond
 * accessors, two constructors and a JSON toString.
 */
package com.belmevo.brpro.data.livecomments;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Modelo para o objeto de resposta das narrações.
 */
@Keep
public class NarrationResponseDTO {

    /**
     * Starts null and stays null when the key is missing, so a caller must check before sorting or
     * iterating; the list itself is not sorted here.
     */
    @SerializedName("Narracoes")
    private List<NarrationItemDTO> narracoes = null;

    /**
     * Scores are kept as Strings exactly as sent; turning one into a number is left to the reader
     * and can fail on non-digit text.
     */
    @SerializedName("PlacarMandante")
    private String placarMandante;

    @SerializedName("PlacarVisitante")
    private String placarVisitante;

    @SerializedName("PlacarPenaltisMandante")
    private String placarPenaltisMandante;

    @SerializedName("PlacarPenaltisVisitante")
    private String placarPenaltisVisitante;

    @SerializedName("PeriodoAtual")
    private String periodoAtual;

    // Construtor padrão
    public NarrationResponseDTO() {
    }

    // Getters e Setters
    public List<NarrationItemDTO> getNarracoes() {
        return narracoes;
    }

    public void setNarracoes(List<NarrationItemDTO> narracoes) {
        this.narracoes = narracoes;
    }

    public String getPlacarMandante() {
        return placarMandante;
    }

    public void setPlacarMandante(String placarMandante) {
        this.placarMandante = placarMandante;
    }

    public String getPlacarVisitante() {
        return placarVisitante;
    }

    public void setPlacarVisitante(String placarVisitante) {
        this.placarVisitante = placarVisitante;
    }

    public String getPlacarPenaltisMandante() {
        return placarPenaltisMandante;
    }

    public void setPlacarPenaltisMandante(String placarPenaltisMandante) {
        this.placarPenaltisMandante = placarPenaltisMandante;
    }

    public String getPlacarPenaltisVisitante() {
        return placarPenaltisVisitante;
    }

    public void setPlacarPenaltisVisitante(String placarPenaltisVisitante) {
        this.placarPenaltisVisitante = placarPenaltisVisitante;
    }

    public String getPeriodoAtual() {
        return periodoAtual;
    }

    public void setPeriodoAtual(String periodoAtual) {
        this.periodoAtual = periodoAtual;
    }

    /**
     * Serializes this object with a new Gson each call, writing keys by their SerializedName
     * values with nested narration items included; null fields are left out under Gson's default
     * settings.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    // Construtor completo
    public NarrationResponseDTO(List<NarrationItemDTO> narracoes, String placarMandante,
                                String placarVisitante, String placarPenaltisMandante,
                                String placarPenaltisVisitante, String periodoAtual) {
        // Keeps the caller's list object itself, so later changes to that list show up here.
        this.narracoes = narracoes;
        this.placarMandante = placarMandante;
        this.placarVisitante = placarVisitante;
        this.placarPenaltisMandante = placarPenaltisMandante;
        this.placarPenaltisVisitante = placarPenaltisVisitante;
        this.periodoAtual = periodoAtual;
    }
}
