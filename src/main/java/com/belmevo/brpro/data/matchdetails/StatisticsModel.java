/*
 * Holds one statistic compared between a left and a right side: a title and two integer values.
 * With isPercentage set, values display with a percent sign and serve directly as bar progress.
 * Otherwise each side's progress is its share of the sum, scaled by 100 with integer division.
 */
package com.belmevo.brpro.data.matchdetails;

public class StatisticsModel {

    private String title;
    private Integer leftValue, rightValue;
    private boolean isPercentage;

    //region Constructors

    public StatisticsModel(String title, Integer leftValue, Integer rightValue, boolean isPercentage) {
        this.title = title;
        this.leftValue = leftValue;
        this.rightValue = rightValue;
        this.isPercentage = isPercentage;
    }

    //endregion

    //region Custom Getters

    public Integer getLeftProgress() {
        // In percentage mode the value is returned unchanged, with no check that it lies in 0 to
        // 100 or that both sides add up to 100.
        if (isPercentage) {
            return leftValue;
        }
        else {
            // Both values are unboxed here, so neither may be null. Integer division truncates: 1
            // and 2 give 33 for the left and 66 for the right, so the two progresses can sum to
            // less than 100.
            int sum = leftValue + rightValue;
            // A zero sum would make the division throw, so progress is 0 instead.
            if (sum == 0) {
                return 0;
            }
            return (leftValue * 100) / sum;
        }
    }

    public Integer getLeftValue() {
        return leftValue;
    }

    public String getLeftValueStringFormatted() {
        if (isPercentage) {
            // For example, 57 gives "57%"; in non-percentage mode the bare number is shown.
            return leftValue + "%";
        }
        else {
            return leftValue.toString();
        }
    }

    public Integer getRightProgress() {
        if (isPercentage) {
            return rightValue;
        }
        else {
            // Same rule as getLeftProgress, computed separately from the same sum.
            int sum = leftValue + rightValue;
            if (sum == 0) {
                return 0;
            }
            return (rightValue * 100) / sum;
        }
    }

    public Integer getRightValue() {
        return rightValue;
    }

    public String getRightValueStringFormatted() {
        if (isPercentage) {
            return rightValue + "%";
        }
        else {
            return rightValue.toString();
        }
    }

    //endregion

    //region Getters

    public String getTitle() {
        return title;
    }

    public boolean isPercentage() {
        return isPercentage;
    }

    //endregion

    //region Setters

    public void setLeftValue(Integer leftValue) {
        this.leftValue = leftValue;
    }

    public void setPercentage(boolean percentage) {
        isPercentage = percentage;
    }

    public void setRightValue(Integer rightValue) {
        this.rightValue = rightValue;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    //endregion

}
