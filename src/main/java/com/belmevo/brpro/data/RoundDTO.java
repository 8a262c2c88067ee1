/*
 * Gson-mapped championship round with championship key, number and name, plus initialDate and
 * endDate read by Gson as java.util.Date values.
 */
package com.belmevo.brpro.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

@Keep
public class RoundDTO
{
  @SerializedName("chk")
  public String championshipKey;

  @SerializedName("number")
  public int number;

  @SerializedName("name")
  public String name;

  @SerializedName("initialDate")
  public Date initialDate;

  @SerializedName("endDate")
  public Date endDate;  
}
