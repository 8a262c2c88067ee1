/*
 * Gson-mapped container for one championship's data: its key plus lists of matches, rounds,
 * standings rows and top scorers, read from short JSON keys.
 */
package com.belmevo.brpro.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class ChampionshipDTO
{
  @SerializedName("chk")
  public String championshipKey;

  @SerializedName("ms")
  public ArrayList<MatchDTO> matches;

  @SerializedName("rs")
  public ArrayList<RoundDTO> rounds;

  @SerializedName("ss")
  public ArrayList<StandingsItemDTO> standings;

  @SerializedName("ts")
  public ArrayList<TopScorerDTO> topScorers;  
}
