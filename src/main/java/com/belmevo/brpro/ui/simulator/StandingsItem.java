/*
 * Mutable record of one team's standings row, keyed by teamKey.
 */
package com.belmevo.brpro.ui.simulator;

public class StandingsItem
{
    public String teamKey;
    public String porcentagem;

    public int pontos;
    public int position;
    public int jogos;
    public int vitorias;
    public int empates;
    public int derrotas;
    public int golsPro;
    public int golsContra;
    public int saldoGols;

    public String positionsChanged;

    /**
     * Every int counter starts at zero; porcentagem and positionsChanged stay null until set.
     */
    public StandingsItem(String teamKey)
    {
        this.teamKey = teamKey;
        this.position = 0;
        this.pontos = 0;
        this.jogos = 0;
        this.vitorias = 0;
        this.empates = 0;
        this.derrotas = 0;
        this.golsPro = 0;
        this.golsContra = 0;
        this.saldoGols = 0;
    }
}
