/*
 * Holds one row of the standings list: a group header (SECTION) with title and group identifier,
 * or a team row (ITEM) wrapping a standings item.
 */
package com.belmevo.brpro.ui.standings;

import com.belmevo.brpro.data.StandingsItemDTO;

public class StandingsRow {
    public static final int SECTION = 1;
    public static final int ITEM = 0;
    /**
     * Doubles as the adapter view type, so the values must stay 0 and 1.
     */
    public final int mType;
    public String mTitle;
    public String mIdentifier;
    public StandingsItemDTO mStandingsItem;
    public int listPosition;
    public int sectionPosition;


    public StandingsRow(String title, String identifier) {
        super();
        mType = SECTION;
        mTitle = title;
        mIdentifier = identifier;
    }


    public StandingsRow(StandingsItemDTO item) {
        super();
        mType = ITEM;
        mTitle = "";
        mStandingsItem = item;
        mIdentifier = "";
    }
}
