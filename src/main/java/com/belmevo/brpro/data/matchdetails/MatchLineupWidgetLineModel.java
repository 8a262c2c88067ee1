/*
 * Holds one row of a lineup table, pairing a left-side entry with a right-side entry, each with a
 * name and a position string. Values are stored as passed with no checks. A side without a player
 * can therefore carry null or an empty string, whichever the caller chooses, and the view must
 * cope with either.
 */
package com.belmevo.brpro.data.matchdetails;

public class MatchLineupWidgetLineModel {

    private String leftName, leftPosition, rightName, rightPosition;

    //region Constructors

    public MatchLineupWidgetLineModel(String leftName, String leftPosition, String rightName, String rightPosition) {
        this.leftName = leftName;
        this.leftPosition = leftPosition;
        this.rightName = rightName;
        this.rightPosition = rightPosition;
    }

    //endregion

    //region Getters 

    public String getLeftName() {
        return leftName;
    }

    public String getLeftPosition() {
        return leftPosition;
    }

    public String getRightName() {
        return rightName;
    }

    public String getRightPosition() {
        return rightPosition;
    }

    //endregion

    //region Setters

    public void setLeftName(String leftName) {
        this.leftName = leftName;
    }

    public void setLeftPosition(String leftPosition) {
        this.leftPosition = leftPosition;
    }

    public void setRightName(String rightName) {
        this.rightName = rightName;
    }

    public void setRightPosition(String rightPosition) {
        this.rightPosition = rightPosition;
    }

    //endregion
}
