package com.belmevo.brpro.ui.matches;

import android.content.Context;

import androidx.annotation.Keep;

import com.belmevo.brpro.R;
import com.belmevo.brpro.data.MatchDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Helper class to convert a flat list of matches into a sectioned list with headers.
 * If no match has a customInnerRoundAlias, they are displayed without headers.
 */
@Keep
public class MatchesSectionHelper {

    /**
     * Key for matches with a null or blank alias. A real alias equal to this string would merge
     * into that section and be shown with the default title.
     */
    private static final String DEFAULT_SECTION_KEY = "__GERAL__";

    private static boolean isNullOrEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Converts a flat list of matches into a sectioned list with headers.
     * Groups matches by their customInnerRoundAlias and adds section headers.
     * If no match has a customInnerRoundAlias (all are null/empty), returns the list without headers.
     *
     * @param games   List of matches to group
     * @param context Context for retrieving string resources
     * @param isFilteredByTeam If true, returns list without headers
     * @return Sectioned list with headers, or a list without headers if no sections needed
     */
    public static ArrayList<MatchesListItem> createSectionedList(ArrayList<MatchDTO> games, Context context, boolean isFilteredByTeam) {
        // The result is always a new, non-null list, and it is empty when games is null or empty.
        ArrayList<MatchesListItem> sectionedList = new ArrayList<>();

        if (games == null || games.isEmpty()) {
            return sectionedList;
        }

        // If filtered by team, return list without headers
        if (isFilteredByTeam) {
            for (MatchDTO game : games) {
                sectionedList.add(new MatchesListItem(game));
            }
            return sectionedList;
        }

        // Check if headers are needed
        boolean shouldShowHeaders = false;
        for (MatchDTO game : games) {
            // One non-blank alias is enough to turn headers on. Matches with a blank alias then go
            // into the default section rather than being dropped.
            if (!isNullOrEmpty(game.customInnerRoundAlias)) {
                shouldShowHeaders = true;
                break;
            }
        }

        // If no headers needed, return list without headers
        if (!shouldShowHeaders) {
            for (MatchDTO game : games) {
                sectionedList.add(new MatchesListItem(game));
            }
            return sectionedList;
        }

        // Group matches by customInnerRoundAlias
        HashMap<String, ArrayList<MatchDTO>> sectionsMap = new HashMap<>();
        HashMap<String, Integer> sectionOrderMap = new HashMap<>(); // Track the order for each section

        for (MatchDTO game : games) {
            String sectionKey = isNullOrEmpty(game.customInnerRoundAlias) ? DEFAULT_SECTION_KEY : game.customInnerRoundAlias;

            if (!sectionsMap.containsKey(sectionKey)) {
                sectionsMap.put(sectionKey, new ArrayList<>());
                // Initialize with max value so it will be replaced with lowest order found
                sectionOrderMap.put(sectionKey, Integer.MAX_VALUE);
            }
            sectionsMap.get(sectionKey).add(game);

            // Track the lowest customInnerRoundOrder for this section
            if (game.customInnerRoundOrder != null) {
                // A section's order is the lowest non-null customInnerRoundOrder among its
                // matches. For example, alias A with orders 3 and 1 gets 1. A section whose
                // matches all have a null order keeps MAX_VALUE and sorts last.
                int currentOrder = sectionOrderMap.get(sectionKey);
                if (game.customInnerRoundOrder < currentOrder) {
                    sectionOrderMap.put(sectionKey, game.customInnerRoundOrder);
                }
            }
        }

        // Sort sections by their order
        ArrayList<String> sectionKeys = new ArrayList<>(sectionsMap.keySet());
        // The keys come from a HashMap, so sections with equal order, such as several unordered
        // ones, come out in no defined order. Matches inside a section keep their input order.
        Collections.sort(sectionKeys, new Comparator<String>() {
            @Override
            public int compare(String section1, String section2) {
                // Every key was given an entry when it was first seen, so unboxing here cannot hit
                // null.
                int order1 = sectionOrderMap.get(section1);
                int order2 = sectionOrderMap.get(section2);
                return Integer.compare(order1, order2);
            }
        });

        // Default section title if no custom alias (retrieved from resources)
        String defaultSectionTitle = context.getString(R.string.matches_section_default_title);

        // Create sectioned list
        for (String sectionKey : sectionKeys) {
            ArrayList<MatchDTO> sectionGames = sectionsMap.get(sectionKey);

            // Add section header
            String sectionTitle = sectionKey.equals(DEFAULT_SECTION_KEY) ? defaultSectionTitle : sectionKey;
            sectionedList.add(new MatchesListItem(sectionTitle));

            // Add all matches in this section
            for (MatchDTO game : sectionGames) {
                sectionedList.add(new MatchesListItem(game));
            }
        }

        return sectionedList;
    }
}
