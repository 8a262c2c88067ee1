/*
 * Gson-mapped team holding a championship key, a team key and a name.
 */
package com.belmevo.brpro.data;

import com.google.gson.annotations.SerializedName;

public class TeamDTO
{
  @SerializedName("chk")
  public String championshipKey;

  @SerializedName("k")
  public String key;

  @SerializedName("n")
  public String name;
}
