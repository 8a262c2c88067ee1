/*
 * Groups one titled lineup section: an int title, an int image value and the ordered rows shown
 * beneath it. Both ints are stored without being interpreted here. The row list is kept by
 * reference, so rows the caller adds to it later also appear through getLineList.
 */
package com.belmevo.brpro.data.gamedetail;

import java.util.ArrayList;

public class GameLineupWidgetModel {
    private int title;
    private int imageResource;
    private ArrayList<GameLineupWidgetLineModel> lineList;

    public GameLineupWidgetModel(int title,
                                 int imageResource,
                                 ArrayList<GameLineupWidgetLineModel> lineList) {
        this.title = title;
        this.imageResource = imageResource;
        this.lineList = lineList;
    }

    public int getImageResource() {
        return imageResource;
    }

    public ArrayList<GameLineupWidgetLineModel> getLineList() {
        return lineList;
    }

    public int getTitle() {
        return title;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public void setLineList(ArrayList<GameLineupWidgetLineModel> lineList) {
        this.lineList = lineList;
    }

    public void setTitle(int title) {
        this.title = title;
    }
}
