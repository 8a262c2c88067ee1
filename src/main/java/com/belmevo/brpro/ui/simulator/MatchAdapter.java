/*
 * Feeds a RecyclerView of matches for the score simulator, one row per match with both teams'
 * logos, names, scores and date, plus plus/minus controls for each team. The adapter owns the
 * match list and a set of control drawables loaded once in its constructor; MatchViewHolder
 * reaches them and the adapter's context through static accessors. Binding runs onBindViewHolder,
 * then bindMatch, then bindTable, then bind, which stores the match's simulator identifier as the
 * tag of each button. A button press hands that tag to SimulatorManager for the current
 * championship, then reads the match back and rewrites only the two score labels.
 */
package com.belmevo.brpro.ui.simulator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.controls.MatchLayoutType;
import com.belmevo.brpro.data.MatchDTO;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.data.CurrentChampionshipManager;
import com.belmevo.brpro.managers.data.SimulatorManager;
import com.belmevo.brpro.ui.theme.ThemeManager;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.ImageOptionsUtils;

import java.util.ArrayList;

public class MatchAdapter extends RecyclerView.Adapter
{
    /**
     * Stored by reference from the constructor, not copied, so setGames clears and refills the
     * same list object the caller handed in; elements are cast to MatchDTO when read, so any other
     * element type fails in bindMatch or gamesDiffer.
     */
    private ArrayList<MatchDTO> gamesList;
    private Boolean isFilteredByTeam;
    private Context context;

    private Drawable controlBackgroundEnabled;
    private Drawable controlBackgroundDisabled;
    private Drawable minusDrawableEnabled;
    private Drawable plusDrawableEnabled;

    private Drawable minusDrawableDisabled;
    private Drawable plusDrawableDisabled;

