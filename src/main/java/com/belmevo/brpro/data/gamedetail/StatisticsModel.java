/*
 * Holds one statistic compared between two sides and turns it into bar progress and label text. In
 * percentage mode the raw values serve directly as both progress and label. Otherwise each side's
 * progress is its share of the combined total, and the labels are plain numbers.
 */
package com.belmevo.brpro.data.gamedetail;

public class StatisticsModel {
    private String title;
    private Integer leftValue;
    private Integer rightValue;
    private boolean isPercentage;

    public StatisticsModel(String title, Integer leftValue, Integer rightValue, boolean isPercentage) {
        this.title = title;
        this.leftValue = leftValue;
        this.rightValue = rightValue;
        this.isPercentage = isPercentage;
    }

    public Integer getLeftProgress() {
        if (isPercentage) {
            return leftValue;
        } else {
            // Both values are unboxed here, so neither may be null. Integer division truncates:
            // left 1 and right 2 give 33 and 66, which sum to 99, not 100.
            int total = leftValue + rightValue;
            // Two zero values would divide by zero, so both bars fall back to 0.
            if (total == 0) {
                return 0;
            }
            return (leftValue * 100) / total;
        }
    }

    public Integer getLeftValue() {
        return leftValue;
    }

    public String getLeftValueStringFormatted() {
        if (isPercentage) {
            // Percentage mode appends a percent sign, so 45 becomes "45%".
            return leftValue + "%";
        } else {
            return leftValue.toString();
        }
    }

    public Integer getRightProgress() {
        if (isPercentage) {
            return rightValue;
        } else {
            int total = leftValue + rightValue;
            if (total == 0) {
                return 0;
            }
            return (rightValue * 100) / total;
        }
    }

    public Integer getRightValue() {
        return rightValue;
    }

    public String getRightValueStringFormatted() {
        if (isPercentage) {
            return rightValue + "%";
        } else {
            return rightValue.toString();
        }
    }

    public String getTitle() {
        return title;
    }

    public boolean isPercentage() {
        return isPercentage;
    }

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
}
