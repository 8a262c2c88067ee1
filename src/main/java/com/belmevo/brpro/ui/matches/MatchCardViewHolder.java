/*
 * Renders one match row: scores, team logos, names, a status badge or versus icon, a date or round
 * line, the stadium and penalty shoot-out results, with theme colors picked by layout type. bind
 * stores the context and the team-filter flag and resolves the round name before calling
 * bindMatch, because bindMatch reads all three. After that, bind sets the card background, the
 * click listener and the favorite markers. bindMatch is public and overridden by the odds
 * subclass, and it relies on a previous bind having set context and isFilteredByTeam.
 */
package com.belmevo.brpro.ui.matches;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.belmevo.brpro.R;
import com.belmevo.brpro.controls.MatchLayoutType;
import com.belmevo.brpro.data.MatchDTO;
import com.belmevo.brpro.managers.data.AppConfigManager;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.ui.theme.ThemeManager;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.ImageOptionsUtils;

public class MatchCardViewHolder extends RecyclerView.ViewHolder {


    /**
     * Resolved in bind from the championship key and round; it appears in the top line only when
     * the list is filtered by team.
     */
    private String roundName;
    /**
     * A boxed Boolean that bindMatch unboxes in its filter check, so a null value there throws.
     */
    protected Boolean isFilteredByTeam;
    protected Context context;
    protected MatchLayoutType type;
    protected CardView cardView;
    protected TextView scoreTeam1;
    protected TextView scoreTeam2;
    protected ImageView team1Image;
    protected ImageView team2Image;
    protected TextView team1Name;
    protected TextView team2Name;
    protected ImageView versusIndicator;
    protected TextView gameStatusIndicator;
    protected TextView place;
    protected TextView topText;
    protected ShimmerFrameLayout shimmerViewContainer;
    protected TextView penaltiesTeam1;
    protected TextView penaltiesTeam2;
    private View favoriteLeftIndicator;
    private View favoriteRightIndicator;