    //region Adapter Methods
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder only ever returns a MatchViewHolder.
        bindMatch((MatchViewHolder) holder, position);
    }

    @Override
    public MatchViewHolder onCreateViewHolder(ViewGroup viewGroup, int layoutType)
    {
        // The layoutType argument is ignored, so every row uses the same layout; attachToRoot is
        // false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.simulator_match_list_item, viewGroup, false);

        return new MatchViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        // A null list reports zero rows instead of throwing.
        return gamesList != null ? gamesList.size() : 0;
    }
    //endregion

    //region MatchAdapter Methods
    public void bindMatch(MatchViewHolder view, int index)
    {
        // A null list or an out-of-range index returns without touching the holder, and a null
        // entry is skipped the same way, so in these cases the holder keeps what it showed before.
        if (gamesList == null
                || index < 0
                || index >= gamesList.size())
        {
            return;
        }

        MatchDTO match = gamesList.get(index);
        if (match != null)
        {
            ((MatchViewHolder)view).bindTable(match);
        }
    }

    /**
     * A null context falls back to the application context, and that check has to run before the
     * getDrawable calls below, which all go through this.context.
     */
    public MatchAdapter(Context context, ArrayList gamesList)
    {
        this.gamesList = gamesList;
        this.context = context;

        if (context == null)
        {
            this.context = BrProApplication.sAppContext;
        }

        controlBackgroundEnabled = this.context.getDrawable(R.drawable.list_item_simulator_plus_minus_border);
        controlBackgroundDisabled = this.context.getDrawable(R.drawable.list_item_simulator_plus_minus_border_disabled);

        minusDrawableEnabled = this.context.getDrawable(R.drawable.simulator_icon_minus);
        plusDrawableEnabled = this.context.getDrawable(R.drawable.simulator_icon_plus);

        minusDrawableDisabled = this.context.getDrawable(R.drawable.simulator_icon_minus_disabled);
        plusDrawableDisabled = this.context.getDrawable(R.drawable.simulator_icon_plus_disabled);
    }

    public void setGames(ArrayList gamesList)
    {
        // A null list from the constructor is replaced by an empty one so it can be refilled.
        if (this.gamesList == null)
        {
            this.gamesList = new ArrayList<>();
        }

        // If the caller passes the adapter's own list back, clearing it would also empty the
        // source of addAll, so the refill is skipped and only the notification runs. Any other
        // argument must be non-null, since addAll(null) throws NullPointerException.
        if (this.gamesList != gamesList)
        {
            this.gamesList.clear();
            this.gamesList.addAll(gamesList);
        }

        // Always a full refresh with no per-row change events, so every visible row is rebound.
        this.notifyDataSetChanged();
    }

    /**
     * Returns false whenever the new list is null. Returns true on a size mismatch, or when the
     * current list is null or empty, even if the new list is empty too. Otherwise it compares only
     * the team keys of the first match. For example, two ten-match lists whose first entries pair
     * the same team keys give false, even if later matches or any scores differ.
     */
    public Boolean gamesDiffer(ArrayList newGamesList)
    {
        if (newGamesList != null
                && this.gamesList != null
                && newGamesList.size() != this.gamesList.size())
        {
            return true;
        }

        if (newGamesList != null
                && (this.gamesList == null
                    || (this.gamesList != null
                        && this.gamesList.isEmpty())))
        {
            return true;
        }

        if (newGamesList != null
                && this.gamesList != null
                && !newGamesList.isEmpty()
                && !this.gamesList.isEmpty())
        {
            // A null first element on either side skips the comparison and falls through to false.
            MatchDTO oldMatch = gamesList.get(0);
            MatchDTO newMatch = (MatchDTO) newGamesList.get(0);
            // Verifying if the first games are the same to prove it is not the same list
            if (oldMatch != null
                    && newMatch != null
                    && !(TextUtils.equals(oldMatch.team1Key, newMatch.team1Key)
                        && TextUtils.equals(oldMatch.team2Key, newMatch.team2Key)))
            {
                return true;
            }
        }

        return false;
    }
    //endregion

    public class MatchViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener
    {
        //region Variables
        private MatchLayoutType type;

        private CardView cardView;

        private TextView scoreTeam1;
        private TextView scoreTeam2;
        private ImageView team1Image;
        private ImageView team2Image;

        private TextView team1Name;
        private TextView team2Name;

        private ImageView versusIndicator;
        private TextView topText;

        private View favoriteLeftIndicator;
        private View favoriteRightIndicator;

        // Simulator
        private Button team1_plus_button;
        private Button team1_minus_button;
        private Button team2_plus_button;
        private Button team2_minus_button;

        /**
         * Icons swapped by bind between the adapter's enabled and disabled drawables; clicks are
         * registered on the buttons, not on these images.
         */
        private ImageView team1_plus_image;
        private ImageView team2_plus_image;
        private ImageView team1_minus_image;
        private ImageView team2_minus_image;

        private RelativeLayout simulatorControlTeam1;
        private RelativeLayout simulatorControlTeam2;
        //endregion

        private String formatScore(int score)
        {
            // Negative goal counts are shown as "?": -1 gives "?", 0 gives "0", 3 gives "3".
            return score >= 0 ? String.valueOf(score) : "?";
        }

        private void setFavoriteIndicators(Boolean hasIndicator)
        {
            // INVISIBLE rather than GONE keeps the indicators' space in the layout, so rows with
            // and without a favourite team line up the same.
            favoriteLeftIndicator.setVisibility(hasIndicator ? View.VISIBLE : View.INVISIBLE);
            favoriteRightIndicator.setVisibility(hasIndicator ? View.VISIBLE : View.INVISIBLE);
        }

        private void applyDetailsColors()
        {
            // Colours are resolved from theme attributes against the adapter's context on each
            // bind. The score colours set here are later overwritten in bind by the simulator
            // colours, so in effect only the names and the date text keep them.
            scoreTeam1.setTextColor(AppUtils.resolveAttrData(MatchAdapter.getContext(MatchAdapter.this), R.attr.gameBaseLayoutScoreTextColorDetails));
            scoreTeam2.setTextColor(AppUtils.resolveAttrData(MatchAdapter.getContext(MatchAdapter.this), R.attr.gameBaseLayoutScoreTextColorDetails));

            team1Name.setTextColor(AppUtils.resolveAttrData(MatchAdapter.getContext(MatchAdapter.this), R.attr.gameBaseLayoutSubTitlesTextColorDetails));
            team2Name.setTextColor(AppUtils.resolveAttrData(MatchAdapter.getContext(MatchAdapter.this), R.attr.gameBaseLayoutSubTitlesTextColorDetails));

            topText.setTextColor(AppUtils.resolveAttrData(MatchAdapter.getContext(MatchAdapter.this), R.attr.gameBaseLayoutTimeIndicatorTextColorDetails));
        }

        private void applyTableColors()
        {
            // Same targets as applyDetailsColors, but with the table variants of the attributes.
            scoreTeam1.setTextColor(AppUtils.resolveAttrData(MatchAdapter.getContext(MatchAdapter.this), R.attr.gameBaseLayoutScoreTextColorTable));
            scoreTeam2.setTextColor(AppUtils.resolveAttrData(MatchAdapter.getContext(MatchAdapter.this), R.attr.gameBaseLayoutScoreTextColorTable));

            team1Name.setTextColor(AppUtils.resolveAttrData(MatchAdapter.getContext(MatchAdapter.this), R.attr.gameBaseLayoutSubTitlesTextColorTable));
            team2Name.setTextColor(AppUtils.resolveAttrData(MatchAdapter.getContext(MatchAdapter.this), R.attr.gameBaseLayoutSubTitlesTextColorTable));

            topText.setTextColor(AppUtils.resolveAttrData(MatchAdapter.getContext(MatchAdapter.this), R.attr.gameBaseLayoutTimeIndicatorTextColorTable));
        }

        private void applyTheme(MatchLayoutType type)
        {
            // Any other MatchLayoutType leaves the current colours unchanged; a null type throws
            // NullPointerException at the switch.
            switch (type)
            {
                case GAME_DETAIL:
                    applyDetailsColors();
                    break;
                case GAMES_TABLE:
                    applyTableColors();
                    break;
                default:
                    break;
            }
        }

        /**
         * bind runs first and the card background and favourite markers are applied after it, both
         * driven only by hasFavoriteTeam.
         */
        public void bindTable(MatchDTO match)
        {
            this.bind(match, MatchLayoutType.GAMES_TABLE);

            cardView.setBackgroundResource(ThemeManager.getCardBackgroundAttr(MatchAdapter.getContext(MatchAdapter.this), match.hasFavoriteTeam()));
            setFavoriteIndicators(match.hasFavoriteTeam());
        }

        /**
         * applyTheme runs first and the simulator block runs last, so the final score colour
         * depends on whether the match is finalized, not on the layout type.
         */
        public void bind(MatchDTO match, MatchLayoutType type)
        {
            this.type = type;
            applyTheme(type);

            // Update score
            scoreTeam1.setText(formatScore(match.team1Goals));
            scoreTeam2.setText(formatScore(match.team2Goals));

            // Update team logos
            String team1Index = ChampionshipDataManager.getTeamLogoUrl(match.team1Key, false);
            String team2Index = ChampionshipDataManager.getTeamLogoUrl(match.team2Key, false);

            // Logo loading is skipped when the context is no longer usable for Glide, while text
            // and controls are still bound; each load shows the empty-team placeholder until its
            // URL resolves.
            if(ImageOptionsUtils.isContextAlive(MatchAdapter.getContext(MatchAdapter.this)))
            {
                Glide.with(MatchAdapter.getContext(MatchAdapter.this)).load(team1Index).apply(ImageOptionsUtils.getImmediatePlaceholderOptions(R.drawable.v3_ic_empty_team_logo)).into(team1Image);
                Glide.with(MatchAdapter.getContext(MatchAdapter.this)).load(team2Index).apply(ImageOptionsUtils.getImmediatePlaceholderOptions(R.drawable.v3_ic_empty_team_logo)).into(team2Image);
            }

            // Update text teams
            team1Name.setText(match.team1Name);
            team2Name.setText(match.team2Name);

            // Update indicators for versus image
            versusIndicator.setVisibility(View.VISIBLE);

            // Update extra info text teams
            topText.setText(match.dateWithoutYear());

            //region Simulator
            String simulatorIdentifier = match.getSimulatorIdentifier();

            // The tag is the only link from a button back to its match: onClick reads it from the
            // clicked view and casts it to String.
            team1_plus_button.setTag(simulatorIdentifier);
            team1_minus_button.setTag(simulatorIdentifier);
            team2_plus_button.setTag(simulatorIdentifier);
            team2_minus_button.setTag(simulatorIdentifier);

            // Both branches set exactly the same properties, one disabled and one enabled, because
            // a recycled holder may arrive still showing the other state.
            if (match.isGameStateFinalized())
            {
                simulatorControlTeam1.setEnabled(false);
                simulatorControlTeam2.setEnabled(false);

                simulatorControlTeam1.setBackground(controlBackgroundDisabled);
                simulatorControlTeam2.setBackground(controlBackgroundDisabled);

                team1_plus_button.setEnabled(false);
                team2_plus_button.setEnabled(false);

                team1_minus_button.setEnabled(false);
                team2_minus_button.setEnabled(false);

                team1_plus_image.setImageDrawable(plusDrawableDisabled);
                team1_minus_image.setImageDrawable(minusDrawableDisabled);

                team2_plus_image.setImageDrawable(plusDrawableDisabled);
                team2_minus_image.setImageDrawable(minusDrawableDisabled);

                scoreTeam1.setTextColor(ThemeManager.getSimulatorTextColorAttr(MatchAdapter.getContext(MatchAdapter.this), false));
                scoreTeam2.setTextColor(ThemeManager.getSimulatorTextColorAttr(MatchAdapter.getContext(MatchAdapter.this), false));
            }
            else
            {
                simulatorControlTeam1.setEnabled(true);
                simulatorControlTeam2.setEnabled(true);

                simulatorControlTeam1.setBackground(controlBackgroundEnabled);
                simulatorControlTeam2.setBackground(controlBackgroundEnabled);

                team1_plus_button.setEnabled(true);
                team2_plus_button.setEnabled(true);

                team1_minus_button.setEnabled(true);
                team2_minus_button.setEnabled(true);

                team1_plus_image.setImageDrawable(plusDrawableEnabled);
                team1_minus_image.setImageDrawable(minusDrawableEnabled);

                team2_plus_image.setImageDrawable(plusDrawableEnabled);
                team2_minus_image.setImageDrawable(minusDrawableEnabled);

                scoreTeam1.setTextColor(ThemeManager.getSimulatorTextColorAttr(MatchAdapter.getContext(MatchAdapter.this), true));
                scoreTeam2.setTextColor(ThemeManager.getSimulatorTextColorAttr(MatchAdapter.getContext(MatchAdapter.this), true));
            }
            //endregion
        }

        /**
         * Looks up each child view once. The inflated layout must contain all these ids; a missing
         * button id fails right here when its listener is set, and any other missing id fails on
         * the first bind.
         */
        public MatchViewHolder(View component)
        {
            super(component);

            // UI
            cardView = (CardView) component.findViewById(R.id.card_games_table_item);

            scoreTeam1 = (TextView) component.findViewById(R.id.tv_score_team1);
            scoreTeam2 = (TextView) component.findViewById(R.id.tv_score_team2);

            team1Image = (ImageView) component.findViewById(R.id.iv_team1);
            team2Image = (ImageView) component.findViewById(R.id.iv_team2);

            team1Name = (TextView) component.findViewById(R.id.tv_team_1_name);
            team2Name = (TextView) component.findViewById(R.id.tv_team_2_name);

            versusIndicator = (ImageView) component.findViewById(R.id.iv_icon_versus);

            topText = (TextView) component.findViewById(R.id.top_text);

            favoriteLeftIndicator = component.findViewById(R.id.favorite_left_indicator);
            favoriteRightIndicator = component.findViewById(R.id.favorite_right_indicator);

            //region Simulator
            team1_plus_button = (Button) component.findViewById(R.id.team1_plus_button);
            team1_minus_button = (Button) component.findViewById(R.id.team1_minus_button);
            team2_plus_button = (Button) component.findViewById(R.id.team2_plus_button);
            team2_minus_button = (Button) component.findViewById(R.id.team2_minus_button);

            team1_plus_image = (ImageView) component.findViewById(R.id.team1_plus_image);
            team2_plus_image = (ImageView) component.findViewById(R.id.team2_plus_image);
            team1_minus_image = (ImageView) component.findViewById(R.id.team1_minus_image);
            team2_minus_image = (ImageView) component.findViewById(R.id.team2_minus_image);

            simulatorControlTeam1 = (RelativeLayout) component.findViewById(R.id.simulator_team1);
            simulatorControlTeam2 = (RelativeLayout) component.findViewById(R.id.simulator_team2);

            team1_plus_button.setOnClickListener(this);
            team1_minus_button.setOnClickListener(this);

            team2_plus_button.setOnClickListener(this);
            team2_minus_button.setOnClickListener(this);
            //endregion
        }

        //region Simulator
        @Override
        public void onClick(View v)
        {
            // bind set this tag for the match now shown in this row, so a recycled holder always
            // acts on its latest match.
            String simulatorTag = (String)v.getTag();

            // Buttons are told apart by id; the boolean passed to SimulatorManager is true for the
            // first team and false for the second.
            if (v.getId() == team1_plus_button.getId())
            {
                SimulatorManager.incrementGoals(CurrentChampionshipManager.getCurrentChampionship(), simulatorTag, true);
            }
            else if (v.getId() == team1_minus_button.getId())
            {
                SimulatorManager.decrementGoals(CurrentChampionshipManager.getCurrentChampionship(), simulatorTag, true);
            }
            else if (v.getId() == team2_plus_button.getId())
            {
                SimulatorManager.incrementGoals(CurrentChampionshipManager.getCurrentChampionship(), simulatorTag, false);
            }
            else if (v.getId() == team2_minus_button.getId())
            {
                SimulatorManager.decrementGoals(CurrentChampionshipManager.getCurrentChampionship(), simulatorTag, false);
            }

            // Updating score
            MatchDTO match = SimulatorManager.getMatch(CurrentChampionshipManager.getCurrentChampionship(), simulatorTag);
            // The match is read back from SimulatorManager rather than from the adapter's list,
            // and only the two score labels are rewritten, in the same "?" format as formatScore.
            // The row is not rebound and the adapter is not notified, so enabled state and colours
            // stay as last bound.
            if (match != null)
            {
                String goalsTeam1Text = match.team1Goals < 0 ? "?" :  match.team1Goals + "";
                String goalsTeam2Text = match.team2Goals < 0 ? "?" :  match.team2Goals + "";

                scoreTeam1.setText(goalsTeam1Text);
                scoreTeam2.setText(goalsTeam2Text);
            }
        }
        //endregion
    }

    //region Getters and setters
    static Context getContext(MatchAdapter instance)
    {
        // Lets MatchViewHolder reach the adapter's context through MatchAdapter.this; the drawable
        // accessors below return the same shared instances the constructor loaded.
        return instance.context;
    }

    static Drawable getControlBackgroundEnabled(MatchAdapter instance)
    {
        return instance.controlBackgroundEnabled;
    }

    static Drawable getControlBackgroundDisabled(MatchAdapter instance)
    {
        return instance.controlBackgroundDisabled;
    }

    static Drawable getMinusDrawableEnabled(MatchAdapter instance)
    {
        return instance.minusDrawableEnabled;
    }

    static Drawable getPlusDrawableEnabled(MatchAdapter instance)
    {
        return instance.plusDrawableEnabled;
    }

    static Drawable getMinusDrawableDisabled(MatchAdapter instance)
    {
        return instance.minusDrawableDisabled;
    }

    static Drawable getPlusDrawableDisabled(MatchAdapter instance)
    {
        return instance.plusDrawableDisabled;
    }

    //endregion
}
