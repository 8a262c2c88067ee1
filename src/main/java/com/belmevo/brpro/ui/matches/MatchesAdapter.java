/*
 * Turns a list of matches into the rows of a RecyclerView: MatchesSectionHelper flattens the
 * matches into section titles and match entries, and an optional bookmaker odds header can sit in
 * front of them at adapter position 0. When that header is shown, every adapter position is one
 * more than its index in itemsList, and getItemCount, getItemViewType, onBindViewHolder and
 * getPositionForMatch all apply the same offset. Whether the header is shown, and which bookmaker
 * it uses, is read once in the constructor and stays fixed for the adapter's lifetime. setMatches
 * and setFilteredByTeam rebuild the sectioned list and refresh the whole view.
 */
package com.belmevo.brpro.ui.matches;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.data.MatchDTO;
import com.belmevo.brpro.data.odds.MainScreenBookmakersConfigDTO;
import com.belmevo.brpro.managers.data.OddsManager;

import java.util.ArrayList;

public class MatchesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids used by getItemViewType and onCreateViewHolder, which must agree; any unknown
     * value falls back to the plain match card layout.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_SECTION = 1;
    private static final int VIEW_TYPE_GAMES_NORMAL = 2;
    private static final int VIEW_TYPE_GAMES_WITH_ODDS = 3;

    public enum MatchClickType {
        CLICK_TYPE_MATCH,
        CLICK_TYPE_MATCH_ITEM_ODDS,
        CLICK_TYPE_LIST_ODDS_HEADER
    }

    public interface OnMatchClickListener {
        void onMatchClick(View v, MatchDTO match, MatchClickType clickType);
    }

    /**
     * The raw matches, kept in their given order; itemsList holds the same match objects in their
     * sectioned order, so lookups between the two compare by identity.
     */
    private ArrayList<MatchDTO> matchesList;
    private ArrayList<MatchesListItem> itemsList;
    private OnMatchClickListener clickListener;
    private Context context;
    /**
     * Set only in the constructor and never null afterwards, so the unboxing in getItemCount and
     * getItemViewType cannot fail.
     */
    private Boolean shouldShowOddsHeader;
    private MainScreenBookmakersConfigDTO currentMainScreenBookmaker = null;

    private Boolean isFilteredByTeam;

    /**
     * The list passed in is kept by reference, so later setMatches calls with a different list
     * clear and refill that same caller-owned list object. A null context falls back to the
     * application context, which is then used for building sections and binding rows.
     */
    public MatchesAdapter(Context context, ArrayList<MatchDTO> matchesList, Boolean isFilteredByTeam, OnMatchClickListener listener) {
        this.matchesList = matchesList != null ? matchesList : new ArrayList<>();
        this.clickListener = listener;
        this.context = context;
        if (this.context == null) {
            this.context = BrProApplication.sAppContext;
        }
        this.isFilteredByTeam = isFilteredByTeam;
        // The header needs both a configured main-screen bookmaker and permission to show odds;
        // later changes to either are not picked up by this adapter.
        currentMainScreenBookmaker = OddsManager.getMainScreenBookmaker();
        shouldShowOddsHeader = currentMainScreenBookmaker != null && OddsManager.canShowOddsInDetails();
        // Criar a lista sectionada
        this.itemsList = MatchesSectionHelper.createSectionedList(this.matchesList, this.context,
                this.isFilteredByTeam != null && this.isFilteredByTeam);
    }

    /**
     * Returns the same count as getItemCount, but reports 0 when itemsList is null, even if the
     * header would be shown.
     */
    public int getListSize() {
        if (itemsList == null) {
            return 0;
        }
        if (getShouldShowOddsHeader()) {
            return itemsList.size() + 1;
        } else {
            return itemsList.size();
        }
    }

    /**
     * Indexes the raw matchesList, not adapter positions, so any header or section rows are not
     * taken into account; an index past the end gives null.
     */
    public MatchDTO getMatchAt(int position) {
        if (matchesList == null || matchesList.isEmpty())
            return null;
        if (matchesList.size() <= position)
            return null;
        return matchesList.get(position);
    }

    /**
     * Maps an index in matchesList to its adapter position by finding the same object in
     * itemsList. For example, with the header shown and itemsList [section, A, section, B], index
     * 1 (match B) is found at i = 3 and gives adapter position 4. An out-of-range index, a null
     * entry or a match that isn't found gives 0.
     */
    public int getPositionForMatch(int position) {
        if (matchesList == null || position < 0 || position >= matchesList.size())  {
            return 0;
        }
        MatchDTO match = matchesList.get(position);
        if (match == null) {
            return 0;
        }
        int headerOffset = getShouldShowOddsHeader() ? 1 : 0;
        if (itemsList != null) {
            for (int i = 0; i < itemsList.size(); i++) {
                MatchesListItem item = itemsList.get(i);
                if (item.isMatch() && item.match == match) {
                    return i + headerOffset;
                }
            }
        }
        return 0;
    }

    public void setMatches(ArrayList<MatchDTO> matches) {
        if (this.matchesList == null) {
            this.matchesList = new ArrayList<>();
        }
        // The adapter's own list passed back in is already in place; clearing it first would
        // empty it.
        if (matches != this.matchesList) {
            this.matchesList.clear();
            if (matches != null) {
                this.matchesList.addAll(matches);
            }
        }
        if (this.itemsList == null) {
            this.itemsList = new ArrayList<>();
        }
        // The sectioned list is always rebuilt from matchesList, even when the same list was
        // passed back in, so section grouping follows the current contents.
        this.itemsList.clear();
        this.itemsList.addAll(MatchesSectionHelper.createSectionedList(this.matchesList, this.context,
                this.isFilteredByTeam != null && this.isFilteredByTeam));
        notifyDataSetChanged();
    }

    /**
     * A refresh happens when the flag goes from null to a value, or from a value to anything
     * different, including null, since equals(null) is false. Going from null to null does
     * nothing.
     */
    public void setFilteredByTeam(Boolean filteredByTeam) {
        boolean mustRefreshList = false;

        if (isFilteredByTeam == null && filteredByTeam != null) {
            mustRefreshList = true;
        }
        else if (isFilteredByTeam != null && !isFilteredByTeam.equals(filteredByTeam)) {
            mustRefreshList = true;
        }

        this.isFilteredByTeam = filteredByTeam;

        if (mustRefreshList) {
            if (this.itemsList == null) {
                this.itemsList = new ArrayList<>();
            }
            this.itemsList.clear();
            this.itemsList.addAll(MatchesSectionHelper.createSectionedList(this.matchesList, this.context,
                    this.isFilteredByTeam != null && this.isFilteredByTeam));
            notifyDataSetChanged();
        }
    }

    /**
     * A match gets the odds layout only if odds are allowed in details, the game is not finalized,
     * it has odds numbers, and a main-screen bookmaker exists.
     */
    public Boolean isOddsEnabledFor(MatchDTO match) {
        if (match == null) return false;
        return OddsManager.canShowOddsInDetails()
                && !match.isGameStateFinalized()
                && !match.fastCheckEmptyOddsNumbers()
                && currentMainScreenBookmaker != null;
    }

    public Boolean getShouldShowOddsHeader() {
        return shouldShowOddsHeader;
    }

    @Override
    public int getItemCount() {
        int size = itemsList != null ? itemsList.size() : 0;
        return getShouldShowOddsHeader() ? size + 1 : size;
    }

    /**
     * With the header shown and itemsList [section, match], positions run 0 = header, 1 = section,
     * 2 = match card with or without odds. With an empty itemsList, the only answer is the header
     * type, or the plain card when there is no header.
     */
    @Override
    public int getItemViewType(int position) {

        if (itemsList == null || itemsList.isEmpty()) {
            if (getShouldShowOddsHeader()) {
                return VIEW_TYPE_HEADER;
            }
            else {
                return VIEW_TYPE_GAMES_NORMAL;
            }
        }

        if (position == 0 && getShouldShowOddsHeader()) {
            return VIEW_TYPE_HEADER;
        }

        int dataPosition = getShouldShowOddsHeader() ? position - 1 : position;

        if (dataPosition < 0 || dataPosition >= itemsList.size())
            return VIEW_TYPE_GAMES_NORMAL;

        MatchesListItem item = itemsList.get(dataPosition);

        if (item.isSection()) {
            return VIEW_TYPE_SECTION;
        } else if (item.isMatch()) {
            if (isOddsEnabledFor(item.match)) {
                return VIEW_TYPE_GAMES_WITH_ODDS;
            }
            return VIEW_TYPE_GAMES_NORMAL;
        } else {
            // Reached only for an item that is neither a section nor a match; it gets a plain card
            // that onBindViewHolder leaves unbound.
            if (getShouldShowOddsHeader() && position == 0) {
                if (itemsList == null || itemsList.isEmpty()) {
                    return VIEW_TYPE_HEADER;
                }
            }
            return VIEW_TYPE_GAMES_NORMAL;
        }
    }

    /**
     * Gives a cheap change test instead of a full comparison: the filter flag, then the list
     * sizes, then an empty current list, and finally only the two team keys of the first match.
     * Two same-sized lists that differ only after their first entry are reported as unchanged.
     */
    public Boolean isDataChanged(ArrayList<MatchDTO> newDataList, Boolean newIsFilteredByTeam) {
        if (this.isFilteredByTeam != newIsFilteredByTeam) {
            return true;
        }

        if (newDataList != null && matchesList != null && newDataList.size() != matchesList.size()) {
            return true;
        }
        else if (newDataList != null && (matchesList == null || matchesList.isEmpty())) {
            return true;
        }
        else if (newDataList != null && !newDataList.isEmpty() && matchesList != null && !matchesList.isEmpty()) {
            MatchDTO dto1 = matchesList.get(0);
            MatchDTO dto2 = newDataList.get(0);

            if (!TextUtils.equals(dto1.team1Key, dto2.team1Key)
                    || !TextUtils.equals(dto1.team2Key, dto2.team2Key)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header row binds only the current bookmaker and needs no item from itemsList, so it
        // returns before the offset is applied.
        if (holder instanceof BookmakerHeaderViewHolder) {
            ((BookmakerHeaderViewHolder) holder).bind(context, clickListener, currentMainScreenBookmaker);
            return;
        }

        int dataPosition = getShouldShowOddsHeader() ? position - 1 : position;

        if (dataPosition < 0 || dataPosition >= itemsList.size()) return;

        MatchesListItem item = itemsList.get(dataPosition);

        // The holder class, which comes from the view type, decides how a row is bound; a match
        // whose odds state changed since its holder was created keeps the older layout until it is
        // rebound under a new type.
        if (holder instanceof MatchesSectionViewHolder) {
            ((MatchesSectionViewHolder) holder).bind(item.sectionTitle);
        } else if (item.isMatch()) {
            MatchDTO match = item.match;
            if (holder instanceof MatchOddsCardViewHolder) {
                ((MatchOddsCardViewHolder) holder).bind(
                        match,
                        clickListener,
                        context,
                        isFilteredByTeam);
            } else if (holder instanceof MatchCardViewHolder) {
                ((MatchCardViewHolder) holder).bind(
                        match,
                        clickListener,
                        context,
                        isFilteredByTeam);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == VIEW_TYPE_HEADER) {
            View v = inflater.inflate(R.layout.matches_header_odds_list_item, parent, false);
            return new BookmakerHeaderViewHolder(v);
        } else if (viewType == VIEW_TYPE_SECTION) {
            View v = inflater.inflate(R.layout.matches_section_header_list_item, parent, false);
            return new MatchesSectionViewHolder(v);
        } else if (viewType == VIEW_TYPE_GAMES_WITH_ODDS) {
            View v = inflater.inflate(R.layout.match_with_odds_list_item, parent, false);
            return new MatchOddsCardViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.match_list_item, parent, false);
            return new MatchCardViewHolder(v);
        }
    }
}
