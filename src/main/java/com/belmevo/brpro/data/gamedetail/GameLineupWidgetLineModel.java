/*
 * Holds one row of a two-column lineup: a name and position for the left side and the same for the
 * right. All four values are stored exactly as passed, with no null or placeholder handling, so
 * the caller must fill in a side that has no player.
 */
package com.belmevo.brpro.data.gamedetail;

public class GameLineupWidgetLineModel {
    private String leftName;
    private String leftPosition;
    private String rightName;
    private String rightPosition;

    /**
     * Arguments run left name, left position, right name, right position. All are Strings, so a
     * wrong order still compiles.
     */
    public GameLineupWidgetLineModel(String leftName,
                                     String leftPosition,
                                     String rightName,
                                     String rightPosition) {
        this.leftName = leftName;
        this.leftPosition = leftPosition;
        this.rightName = rightName;
        this.rightPosition = rightPosition;
    }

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
}
