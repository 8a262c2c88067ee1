/*
 * Builds the match-details pager from a JSON match string that Gson parses into a MatchDTO in the
 * constructor. The parsed flags decide the tab order: overview first, then lineup, then live
 * comments. getCount, getItem and getPageTitle all map a pager position through getTabAt. Each
 * tab's fragment is created on first request, cached in a public field and reused until
 * clearFragments drops it. The overview fragment gets the raw JSON string, and the live-comments
 * fragment gets fields read from the parsed DTO.
 */
package com.belmevo.brpro.ui.matchdetails;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belmevo.brpro.R;
import com.belmevo.brpro.data.MatchDTO;
import com.belmevo.brpro.ui.matchdetails.lineup.LineupFragment;
import com.belmevo.brpro.ui.matchdetails.overview.MatchOverviewFragment;
import com.belmevo.brpro.ui.matchdetails.realtime.MatchLiveCommentsFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MatchDetailsPagerAdapter extends FragmentPagerAdapter {

    @Deprecated
    public final static int INDEX_GAMEDETAILS_OVERVIEW = 0;

    @Deprecated
    public final static int INDEX_GAMEDETAILS_LINEUP = 1;

    @Deprecated
    public final static int INDEX_GAMEDETAILS_NARRATION = 2;


    private final static String TAG = "MatchDetailsViewPagerAdapter";

    private Context context;
    private String gameDataStr;
    private MatchDTO gameData;
    private String championshipKey;

    /**
     * Tab positions follow the order of entries in tabList, not the order of this enum.
     */
    public enum MatchDetailsTab {
        OVERVIEW, LINEUP, LIVE_COMMENTS
    }


    /**
     * Filled once by initTabs during construction; its size is the page count and its order maps
     * pager positions to tabs.
     */
    private List <MatchDetailsTab> tabList;

    /**
     * Each cached fragment is built by getItem at most once until clearFragments resets the fields
     * to null.
     */
    public MatchOverviewFragment fragmentOverview;

    public LineupFragment fragmentLineup;

    public MatchLiveCommentsFragment fragmentNarration;

    public MatchDetailsPagerAdapter(FragmentManager fm, Context context, String championshipKey, String gameDataStr) {

        super(fm);

        this.context = context;
        this.gameDataStr = gameDataStr;
        this.championshipKey = championshipKey;

        // If parsing throws, gameData stays null, so initTabs adds only the overview tab and no
        // live-comments fragment is configured.
        try {
            Gson gson = new Gson();
            gameData = gson.fromJson(gameDataStr, MatchDTO.class);
        } catch (Exception e) {
            Log.e(TAG, "JSON data received was not convertible to MatchDTO - throw exception!");
        }

        initTabs();
    }


    private void initTabs() {
        tabList = new ArrayList<>();

        // Always has the overview tab
        tabList.add(MatchDetailsTab.OVERVIEW);

        // A tab is added only when its flag is positive; zero or a negative value leaves it out.
        if (gameData != null && gameData.hasLineup > 0) {
            tabList.add(MatchDetailsTab.LINEUP);
        }

        if (gameData != null && gameData.hasLiveComments > 0) {
            tabList.add(MatchDetailsTab.LIVE_COMMENTS);
        }
    }


    /**
     * After this call, the next getItem for each tab builds and binds a new fragment instead of
     * returning the old one.
     */
    public void clearFragments() {
        fragmentLineup = null;
        fragmentOverview = null;
        fragmentNarration = null;
    }


    /**
     * Returns -1 for a tab that was not added, e.g. LINEUP when hasLineup is 0.
     */
    public int indexOfTab(MatchDetailsTab tab) {
        return tabList.indexOf(tab);
    }


    /**
     * Out-of-range positions fall back to OVERVIEW; with tabs [OVERVIEW, LIVE_COMMENTS], position
     * 1 gives LIVE_COMMENTS and position 5 gives OVERVIEW.
     */
    public MatchDetailsTab getTabAt(int position) {
        if (position < 0 || position >= tabList.size()) {
            return MatchDetailsTab.OVERVIEW;
        }
        return tabList.get(position);
    }

    @Override
    public int getCount() {
        return tabList.size();
    }

    @Override
    public Fragment getItem(int position) {

        switch (getTabAt(position)) {
            case OVERVIEW:
                if (fragmentOverview == null) {
                    fragmentOverview = new MatchOverviewFragment();
                    // The overview is bound with the unparsed JSON string, so it works from the
                    // same data even when gameData is null.
                    fragmentOverview.bindGameData(context, gameDataStr, championshipKey);
                }
                return fragmentOverview;
            case LINEUP:
                if (fragmentLineup == null) {
                    fragmentLineup = new LineupFragment();
                }
                return fragmentLineup;
            case LIVE_COMMENTS:
                if (fragmentNarration == null) {
                    fragmentNarration = new MatchLiveCommentsFragment();
                    // With no parsed data the fragment is returned without configuration.
                    if (gameData != null) {
                        fragmentNarration.configure(context, championshipKey,
                                gameData.round, gameData.team1Key, gameData.team2Key, gameData.matchDateString);
                    }
                }
                return fragmentNarration;
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (getTabAt(position)) {
            case OVERVIEW:
                return context.getString(R.string.game_details_overview);
            case LINEUP:
                return context.getString(R.string.game_details_teams_lineup);
            case LIVE_COMMENTS:
                return context.getString(R.string.game_details_real_time);
        }
        return "";
    }
}
