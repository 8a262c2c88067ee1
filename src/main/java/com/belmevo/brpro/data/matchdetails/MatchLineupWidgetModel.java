/*
 * Groups lineup rows under a heading. The title and imageResource are kept as plain int values
 * that this class never resolves or checks, and the row list is kept by the reference it was
 * given.
 */
package com.belmevo.brpro.data.matchdetails;

import java.util.ArrayList;

public class MatchLineupWidgetModel {

    /**
     * Both are ints; callers read back through getTitle and getImageResource exactly what they
     * stored.
     */
    private int title, imageResource;
    private ArrayList<MatchLineupWidgetLineModel> lineList;

    //region Constructors

    public MatchLineupWidgetModel(int title, int imageResource, ArrayList<MatchLineupWidgetLineModel> lineList) {
        this.title = title;
        this.imageResource = imageResource;
        this.lineList = lineList;
    }

    //endregion

    //region Getters

    public int getImageResource() {
        return imageResource;
    }

    /**
     * Returns the list itself, so edits made through it change this model's rows.
     */
    public ArrayList<MatchLineupWidgetLineModel> getLineList() {
        return lineList;
    }

    public int getTitle() {
        return title;
    }

    //endregion

    //region Setters

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public void setLineList(ArrayList<MatchLineupWidgetLineModel> lineList) {
        this.lineList = lineList;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    //endregion

}
