/*
 * Binds a list of top scorer records to RecyclerView rows, showing rank, name, field position,
 * two-digit goal count, a singular or plural goal label and the team logo, and tints rows of the
 * favorite team. The constructor and updateList copy the incoming records into the adapter's own
 * list and then rebuild a parallel list of rank strings, which onBindViewHolder reads by the same
 * index. The favorite team key is read in the constructor and again on each updateList, while both
 * row colors are resolved only once in the constructor. Row clicks go to an optional listener.
 */
package com.belmevo.brpro.ui.topscorers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.data.TopScorerDTO;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.data.FavoriteTeamManager;
import com.belmevo.brpro.ui.theme.ThemeManager;
import com.belmevo.brpro.utils.ImageOptionsUtils;

import java.util.ArrayList;
import java.util.List;

public class TopScorersAdapter extends RecyclerView.Adapter {
    private OnItemClickListener onItemClickListener;
    private List<TopScorerDTO> topScorers;
    /**
     * Rank labels, one per entry of topScorers at the same index; rebuilt by computePositions
     * whenever topScorers changes.
     */
    private List<String> topScorerListPosition;
    private Context context;
    private String currentFavoriteTeamKey = "";
	/**
	 * Resolved once in the constructor, so a theme change is not picked up by an existing adapter.
	 */
	private int favoriteTeamBgColor;
	private int normalTeamBgColor;

    public TopScorersAdapter(Context context, ArrayList topScorerList) {
        this.context = context;
        // The incoming list is copied, so later changes to the caller's list do not reach the
        // adapter until updateList is called.
        this.topScorers = topScorerList != null ? new ArrayList<>(topScorerList) : new ArrayList<>();
		// Must run after topScorers is assigned, since it builds the rank labels from it.
		computePositions();
        this.currentFavoriteTeamKey = FavoriteTeamManager.getCurrentFavoriteTeam();
        this.favoriteTeamBgColor = ThemeManager.getClassificationHighlightColor(context, true);
        this.normalTeamBgColor = ThemeManager.getClassificationHighlightColor(context, false);
    }

    public interface OnItemClickListener {
        void onItemClick(TopScorerDTO clubData, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

	private void handleItemClick(TopScorerDTO topScorer, int position, View view) {
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(topScorer, position);
		}
	}

    /**
     * Looks up each row's child views once per inflated row so binding does not search the view
     * tree again.
     */
    private class TopScorerViewHolder extends RecyclerView.ViewHolder {
		TextView gols;
		TextView name;
		TextView positionPlaceTextView;
		TextView positionInFieldTextView;
		ImageView teamImage;
        View layoutRoot;
        TextView goalsStaticText;

        TopScorerViewHolder(View view) {
            super(view);

            positionInFieldTextView = view.findViewById(R.id.position_in_field);
			positionPlaceTextView = view.findViewById(R.id.tv_position_place);
			gols = view.findViewById(R.id.gols);
            name = view.findViewById(R.id.name);
			teamImage = view.findViewById(R.id.teamImage);
            layoutRoot = view.findViewById(R.id.layoutRoot);
            goalsStaticText = view.findViewById(R.id.tv_goals_label);
        }
    }

    // Players with the same number of goals share the same ranking position
    private void computePositions() {
        // A fresh list each time, so stale ranks from a longer previous list cannot remain.
        topScorerListPosition = new ArrayList<>();
        if (topScorers == null || topScorers.isEmpty())
            return;

        for (int index = 0; index < topScorers.size(); index++) {
            if (index == 0) {
                topScorerListPosition.add("1");
            }
            else {
                // Only the previous entry is compared, so a tie is found only between neighbors;
                // goals 10, 10, 8, 8, 5 give ranks "1", "1", "3", "3", "5", because a new goal
                // count takes its own index plus one.
                if (topScorers.get(index - 1).numberOfGoals == topScorers.get(index).numberOfGoals) {
                    topScorerListPosition.add(topScorerListPosition.get(index - 1));
                }
                else {
                    topScorerListPosition.add((index+1) + "");
                }
            }
        }
    }

	/**
	 * Clears and refills the same list instance, re-reads the favorite team key so a changed
	 * favorite is tinted, recomputes ranks and redraws every row.
	 */
	public void updateList(List scorersList) {
		if (topScorers == null)
			topScorers = new ArrayList<>();
		this.currentFavoriteTeamKey = FavoriteTeamManager.getCurrentFavoriteTeam();
		topScorers.clear();
		if (scorersList != null)
			topScorers.addAll(scorersList);
		computePositions();
		notifyDataSetChanged();
	}

    @Override
    public int getItemCount() {
        return topScorers != null ? topScorers.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopScorerViewHolder viewHolder = (TopScorerViewHolder) holder;
        TopScorerDTO topScorer = topScorers.get(position);
        if (topScorer == null)
            return;

        if (viewHolder.layoutRoot != null) {
            // Compared with the key read at construction or at the last updateList.
            if (topScorer.teamKey.equals(currentFavoriteTeamKey))
                viewHolder.layoutRoot.setBackgroundColor(favoriteTeamBgColor);
            else
                viewHolder.layoutRoot.setBackgroundColor(normalTeamBgColor);
        }
        // A missing, empty or "-" field position is shown as blank text.
        String positionText = topScorer.playerType != null && !topScorer.playerType.isEmpty() && !topScorer.playerType.equals("-") ? topScorer.playerType : "";
        viewHolder.positionInFieldTextView.setText(positionText);
        viewHolder.name.setText(topScorer.name);
		// Pads single-digit counts to two characters: 7 becomes "07", 12 stays "12".
		if (topScorer.numberOfGoals >= 10)
			viewHolder.gols.setText(""+topScorer.numberOfGoals);
		else
			viewHolder.gols.setText("0"+topScorer.numberOfGoals);

		// Guards the index into the rank list; if it is shorter, the row keeps whatever rank text
		// it showed before.
		if (topScorerListPosition.size() > position) {
            String actualPositionPlace = topScorerListPosition.get(position);
            if (actualPositionPlace != null && !actualPositionPlace.isEmpty()) {
                viewHolder.positionPlaceTextView.setText(actualPositionPlace + "°");
            }
            else {
                viewHolder.positionPlaceTextView.setText("");
            }
        }

		String teamImageUrl = ChampionshipDataManager.getTeamLogoUrl(topScorer.teamKey,false);
		// The logo load is skipped when the context is no longer alive.
		if (ImageOptionsUtils.isContextAlive(context)) {
			Glide.with(context)
					.load(teamImageUrl)
					.apply(ImageOptionsUtils.getPlaceholderOptions(R.drawable.v3_ic_empty_team_logo))
					.into(viewHolder.teamImage);
		}

		// Only counts above one use the plural label; 0 and 1 use the singular one.
		if (topScorer.numberOfGoals > 1)
			viewHolder.goalsStaticText.setText(BrProApplication.sAppContext.getResources().getString(R.string.goals_label));
		else
			viewHolder.goalsStaticText.setText(BrProApplication.sAppContext.getResources().getString(R.string.goal_label));

		viewHolder.itemView.setTag(topScorer);
		// The lambda captures the position passed to this bind call.
		viewHolder.itemView.setOnClickListener(view -> handleItemClick(topScorer, position, view));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_scorers_list_item, parent, false);
        return new TopScorerViewHolder(view);
    }
}
