/*
 * Holds one match's home, away and draw odds plus its bookmaker, filled either by Gson from the
 * JSON keys below or by parsing a compact '#'-separated string.
 * generateOddsFromSimpleGameDataString splits that string into pieces. It uses getStringOddId and
 * getStringOddValue to split each piece on ':' into an id and a value, and the ids "1", "2" and
 * "X" route the values to home, away and draw. oddsHasValues then tells callers whether all three
 * odds came through.
 */
package com.belmevo.brpro.data.odds;

import android.util.Log;

import com.belmevo.brpro.utils.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class GenericMatchOdds {

    @SerializedName("MatchId")
    public String matchId;
    @SerializedName("ExternalMatchId")
    public String externalMatchId;

    @SerializedName("TeamHomeWinId")
    public String teamHomeWinId;
    @SerializedName("TeamHomeWinOdds")
    public String teamHomeWinOdds;

    @SerializedName("TeamAwayWinId")
    public String teamAwayWinId;
    @SerializedName("TeamAwayWinOdds")
    public String teamAwayWinOdds;

    @SerializedName("DrawId")
    public String drawId;
    @SerializedName("DrawOdds")
    public String drawOdds;

    @SerializedName("Bookmaker")
    public String bookmaker;

    /**
     * Returns null for blank input, for a '#' string that does not split into exactly four pieces,
     * or when any exception is caught and logged. Input without '#' becomes an object whose
     * bookmaker is the whole string and whose odds stay null.
     */
    public static GenericMatchOdds generateOddsFromSimpleGameDataString( String p_strOddsString )
    {
        if ( !AppUtils.isBlank(p_strOddsString) )
        {
            try
            {
                if ( !p_strOddsString.contains("#") )
                {
                    GenericMatchOdds l_cGenericOdds = new GenericMatchOdds();
                    l_cGenericOdds.bookmaker = p_strOddsString;

                    return l_cGenericOdds;
                }
                else
                {
                    // ID:Value#ID:Value#ID:Value#Bookmaker:ExternalMatchId
                    String[] l_astrOddValues = p_strOddsString.split("#");
                    // Example: "1:2.10#X:3.40#2:3.05#Book:987" gives home 2.10, draw 3.40, away
                    // 3.05, bookmaker "Book" and external match id "987". The first three pieces
                    // may come in any order because they are looked up by id.
                    if ( l_astrOddValues != null && l_astrOddValues.length == 4 )
                    {
                        String l_strFirstOdd = l_astrOddValues[0];
                        String l_strSecondOdd = l_astrOddValues[1];
                        String l_strThirdOdd = l_astrOddValues[2];
                        String l_strBookmakerAndMatchId = l_astrOddValues[3];

                        // Parse individual odds
                        HashMap<String, String> l_cOddsHash = new HashMap<>();
                        // A malformed piece puts a null key with a null value, and a repeated id
                        // overwrites the earlier value. An id that never appears leaves its odds
                        // field null.
                        l_cOddsHash.put(getStringOddId(l_strFirstOdd), getStringOddValue(l_strFirstOdd));
                        l_cOddsHash.put(getStringOddId(l_strSecondOdd), getStringOddValue(l_strSecondOdd));
                        l_cOddsHash.put(getStringOddId(l_strThirdOdd), getStringOddValue(l_strThirdOdd));

                        GenericMatchOdds l_cGenericOdds = new GenericMatchOdds();
                        l_cGenericOdds.teamHomeWinId = "1";
                        l_cGenericOdds.teamHomeWinOdds = l_cOddsHash.get("1");
                        l_cGenericOdds.teamAwayWinId = "2";
                        l_cGenericOdds.teamAwayWinOdds = l_cOddsHash.get("2");
                        l_cGenericOdds.drawId = "X";
                        l_cGenericOdds.drawOdds = l_cOddsHash.get("X");
                        l_cGenericOdds.bookmaker = getStringOddId(l_strBookmakerAndMatchId);
                        l_cGenericOdds.externalMatchId = getStringOddValue(l_strBookmakerAndMatchId);

                        return l_cGenericOdds;
                    }
                }
            }
            catch (Exception e) {
                Log.e("GenericMatchOdds", "Not able to create GenericMatchOdds from string " + p_strOddsString);
            }
        }

        return null;
    }

    /**
     * Yields the trimmed text before ':' only when the piece splits into exactly two parts.
     * "1:2:3" and "1" give null, and so does "1:", because split drops the trailing empty part.
     */
    private static String getStringOddId( String p_strOdd )
    {
        String l_strOddId = null;
        if ( !AppUtils.isBlank(p_strOdd) )
        {
            String[] l_astrOddValues = p_strOdd.split(":");
            if ( l_astrOddValues != null && l_astrOddValues.length == 2 )
            {
                l_strOddId = l_astrOddValues[0].trim();
            }
        }
        return l_strOddId;
    }

    /**
     * Same splitting rule as getStringOddId, but returns the trimmed text after ':', so " 2 : 1.5
     * " yields "1.5".
     */
    private static String getStringOddValue( String p_strOdd )
    {
        String l_strOddValue = null;
        if ( !AppUtils.isBlank(p_strOdd) )
        {
            String[] l_astrOddValues = p_strOdd.split(":");
            if ( l_astrOddValues != null && l_astrOddValues.length == 2 )
            {
                l_strOddValue = l_astrOddValues[1].trim();
            }
        }
        return l_strOddValue;
    }

    /**
     * True only when all three odds are non-null and non-empty. A whitespace-only string still
     * counts as a value here.
     */
    public Boolean oddsHasValues()
    {
        String l_strHQ1OddsValues = teamHomeWinOdds;
        String l_strHQ2OddsValues = teamAwayWinOdds;
        String l_strHQXOddsValues = drawOdds;
        if ( l_strHQ1OddsValues != null && !l_strHQ1OddsValues.isEmpty() &&
                l_strHQ2OddsValues != null && !l_strHQ2OddsValues.isEmpty() &&
                l_strHQXOddsValues != null && !l_strHQXOddsValues.isEmpty() )
        {
            return true;
        }

        return false;
    }
}
