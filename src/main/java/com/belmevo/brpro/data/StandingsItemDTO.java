/*
 * Gson-mapped standings row for a team in a championship. Besides points, matches, victories,
 * draws, defeats and goal totals, it carries position, group, color strings, a percentage string
 * and a positions-changed count. The only behavior is a copy built by serializing to JSON and
 * reading the result back.
 */
package com.belmevo.brpro.data;

import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

@Keep
public class StandingsItemDTO
{
	@SerializedName("chk")
	public String championshipKey;

	@SerializedName("pt")
	public int points;

	@SerializedName("mt")
	public int matches;

	@SerializedName("xd")
	public String extraData;

	@SerializedName("vt")
	public int victories;

	@SerializedName("dw")
	public int draws;

	@SerializedName("df")
	public int defeats;

	@SerializedName("gs")
	public int goalsScored;

	@SerializedName("gt")
	public int goalsTaken;

	@SerializedName("gd")
	public int goalsDifference;

	@SerializedName("n")
	public String teamName;

	@SerializedName("k")
	public String teamKey;

	@SerializedName("ab")
	public String teamAbbreviation;

	@SerializedName("sc")
	public String statusColor;

	@SerializedName("ps")
	public int position;

	@SerializedName("gr")
	public String teamGroup;

	@SerializedName("pct")
	public String percentage;

	@SerializedName("cc")
	public String classificationTeamColor;

	@SerializedName("psc")
	public int positionsChanged;

	//Util
	public StandingsItemDTO cloneThisClassification()
	{
		// The Gson round trip builds a new object holding all serialized fields, so changes to the
		// copy do not reach this row's fields. Any exception is logged and null is returned, so
		// callers must handle a null copy.
		try
		{
			Gson gson = new Gson();
			String json = gson.toJson(this);
			return gson.fromJson(json, StandingsItemDTO.class);
		}
		catch(Exception e)
		{
			Log.e("StandingsItemDTO", "Error cloning standings item", e);
			return null;
		}
	}
}
