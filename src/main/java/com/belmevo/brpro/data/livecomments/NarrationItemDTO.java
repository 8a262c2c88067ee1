/*
 * Models one narration entry of a live match feed and gives it a natural order for sorting. Gson
 * fills the private fields through their SerializedName keys; compareTo then ranks entries by the
 * period text mapped to a number in getperiodoOrder, then by the momento text turned into
 * milliseconds in getMomentoInMIlis, then by id. equals and hashCode instead use all twelve
 * fields, so sorting and equality look at different data.
 */
package com.belmevo.brpro.data.livecomments;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Modelo para cada item do array "Narracoes".
 */
@Keep
public class NarrationItemDTO implements Comparable<NarrationItemDTO>{

    /**
     * The JSON keys are capitalized and differ in case from the field names, so the SerializedName
     * values must match the feed exactly.
     */
    @SerializedName("Id")
    private String id;

    @SerializedName("Idpartida")
    private String idpartida;

    @SerializedName("IdEquipe")
    private String idEquipe;

    @SerializedName("NomeEquipe")
    private String nomeEquipe;

    @SerializedName("IdJogador")
    private String idJogador;

    @SerializedName("NomeJogador")
    private String nomeJogador;

    @SerializedName("Periodo")
    private String periodo;

    @SerializedName("Momento")
    private String momento;

    @SerializedName("Descricao")
    private String descricao;

    @SerializedName("AcaoImportante")
    private String acaoImportante; // mantido como String

    @SerializedName("IdSubstituto")
    private String idSubstituto;

    @SerializedName("NomeSubstituto")
    private String nomeSubstituto;

    // Construtor padrão
    public NarrationItemDTO() {
    }

    // Getters e Setters
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdpartida() {
        return idpartida;
    }

    public void setIdpartida(String idpartida) {
        this.idpartida = idpartida;
    }

    public String getIdEquipe() {
        return idEquipe;
    }

    public void setIdEquipe(String idEquipe) {
        this.idEquipe = idEquipe;
    }

    public String getNomeEquipe() {
        return nomeEquipe;
    }

    public void setNomeEquipe(String nomeEquipe) {
        this.nomeEquipe = nomeEquipe;
    }

    public String getIdJogador() {
        return idJogador;
    }

    public void setIdJogador(String idJogador) {
        this.idJogador = idJogador;
    }

    public String getNomeJogador() {
        return nomeJogador;
    }

    public void setNomeJogador(String nomeJogador) {
        this.nomeJogador = nomeJogador;
    }

    public String getPeriodo() {
        return periodo;
    }

    /**
     * Maps the period text to its place in a match, from 0 for not started up to 11 for cancelled;
     * null or any text not listed gives -1, so such entries sort before every known period.
     */
    public Integer getperiodoOrder() {
        int order = -1;
        if (periodo == null) {
            return order;
        }
        // A switch on a String compares with equals, so case, accents and spacing must match the
        // feed exactly; for instance "primeiro tempo" in lower case gives -1.
        switch (periodo) {
            case "Partida n\u00e3o iniciada":
                order = 0;
                break;
            case "Primeiro tempo":
                order = 1;
                break;
            case "Intervalo 1":
                order = 2;
                break;
            case "Segundo tempo":
                order = 3;
                break;
            case "Intervalo 2":
                order = 4;
                break;
            case "Prorroga\u00e7\u00e3o 1":
                order = 5;
                break;
            case "Intervalo 3":
                order = 6;
                break;
            case "Prorroga\u00e7\u00e3o 2":
                order = 7;
                break;
            case "Disputa de P\u00eanaltis":
                order = 8;
                break;
            case "Partida encerrada":
                order = 9;
                break;
            case "Partida interrompida":
                order = 10;
                break;
            case "Partida cancelada":
                order = 11;
                break;
        }

        return order;
    }

    /**
     * Changing periodo moves the entry in any sorted order, since compareTo reads it first.
     */
    public void setPeriodo(String periodo) {
        this.periodo = periodo;
    }

    public String getMomento() {
        return momento;
    }

    public void setMomento(String momento) {
        this.momento = momento;
    }

    @Override
    public int compareTo(@NonNull NarrationItemDTO n2) {
        NarrationItemDTO n1 = this;

        // Period order dominates, so an entry in Segundo tempo (3) sorts after every Primeiro
        // tempo (1) entry whatever its momento.
        int ret = n1.getperiodoOrder().compareTo(n2.getperiodoOrder());
        if (ret != 0) {
            return ret;
        }

        // Within one period, numeric milliseconds rather than the raw text decide: "9:00" gives
        // 32,400,000 and "10:00" gives 36,000,000, so 9:00 comes first even though it is greater
        // as a string.
        ret = n1.getMomentoInMIlis().compareTo(n2.getMomentoInMIlis());
        if (ret != 0) {
            return ret;
        }

        // The last tie-break compares ids as text, so "10" sorts before "9"; both ids must be
        // non-null when this step is reached.
        return n1.getId().compareTo(n2.getId());
    }

