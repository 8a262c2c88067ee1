/*
 * Turns a flat list of team standings into a sectioned list for a PinnedSectionListView. Teams are
 * sorted by group, bucketed into a map keyed by group name, and then emitted as one header row
 * followed by that group's team rows, all stored as StandingsRow items in the ArrayAdapter itself.
 * The constructor and setStandings both end in buildListRows, which runs groupStandings first, so
 * the map and the ordered key list are always rebuilt together. Header rows are the pinned view
 * type. Team rows are bound with their stats, logo, a favorite-team background and a position
 * color taken from the item's status.
 */
package com.belmevo.brpro.ui.standings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belmevo.brpro.R;
import com.belmevo.brpro.data.StandingsItemDTO;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.data.FavoriteTeamManager;
import com.belmevo.brpro.ui.theme.ThemeManager;
import com.belmevo.brpro.utils.ImageOptionsUtils;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Raw ArrayAdapter holding StandingsRow objects; its item list is filled only by add() calls in
 * buildListRows, never by the super constructor.
 */
public class StandingsAdapter extends ArrayAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private final Context mContext;
    /**
     * Own copy of the input standings; groupStandings sorts it in place, so the caller's list is
     * not reordered.
     */
    private List<StandingsItemDTO> mStandingsList;
    /**
     * Group name to that group's teams, in their order after sorting; a null group name is a valid
     * key because HashMap accepts one null key.
     */
    private HashMap<String, ArrayList<StandingsItemDTO>> mGroupsAndTeamsDict;
    /**
     * Map keys sorted ascending with a null key first; index i here is section i of the list, and
     * it stays null when there are no standings.
     */
    List<String> mOrderedDictionaryGroupKeys;
    /**
     * Team key whose row gets the favorite background; read again on every setStandings so a
     * changed favorite shows after a reload.
     */
    private String mCurrentFavoriteTeamKey = "";
    private final int mFavoriteTeamBgColor;
    private final int mNormalTeamBgColor;


    public StandingsAdapter(Context context,
                            int resource,
                            int textViewResourceId,
                            ArrayList standingsList)
    {
        // No items go to the superclass here; buildListRows adds every row through add().
        super(context, resource, textViewResourceId);
        this.mContext           = context;
        // Copies the list so later sorting and clearing never touch the caller's list; null
        // becomes an empty list, which yields an adapter with zero rows.
        this.mStandingsList     = (standingsList != null) ? new ArrayList(standingsList) : new ArrayList<>();

        this.mCurrentFavoriteTeamKey = FavoriteTeamManager.getCurrentFavoriteTeam();
        // Both background colors are resolved from the theme once, at construction, and are not
        // refreshed by setStandings.
        this.mFavoriteTeamBgColor = ThemeManager.getClassificationHighlightColor(context, true);
        this.mNormalTeamBgColor = ThemeManager.getClassificationHighlightColor(context, false);
        buildListRows();
    }


    /**
     * Rebuilds mGroupsAndTeamsDict and mOrderedDictionaryGroupKeys from mStandingsList; with an
     * empty list the map stays empty and the key list is not assigned, which buildListRows
     * tolerates because it loops over the map size.
     */
    private void groupStandings() {
        this.mGroupsAndTeamsDict = new HashMap();

        if((mStandingsList != null) && (!mStandingsList.isEmpty())) {
            // Sorting by group name makes teams of one group adjacent; Collections.sort is stable,
            // so teams keep their incoming order inside each group, and that is the order their
            // rows are shown in.
            Collections.sort(mStandingsList, new Comparator() {
                public int compareGroups(StandingsItemDTO o1, StandingsItemDTO o2) {
                    int result = 0;

                    // When either group is null the pair compares as equal, so their relative
                    // order is left as is.
                    if((o1.teamGroup != null) && (o2.teamGroup != null)) {
                        result = o1.teamGroup.compareTo(o2.teamGroup);
                    }

                    return result;
                }
                @Override
                public int compare(Object o1, Object o2) {
                    return compareGroups((StandingsItemDTO) o1, (StandingsItemDTO) o2);
                }
            });

            for (int i = 0; i < mStandingsList.size(); i++) {
                StandingsItemDTO item = mStandingsList.get(i);
                // The first team of a group creates its list and later ones append, e.g. groups A,
                // A, B give A to [t1, t2] and B to [t3].
                ArrayList<StandingsItemDTO> teamList = mGroupsAndTeamsDict.get(item.teamGroup);

                if (teamList == null) {
                    teamList = new ArrayList<StandingsItemDTO>();
                    teamList.add(item);
                    mGroupsAndTeamsDict.put(item.teamGroup, teamList);
                } else {
                    teamList.add(item);
                }
            }

            ArrayList<String> groupTeamKeyList = new ArrayList<>(mGroupsAndTeamsDict.keySet());
            // subList over the whole list is a view, so sorting it below also sorts
            // groupTeamKeyList.
            this.mOrderedDictionaryGroupKeys = groupTeamKeyList.subList(0, groupTeamKeyList.size());
            Collections.sort(mOrderedDictionaryGroupKeys, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    if ((a == null) || (b == null)) {
                        // Null keys sort before any name and two nulls are equal, so teams with no
                        // group form the first section.
                        return (a == null) ? ((b == null) ? 0 : -1) : 1;
                    }
                    return a.compareTo(b);
                }
            });
        }
    }


    /**
     * Emits rows section by section and numbers them as it goes: for group A with two teams and
     * group B with one, the rows are A header (list 0, section 0), two teams (list 1 and 2,
     * section 0), B header (list 3, section 1), team (list 4, section 1). Existing rows must be
     * cleared first, as setStandings does, or the new rows are appended after the old ones.
     */
    private void buildListRows() {
        groupStandings();
        int listIndex = 0;

        for (int numGroup = 0; numGroup < mGroupsAndTeamsDict.size(); numGroup++) {
            String groupName = mOrderedDictionaryGroupKeys.get(numGroup);
            // The title is the localized group word plus the name; a null group yields a null
            // identifier, which getView shows with the empty header layout.
            StandingsRow group = new StandingsRow(mContext.getString(R.string.group) + " " + groupName, groupName);
            group.sectionPosition = numGroup;
            group.listPosition = listIndex++;
            add(group);

            ArrayList<StandingsItemDTO> teamList = getGroupTeams(numGroup);
            for (int j = 0; j < teamList.size(); j++) {
                StandingsRow item = new StandingsRow(teamList.get(j));
                item.sectionPosition = numGroup;
                item.listPosition = listIndex++;
                add(item);
            }
        }
    }


    /**
     * Maps a section index to its teams through the sorted key list; the index must be below the
     * map size.
     */
    private ArrayList<StandingsItemDTO> getGroupTeams(int index) {
        String key = mOrderedDictionaryGroupKeys.get(index);
        return this.mGroupsAndTeamsDict.get(key);
    }


    /**
     * Refreshes the favorite key, refills the owned list, drops the old grouping, removes every
     * row and rebuilds, then notifies the list view; a null or empty list leaves zero rows.
     */
    public void setStandings(List newList) {
        if(mStandingsList == null) {
            mStandingsList = new ArrayList();
        }

        this.mCurrentFavoriteTeamKey = FavoriteTeamManager.getCurrentFavoriteTeam();
        this.mStandingsList.clear();

        if((newList != null) && (!newList.isEmpty())) {
            mStandingsList.addAll(newList);
        }

        mGroupsAndTeamsDict = null;
        mOrderedDictionaryGroupKeys = null;
        clear();
        buildListRows();
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a team, and can change across
        // setStandings.
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // Two types matching StandingsRow.ITEM (0) and SECTION (1); getItemViewType returns mType,
        // which must stay below this count.
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        StandingsRow item = (StandingsRow) getItem(position);
        return item.mType;
    }


    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Type 1 is StandingsRow.SECTION, so group headers are the rows PinnedSectionListView pins
        // while scrolling.
        return viewType == 1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StandingsRow item = (StandingsRow) getItem(position);

        // Header rows are inflated fresh on each call and ignore convertView; an identifier that
        // is null, empty or "-" selects the empty header layout, otherwise the title is shown
        // upper-cased.
        if(item.mType == StandingsRow.SECTION) {
            if((item.mIdentifier != null) && (!item.mIdentifier.isEmpty()) && (!item.mIdentifier.equals("-"))) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rowView = inflater.inflate(R.layout.standings_header_list_item, parent, false);
                TextView title = (TextView) rowView.findViewById(R.id.title);
                title.setText( item.mTitle.toUpperCase());
                return rowView;
            } else {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rowView = inflater.inflate(R.layout.standings_header_empty_list_item, parent, false);
                return rowView;
            }
        } else {
            View rowView;

            // reuse views
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.standings_list_item, parent, false);
            } else {
                rowView = convertView;
            }

            // fill data
            StandingsItemDTO standingsItem = item.mStandingsItem;

            if(standingsItem == null) {
                return null;
            }

            TextView teamPosition   = (TextView) rowView.findViewById(R.id.teamPosition);
            TextView teamName       = (TextView) rowView.findViewById(R.id.teamName);
            TextView teamPoints     = (TextView) rowView.findViewById(R.id.teamPoints);
            TextView teamMatches    = (TextView) rowView.findViewById(R.id.teamMatches);
            TextView teamVictories  = (TextView) rowView.findViewById(R.id.teamVictories);
            TextView teamDraws      = (TextView) rowView.findViewById(R.id.teamDraws);
            TextView teamDefeats    = (TextView) rowView.findViewById(R.id.teamDefeats);
            TextView teamGoalsScored        = (TextView) rowView.findViewById(R.id.teamGoalsScored);
            TextView teamGoalsDiff          = (TextView) rowView.findViewById(R.id.teamGoalsDifference);
            ImageView teamImageView         = (ImageView) rowView.findViewById(R.id.teamImage);
            View layoutRoot                 = (View) rowView.findViewById(R.id.layoutRoot);

            // Both branches set a color because a recycled row may still carry the favorite
            // background of an earlier team.
            if(layoutRoot != null) {
                if(standingsItem.teamKey.equals(mCurrentFavoriteTeamKey)) {
                    layoutRoot.setBackgroundColor(mFavoriteTeamBgColor);
                } else {
                    layoutRoot.setBackgroundColor(mNormalTeamBgColor);
                }
            }

            // Concatenating with an empty string turns each stat into its String form for setText.
            teamPosition.setText("" + standingsItem.position);
            teamName.setText(standingsItem.teamName);
            teamName.setSelected(true); // Force activate Marquee (scrolling)
            teamPoints.setText("" + standingsItem.points);
            teamMatches.setText("" + standingsItem.matches);
            teamVictories.setText("" + standingsItem.victories);
            teamDraws.setText("" + standingsItem.draws);
            teamDefeats.setText("" + standingsItem.defeats);
            teamGoalsScored.setText("" + standingsItem.goalsScored);
            teamGoalsDiff.setText("" + standingsItem.goalsDifference);

            // The logo URL is derived from the team key; Glide is started only while
            // isContextAlive approves the context, with options built from the empty-logo
            // drawable.
            String customBaseURL = ChampionshipDataManager.getTeamLogoUrl(standingsItem.teamKey, false);
            if(ImageOptionsUtils.isContextAlive(mContext)) {
                Glide.with(mContext).load(customBaseURL).apply(ImageOptionsUtils.getImmediatePlaceholderOptions(R.drawable.v3_ic_empty_team_logo)).into(teamImageView);
            }

            // Status "1" colors the position blue, "-1" red, and any other value or null uses the
            // theme text color; every path sets a color so recycled rows never keep an old one.
            if (standingsItem.statusColor != null) {
                if (standingsItem.statusColor.equals("1")) {
                    teamPosition.setTextColor(mContext.getResources().getColor(R.color.StandingsBlue));
                } else if (standingsItem.statusColor.equals("-1")) {
                    teamPosition.setTextColor(mContext.getResources().getColor(R.color.StandingsRed));
                } else {
                    teamPosition.setTextColor(mContext.getResources().getColor(ThemeManager.resolveAttrResourceId(mContext, R.attr.textColor)));
                }

            } else {
                teamPosition.setTextColor(mContext.getResources().getColor(ThemeManager.resolveAttrResourceId(mContext, R.attr.textColor)));
            }

            // The tag carries the bound standings item.
            rowView.setTag(standingsItem);
            return rowView;
        }
    }
}
