/*
 * Holds the general facts of a match as plain public strings with no checks.
 */
package com.belmevo.brpro.data.matchdetails;

public class MatchDetailsWidgetModel {

    public String date, place, round, transmission, referee;

    /**
     * The parameter order (round, date, place, referee, transmission) differs from the field
     * declaration order, so match arguments by position carefully.
     */
    public MatchDetailsWidgetModel(String round, String date, String place, String referee, String transmission) {
        this.round = round;
        this.date = date;
        this.place = place;
        this.referee = referee;
        this.transmission = transmission;
    }

}
