/*
 * Gson-mapped top-scorer row for a championship: ranking position, player name, photo string, goal
 * count, team key and name, and a player type string, each under a short JSON key.
 */
package com.belmevo.brpro.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TopScorerDTO
{
  @SerializedName("chk")    
  public String championshipKey;

  @SerializedName("p")    
  public int position;

  @SerializedName("n")    
  public String name;

  @SerializedName("ph")    
  public String photo;

  @SerializedName("g")    
  public int numberOfGoals;

  @SerializedName("tk")    
  public String teamKey;

  @SerializedName("tn")    
  public String teamName;

  @SerializedName("pt")    
  public String playerType;
}
