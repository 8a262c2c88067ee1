package com.belmevo.brpro.ui.matches;

import androidx.annotation.Keep;

import com.belmevo.brpro.data.MatchDTO;

/**
 * Represents an item in the matches list, which can be either a match or a section header.
 */
@Keep
public class MatchesListItem {

    public static final int TYPE_MATCH = 0;
    public static final int TYPE_SECTION = 1;

    /**
     * The type is fixed by the constructor used, and the other payload field stays null, so check
     * isMatch or isSection before reading match or sectionTitle.
     */
    public final int type;
    public MatchDTO match;
    public String sectionTitle;

    /**
     * Creates a section header item.
     */
    public MatchesListItem(String sectionTitle) {
        this.type = TYPE_SECTION;
        this.sectionTitle = sectionTitle;
        this.match = null;
    }

    /**
     * Creates a match item.
     */
    public MatchesListItem(MatchDTO match) {
        this.type = TYPE_MATCH;
        this.match = match;
        this.sectionTitle = null;
    }

    public boolean isSection() {
        return type == TYPE_SECTION;
    }

    public boolean isMatch() {
        return type == TYPE_MATCH;
    }
}
