/*
 * Holds one player entry as public fields, with goal, card and substitution details kept as text
 * and only playerType stored as a number.
 */
package com.belmevo.brpro.data.fullgame;

import androidx.annotation.Keep;

@Keep
public class FTFullPlayerOld {
    public String teamKey;
    public String name;
    public String position;
    public String golsPro;
    public String golsContra;
    public String redCards;
    public String yellowCards;
    public int playerType;
    public String replacedByWho;
    public String replacedTime;
    public String extras;
}