    /**
     * Every child view is looked up once here, so each later bind reuses the same references
     * instead of searching the view tree again.
     */
    public MatchCardViewHolder(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.card_games_table_item);
        scoreTeam1 = itemView.findViewById(R.id.tv_score_team1);
        scoreTeam2 = itemView.findViewById(R.id.tv_score_team2);
        team1Image = itemView.findViewById(R.id.iv_team1);
        team2Image = itemView.findViewById(R.id.iv_team2);
        team1Name = itemView.findViewById(R.id.tv_team_1_name);
        team2Name = itemView.findViewById(R.id.tv_team_2_name);
        versusIndicator = itemView.findViewById(R.id.iv_icon_versus);
        gameStatusIndicator = itemView.findViewById(R.id.tv_game_status);
        place = itemView.findViewById(R.id.tv_address);
        topText = itemView.findViewById(R.id.top_text);
        favoriteLeftIndicator = itemView.findViewById(R.id.favorite_left_indicator);
        favoriteRightIndicator = itemView.findViewById(R.id.favorite_right_indicator);
        shimmerViewContainer = itemView.findViewById(R.id.shimmer_view_container);
        penaltiesTeam1 = itemView.findViewById(R.id.tv_penalties_team1);
        penaltiesTeam2 = itemView.findViewById(R.id.tv_penalties_team2);
    }

    // game table mappings
    public void bind(final MatchDTO game, final MatchesAdapter.OnMatchClickListener listener, Context context, Boolean isFilteredByTeam) {
        // These assignments must come before bindMatch, which reads the context, this flag and
        // roundName.
        this.isFilteredByTeam = isFilteredByTeam;
        this.context = context;
        final AppConfigManager appConfigManager = AppConfigManager.getInstance();
        roundName = appConfigManager.getRoundName(game.championshipKey, game.round);
        bindMatch(game, MatchLayoutType.GAMES_TABLE);
        // The background attribute depends on whether the game involves a favorite team, the same
        // flag that drives the indicators below.
        cardView.setBackgroundResource(ThemeManager.getCardBackgroundAttr(context, game.hasFavoriteTeam()));
        // The listener is replaced on every bind, so a click always carries the game currently
        // bound rather than one from an earlier use of this recycled holder.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMatchClick(v, game, MatchesAdapter.MatchClickType.CLICK_TYPE_MATCH);
                }
            }
        });

        updateFavoriteIndicators(game.hasFavoriteTeam());
    }

    /**
     * Negative scores stand for no score and render as empty text; for example, -1 gives "" while
     * 0 gives "0".
     */
    protected String scoreToString(int score) {
        return (score >= 0) ? String.valueOf(score) : "";
    }

    public void bindMatch(MatchDTO game, MatchLayoutType type) {

        this.type = type;

        // Colors are applied before bindGameStatus so that the status-specific text color set
        // there overrides the generic one set here; with the order reversed, the badge would lose
        // its running or finished color.
        applyColors(type);

        // score
        scoreTeam1.setText(scoreToString(game.team1Goals));
        scoreTeam2.setText(scoreToString(game.team2Goals));

        // image
        String team1ImageLoadUrl = ChampionshipDataManager.getTeamLogoUrl(game.team1Key, false);
        // If the context is not alive the load is skipped, and the image view keeps the logo from
        // the row's previous use.
        if (ImageOptionsUtils.isContextAlive(context)) {
            Glide.with(context)
                    .load(team1ImageLoadUrl)
                    .apply(ImageOptionsUtils.getImmediatePlaceholderOptions(R.drawable.v3_ic_empty_team_logo))
                    .into(team1Image);
        }
        // The second logo follows the same rule and uses the same empty-logo placeholder as the
        // first.
        String team2ImageLoadUrl = ChampionshipDataManager.getTeamLogoUrl(game.team2Key, false);
        if (ImageOptionsUtils.isContextAlive(context)) {
            Glide.with(context)
                    .load(team2ImageLoadUrl)
                    .apply(ImageOptionsUtils.getImmediatePlaceholderOptions(R.drawable.v3_ic_empty_team_logo))
                    .into(team2Image);
        }

        // team names
        team1Name.setText(game.team1Name);
        team2Name.setText(game.team2Name);

        // Sets the badge text, style and shimmer, and chooses between the badge and the versus
        // icon.
        bindGameStatus(game);

        // if it's on a teams filter, show the round.
        if (!isFilteredByTeam) {
            // Unfiltered lists show only the date. Filtered lists show the round name alone when
            // the date is blank, or else "round - date"; for example, round R and date D give "R -
            // D".
            topText.setText(game.dateWithoutYear());
        } else {
            if (AppUtils.isBlank(game.dateWithoutYear())) {
                topText.setText(roundName);
            } else {
                topText.setText(roundName + " - " + game.dateWithoutYear());
            }
        }


        // stadium
        place.setText(game.stadiumName != null ? game.stadiumName : "");

        // penalties
        penaltiesTeam1.setText("");
        // Both texts are cleared first, so stale values from a recycled row never remain, even
        // though the hidden branch does not write them.
        penaltiesTeam2.setText("");
        // Penalties show only when both counts are non-negative; for example, 4 and 3 give "[4]"
        // and "[3]", while -1 on either side hides both views with GONE.
        if ((game.team1Penalties >= 0) && (game.team2Penalties >= 0)) {
            penaltiesTeam1.setText("[" + game.team1Penalties + "]");
            penaltiesTeam2.setText("[" + game.team2Penalties + "]");
            penaltiesTeam1.setVisibility(View.VISIBLE);
            penaltiesTeam2.setVisibility(View.VISIBLE);
        } else {
            penaltiesTeam1.setVisibility(View.GONE);
            penaltiesTeam2.setVisibility(View.GONE);
        }

    }

    /**
     * INVISIBLE keeps the markers' layout space, so the row does not shift between favorite and
     * non-favorite games; the Boolean is unboxed here, so it must not be null.
     */
    protected void updateFavoriteIndicators(Boolean isFavorite) {
        favoriteLeftIndicator.setVisibility(isFavorite ? View.VISIBLE : View.INVISIBLE);
        favoriteRightIndicator.setVisibility(isFavorite ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Detail-layout palette, chosen by applyColors for GAME_DETAIL.
     */
    protected void applyDetailColors() { // attributes retrieved from the current theme
        scoreTeam1.setTextColor(AppUtils.resolveAttrData(context, R.attr.gameBaseLayoutScoreTextColorDetails));
        scoreTeam2.setTextColor(AppUtils.resolveAttrData(context, R.attr.gameBaseLayoutScoreTextColorDetails));
        team1Name.setTextColor(AppUtils.resolveAttrData(context, R.attr.gameBaseLayoutSubTitlesTextColorDetails));
        team2Name.setTextColor(AppUtils.resolveAttrData(context, R.attr.gameBaseLayoutSubTitlesTextColorDetails));
        gameStatusIndicator.setTextColor(AppUtils.resolveAttrData(context, R.attr.gameBaseLayoutSubTitlesTextColorDetails));
        place.setTextColor(AppUtils.resolveAttrData(context, R.attr.gameBaseLayoutSubTitlesTextColorDetails));
        topText.setTextColor(AppUtils.resolveAttrData(context, R.attr.gameBaseLayoutTimeIndicatorTextColorDetails));
    }

    /**
     * A highlighted state gets the running background, running text color and an active shimmer;
     * any other state gets the finished style with the shimmer hidden. The text color set here
     * overrides the one from applyColors.
     */
    protected void bindGameStatus(MatchDTO game) {

        String gameStatus = game.getGameStateAsString();
        gameStatusIndicator.setText(gameStatus);

        if (game.shouldHighlightGameState()) {
            gameStatusIndicator.setBackground(AppCompatResources.getDrawable(context, R.drawable.v3_game_list_status_running_background));
            gameStatusIndicator.setTextColor(AppUtils.resolveAttrData(context, R.attr.gameBaseLayoutStatusRoundedBorderColorRunning));
            shimmerViewContainer.showShimmer(true);
        } else {
            gameStatusIndicator.setBackground(AppCompatResources.getDrawable(context, R.drawable.v3_game_list_status_finished_background));
            gameStatusIndicator.setTextColor(AppUtils.resolveAttrData(context, R.attr.gameBaseLayoutStatusRoundedBorderColorFinished));
            shimmerViewContainer.hideShimmer();
        }

        // The choice uses the text actually set, so an empty status string shows the versus icon
        // in place of the badge.
        if (gameStatusIndicator.getText() != null && gameStatusIndicator.getText().length() > 0) {
            showStatusIndicator();
        } else {
            showVersusIndicator();
        }

    }

    /**
     * Table-layout palette, chosen by applyColors for GAMES_TABLE.
     */
    protected void applyTableColors() {
        scoreTeam1.setTextColor(AppUtils.resolveAttrData(context, R.attr.gameBaseLayoutScoreTextColorTable));
        scoreTeam2.setTextColor(AppUtils.resolveAttrData(context, R.attr.gameBaseLayoutScoreTextColorTable));
        team1Name.setTextColor(AppUtils.resolveAttrData(context, R.attr.gameBaseLayoutSubTitlesTextColorTable));
        team2Name.setTextColor(AppUtils.resolveAttrData(context, R.attr.gameBaseLayoutSubTitlesTextColorTable));
        gameStatusIndicator.setTextColor(AppUtils.resolveAttrData(context, R.attr.gameBaseLayoutSubTitlesTextColorTable));
        place.setTextColor(AppUtils.resolveAttrData(context, R.attr.gameBaseLayoutSubTitlesTextColorTable));
        topText.setTextColor(AppUtils.resolveAttrData(context, R.attr.gameBaseLayoutTimeIndicatorTextColorTable));
    }

    /**
     * Both views use INVISIBLE rather than GONE, so swapping between badge and icon keeps the same
     * layout space.
     */
    protected void showStatusIndicator() {
        gameStatusIndicator.setVisibility(View.VISIBLE);
        versusIndicator.setVisibility(View.INVISIBLE);
    }

    protected void showVersusIndicator() {
        versusIndicator.setVisibility(View.VISIBLE);
        gameStatusIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * A type other than the two handled cases leaves every color untouched, so the view keeps the
     * colors from its previous bind.
     */
    protected void applyColors(MatchLayoutType type) {
        switch (type) {
            case GAMES_TABLE: {
                applyTableColors();
            }
            break;
            case GAME_DETAIL: {
                applyDetailColors();
            }
            break;
            default:
                break;
        }
    }


}