    /**
     * Reads momento as two colon-separated numbers, taking the first as hours and the second as
     * minutes; for "12:05" that is 12 × 3,600,000 + 5 × 60,000 = 43,500,000 ms.
     */
    public Long getMomentoInMIlis() {
        Long retVal = 0L;
        try {
            String momento = getMomento();
            // Null or text without a colon returns 0, which sorts the entry at the start of its
            // period.
            if (momento == null || !momento.contains(":")) return retVal;
            String[] parts = momento.split(":");
            // split drops trailing empty pieces, so "5:" yields one part and returns 0; extra
            // parts as in "1:2:3" are ignored.
            if (parts.length < 2) return retVal;
            // A non-number such as "1a" throws NumberFormatException here, which the catch turns
            // into 0.
            Integer hour = Integer.valueOf(parts[0]);
            Integer min = Integer.valueOf(parts[1]);

            return (Long.valueOf(hour * 60 * 60 * 1000) + Long.valueOf(min * 60 * 1000));
        } catch (Exception ex) {
            // momento inválido é tratado como 0
        }
        return retVal;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getAcaoImportante() {
        return acaoImportante;
    }

    public void setAcaoImportante(String acaoImportante) {
        this.acaoImportante = acaoImportante;
    }

    public String getIdSubstituto() {
        return idSubstituto;
    }

    public void setIdSubstituto(String idSubstituto) {
        this.idSubstituto = idSubstituto;
    }

    public String getNomeSubstituto() {
        return nomeSubstituto;
    }

    public void setNomeSubstituto(String nomeSubstituto) {
        this.nomeSubstituto = nomeSubstituto;
    }

    /**
     * Two entries are equal only when all twelve fields match, with null equal to null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a
        // NarrationItemDTO.
        if (o == null || getClass() != o.getClass()) return false;

        NarrationItemDTO that = (NarrationItemDTO) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (idpartida != null ? !idpartida.equals(that.idpartida) : that.idpartida != null)
            return false;
        if (idEquipe != null ? !idEquipe.equals(that.idEquipe) : that.idEquipe != null)
            return false;
        if (nomeEquipe != null ? !nomeEquipe.equals(that.nomeEquipe) : that.nomeEquipe != null)
            return false;
        if (idJogador != null ? !idJogador.equals(that.idJogador) : that.idJogador != null)
            return false;
        if (nomeJogador != null ? !nomeJogador.equals(that.nomeJogador) : that.nomeJogador != null)
            return false;
        if (periodo != null ? !periodo.equals(that.periodo) : that.periodo != null) return false;
        if (momento != null ? !momento.equals(that.momento) : that.momento != null) return false;
        if (descricao != null ? !descricao.equals(that.descricao) : that.descricao != null)
            return false;
        if (acaoImportante != null ? !acaoImportante.equals(that.acaoImportante) : that.acaoImportante != null)
            return false;
        if (idSubstituto != null ? !idSubstituto.equals(that.idSubstituto) : that.idSubstituto != null)
            return false;
        return nomeSubstituto != null ? nomeSubstituto.equals(that.nomeSubstituto) : that.nomeSubstituto == null;
    }

    /**
     * Hashes the same twelve fields in the same order as equals, so equal entries share a hash; a
     * field added to one method must be added to the other.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (idpartida != null ? idpartida.hashCode() : 0);
        result = 31 * result + (idEquipe != null ? idEquipe.hashCode() : 0);
        result = 31 * result + (nomeEquipe != null ? nomeEquipe.hashCode() : 0);
        result = 31 * result + (idJogador != null ? idJogador.hashCode() : 0);
        result = 31 * result + (nomeJogador != null ? nomeJogador.hashCode() : 0);
        result = 31 * result + (periodo != null ? periodo.hashCode() : 0);
        result = 31 * result + (momento != null ? momento.hashCode() : 0);
        result = 31 * result + (descricao != null ? descricao.hashCode() : 0);
        result = 31 * result + (acaoImportante != null ? acaoImportante.hashCode() : 0);
        result = 31 * result + (idSubstituto != null ? idSubstituto.hashCode() : 0);
        result = 31 * result + (nomeSubstituto != null ? nomeSubstituto.hashCode() : 0);
        return result;
    }

    // Construtor completo
    public NarrationItemDTO(String id, String idpartida, String idEquipe, String nomeEquipe,
                            String idJogador, String nomeJogador, String periodo, String momento,
                            String descricao, String acaoImportante, String idSubstituto, String nomeSubstituto) {
        // Stores each argument as given without checks; a null periodo or momento later sorts as
        // -1 and 0 ms.
        this.id = id;
        this.idpartida = idpartida;
        this.idEquipe = idEquipe;
        this.nomeEquipe = nomeEquipe;
        this.idJogador = idJogador;
        this.nomeJogador = nomeJogador;
        this.periodo = periodo;
        this.momento = momento;
        this.descricao = descricao;
        this.acaoImportante = acaoImportante;
        this.idSubstituto = idSubstituto;
        this.nomeSubstituto = nomeSubstituto;
    }
}
