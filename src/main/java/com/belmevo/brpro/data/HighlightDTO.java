/*
 * Gson-mapped highlight entry for a match, with link, source, thumbnail and title strings whose
 * JSON keys are the field names.
 */
package com.belmevo.brpro.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class HighlightDTO
{
  @SerializedName("link")
  public String link;

  @SerializedName("source")
  public String source;

  @SerializedName("thumbnail")
  public String thumbnail;

  @SerializedName("title")
  public String title;
}
