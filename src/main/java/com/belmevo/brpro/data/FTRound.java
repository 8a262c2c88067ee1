/*
 * A round number with its start and end dates.
 */
package com.belmevo.brpro.data;

import androidx.annotation.Keep;

import java.util.Date;

@Keep
public class FTRound {
    public int number;
    public Date initialDate;
    public Date endDate;
}
