/*
 * Shows a RecyclerView list that mixes section headers with team rows, built from FavoriteTeamItem
 * entries passed to setItems. Each item's type field feeds getItemViewType, which picks the header
 * or team layout in onCreateViewHolder. onBindViewHolder then dispatches on the holder class. Team
 * rows load a logo with Glide, highlight the row that matches the selectedTeamKey given at
 * construction, and pass clicks with the row's team to the TeamClickListener. A team row whose
 * team is null stands for "all teams" and is highlighted when no key is selected.
 */
package com.belmevo.brpro.ui.main;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belmevo.brpro.R;
import com.belmevo.brpro.data.config.FavoriteTeamConfigDTO;
import com.belmevo.brpro.managers.data.AppConfigManager;
import com.belmevo.brpro.ui.theme.ThemeManager;
import com.belmevo.brpro.utils.ImageOptionsUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTeamAdapter extends RecyclerView.Adapter {

    /**
     * Stored in FavoriteTeamItem.type. onCreateViewHolder checks only for TYPE_HEADER, so any
     * other value is inflated as a team row.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_TEAM = 1;

    public interface TeamClickListener {
        void onTeamClick(FavoriteTeamConfigDTO team);
    }

    /**
     * Header entries use headerText and team entries use team. A team entry may carry a null team,
     * which is then treated as the all-teams option.
     */
    public static class FavoriteTeamItem {
        int type;
        FavoriteTeamConfigDTO team;
        String headerText;

        public FavoriteTeamItem(int type, FavoriteTeamConfigDTO team, String headerText){
            this.type = type;
            this.team = team;
            this.headerText = headerText;
        }
    }

    private Context context;
    private List<FavoriteTeamItem> items;
    private String selectedTeamKey;
    private Typeface fontMedium;
    private Typeface fontBold;

    private TeamClickListener listener;

    public FavoriteTeamAdapter(Context context, String selectedTeamKey, TeamClickListener listener) {
        this.context = context;
        this.selectedTeamKey = selectedTeamKey;
        this.listener = listener;
        this.items = new ArrayList<>();

        fontMedium = ResourcesCompat.getFont(context, R.font.rajdhani_medium);
        fontBold = ResourcesCompat.getFont(context, R.font.rajdhani_bold);
    }

    /**
     * The passed list is kept by reference and the whole list is redrawn. A null list gives zero
     * rows through getItemCount.
     */
    public void setItems(List<FavoriteTeamItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView sectionHeader;

        SectionHeaderViewHolder(View itemView) {
            super(itemView);
            sectionHeader = itemView.findViewById(R.id.sectionHeader);
        }

        void bind(String headerText) {
            sectionHeader.setText(headerText);
        }
    }

    class TeamViewHolder extends RecyclerView.ViewHolder {
        ImageView teamLogo;
        TextView teamName;
        View selectedIndicator;

        TeamViewHolder(View itemView) {
            super(itemView);
            teamLogo = itemView.findViewById(R.id.teamLogo);
            teamName = itemView.findViewById(R.id.teamName);
            selectedIndicator = itemView.findViewById(R.id.selectedIndicator);
        }

        void bindTeam(FavoriteTeamConfigDTO team) {
            // Show team name
            if (team != null && team.name != null) {
                teamName.setText(team.name);
            } else {
                teamName.setText("");
            }

            // Load team logo
            String teamImageUrl = null;
            String teamKey = null;

            if (team != null) {
                teamKey = team.key;
            }
            // For an entry without a team, teamKey stays null and is passed to buildTeamLogoUrl
            // unchanged.
            teamImageUrl = AppConfigManager.getInstance().buildTeamLogoUrl(teamKey);

            // When ImageOptionsUtils reports the context as not alive, the Glide load is skipped
            // and the logo view is left untouched.
            if (ImageOptionsUtils.isContextAlive(context)) {
                Glide.with(context)
                        .load(teamImageUrl)
                        .apply(ImageOptionsUtils.getImmediatePlaceholderOptions(R.drawable.v3_ic_empty_team_logo))
                        .into(teamLogo);
            }

            // Check if this team is selected
            boolean isAllTeamsSelected = teamKey == null && (selectedTeamKey == null || selectedTeamKey.isEmpty());
            // Example: with selectedTeamKey "" or null, only the null-team row counts as selected.
            // With selectedTeamKey "abc", only a row whose key is "abc" is selected, and the
            // null-team row is not.
            boolean isThisTeamSelected = teamKey != null && teamKey.equals(selectedTeamKey);

            // Both branches set the color, size, typeface and indicator alpha. Rows are recycled,
            // so leaving any of these out of one branch would carry the previous row's styling
            // over.
            if (isAllTeamsSelected || isThisTeamSelected) {
                teamName.setTextColor(context.getResources().getColor(R.color.BrasileiraoGreen));
                teamName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                Typeface boldFont = ResourcesCompat.getFont(context, R.font.rajdhani_semibold); // semibold
                teamName.setTypeface(boldFont);
                // Show selection indicator
                selectedIndicator.setAlpha(1f);
            } else {
                // Reset to default text color
                int textColorAttributeResource = ThemeManager.resolveAttrResourceId(context, R.attr.championshipSelectorListItemTextColor);
                teamName.setTextColor(ContextCompat.getColor(context, textColorAttributeResource));
                teamName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

                Typeface font = ResourcesCompat.getFont(context, R.font.rajdhani_medium); // medium
                teamName.setTypeface(font);

                // Hide selection indicator
                selectedIndicator.setAlpha(0.1f);
            }

            // Click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bound team is passed as is, so the listener receives null for the
                    // all-teams row.
                    if (listener != null) {
                        listener.onTeamClick(team);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returning zero for a null list keeps RecyclerView from calling getItemViewType or
        // onBindViewHolder, both of which index into items directly.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.favorite_team_section_header, parent, false);
            return new SectionHeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.favorite_team_list_item, parent, false);
            return new TeamViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FavoriteTeamItem item = items.get(position);

        if (holder instanceof SectionHeaderViewHolder) {
            ((SectionHeaderViewHolder) holder).bind(item.headerText);
        } else if (holder instanceof TeamViewHolder) {
            ((TeamViewHolder) holder).bindTeam(item.team);
        }
    }
}
