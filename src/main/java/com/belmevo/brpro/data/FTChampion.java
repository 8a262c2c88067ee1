/*
 * Holds one championship's winner and runner-up names, their keys, and the year as text.
 */
package com.belmevo.brpro.data;

import androidx.annotation.Keep;

@Keep
public class FTChampion {
    public String championship;
    public String winner;
    public String vice;

    public String winnerKey;
    public String viceKey;

    public String year;
}
