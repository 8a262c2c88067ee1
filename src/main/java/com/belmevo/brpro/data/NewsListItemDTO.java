package com.belmevo.brpro.data;

import android.text.Html;

import androidx.annotation.Keep;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One item of the news feed (a JSON array of these objects). date is formatted
 * "yyyy-MM-dd HH:mm:ss" in the device's time zone.
 */
@Keep
public class NewsListItemDTO
{
  public String title;

  public String link;

  public String imageUrl;

  public String providerName;

  public String description;

  public String date;

  /**
   * The parsed date, or null when it is missing or unparsable.
   */
  public Date dateAsDate()
  {
    if (date == null || date.isEmpty())
      return null;

    try
    {
      return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * The description as plain text, without HTML markup; empty when there is none.
   */
  public String cleanDescription()
  {
    if (description == null)
      return "";

    return Html.fromHtml(description).toString().trim();
  }
}
