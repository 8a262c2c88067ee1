/*
 * Holds one substitution: team key, the players leaving and entering, and its time text.
 */
package com.belmevo.brpro.data.fullgame.v2;

import androidx.annotation.Keep;

@Keep
public class FTSubstitutionV2 {
    public String teamKey;
    public String playerOut;
    public String playerIn;
    public String substitutionTime;
}
