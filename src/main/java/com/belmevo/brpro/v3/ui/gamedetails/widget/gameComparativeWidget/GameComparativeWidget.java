/*
 * Card comparing two teams side by side, with up to five recent-result badges per team and ten
 * statistic texts per side. Both constructors keep the context and run init, which inflates the
 * layout and looks up every view once. bindComparison then fills those views from a
 * GameComparativeModel and hands each badge to setResultBadge, which needs the kept context to
 * load the circle drawables. Because views are reused, each bind explicitly hides or shows every
 * badge and empty view instead of relying on their earlier state.
 */
package com.belmevo.brpro.v3.ui.gamedetails.widget.gameComparativeWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.data.gamedetail.GameComparativeModel;
import com.belmevo.brpro.data.gamedetail.GameComparativeTeamResultsModel;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Arrays;

public class GameComparativeWidget extends CardView {

    /**
     * Slots 1 to 5 on each side show entries 0 to 4 of that team's latest-matches list, in that
     * order.
     */
    private TextView left1text;
    private TextView left2text;
    private TextView left3text;
    private TextView left4text;
    private TextView left5text;
    private TextView right1text;
    private TextView right2text;
    private TextView right3text;
    private TextView right4text;
    private TextView right5text;

    /**
     * Badge containers; visibility is toggled on these rather than on the texts, so hiding a
     * container hides the whole badge.
     */
    private LinearLayout left1bg;
    private LinearLayout left2bg;
    private LinearLayout left3bg;
    private LinearLayout left4bg;
    private LinearLayout left5bg;
    private LinearLayout right1bg;
    private LinearLayout right2bg;
    private LinearLayout right3bg;
    private LinearLayout right4bg;
    private LinearLayout right5bg;

    /**
     * Per-side message views, shown when that team has no latest-match results.
     */
    private TextView leftEmptyView;
    private TextView rightEmptyView;

    /**
     * Left-team statistics, filled straight from the model's getters with no formatting.
     */
    private TextView tvLeftPosition;
    private TextView tvLeftPoints;
    private TextView tvLeftGames;
    private TextView tvLeftWins;
    private TextView tvLeftTies;
    private TextView tvLeftDefeats;
    private TextView tvLeftGoalsFor;
    private TextView tvLeftGoalsAgainst;
    private TextView tvLeftGoalsDifference;
    private TextView tvLeftUtilization;

    private TextView tvRightPosition;
    private TextView tvRightPoints;
    private TextView tvRightGames;
    private TextView tvRightWins;
    private TextView tvRightTies;
    private TextView tvRightDefeats;
    private TextView tvRightGoalsFor;
    private TextView tvRightGoalsAgainst;
    private TextView tvRightGoalsDifference;
    private TextView tvRightUtilization;

    /**
     * Kept for the drawable lookups in setResultBadge.
     */
    private Context context;

    public GameComparativeWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public GameComparativeWidget(@NonNull Context context, @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // All the findViewById calls below depend on the layout having been inflated into this
        // card first.
        inflater.inflate(R.layout.v3_game_comparative_widget, this);

        left1text = findViewById(R.id.left1text);
        left2text = findViewById(R.id.left2text);
        left3text = findViewById(R.id.left3text);
        left4text = findViewById(R.id.left4text);
        left5text = findViewById(R.id.left5text);
        right1text = findViewById(R.id.right1text);
        right2text = findViewById(R.id.right2text);
        right3text = findViewById(R.id.right3text);
        right4text = findViewById(R.id.right4text);
        right5text = findViewById(R.id.right5text);

        left1bg = findViewById(R.id.left1bg);
        left2bg = findViewById(R.id.left2bg);
        left3bg = findViewById(R.id.left3bg);
        left4bg = findViewById(R.id.left4bg);
        left5bg = findViewById(R.id.left5bg);
        right1bg = findViewById(R.id.right1bg);
        right2bg = findViewById(R.id.right2bg);
        right3bg = findViewById(R.id.right3bg);
        right4bg = findViewById(R.id.right4bg);
        right5bg = findViewById(R.id.right5bg);

        leftEmptyView = findViewById(R.id.leftEmptyView);
        rightEmptyView = findViewById(R.id.rightEmptyView);

        tvLeftPosition = findViewById(R.id.tv_left_position);
        tvLeftPoints = findViewById(R.id.tv_left_points);
        tvLeftGames = findViewById(R.id.tv_left_games);
        tvLeftWins = findViewById(R.id.tv_left_wins);
        tvLeftTies = findViewById(R.id.tv_left_ties);
        tvLeftDefeats = findViewById(R.id.tv_left_defeats);
        tvLeftGoalsFor = findViewById(R.id.tv_left_goals_for);
        tvLeftGoalsAgainst = findViewById(R.id.tv_left_goals_against);
        tvLeftGoalsDifference = findViewById(R.id.tv_left_goals_difference);
        tvLeftUtilization = findViewById(R.id.tv_left_utilization);
        tvRightPosition = findViewById(R.id.tv_right_position);
        tvRightPoints = findViewById(R.id.tv_right_points);
        tvRightGames = findViewById(R.id.tv_right_games);
        tvRightWins = findViewById(R.id.tv_right_wins);
        tvRightTies = findViewById(R.id.tv_right_ties);
        tvRightDefeats = findViewById(R.id.tv_right_defeats);

        tvRightGoalsFor = findViewById(R.id.tv_right_goals_for);
        tvRightGoalsAgainst = findViewById(R.id.tv_right_goals_against);
        tvRightGoalsDifference = findViewById(R.id.tv_right_goals_difference);
        tvRightUtilization = findViewById(R.id.tv_right_utilization);

        setBackgroundResource(ThemeManager.getCardBackgroundAttr(context, false));
    }

    // Shows one of the last-matches badges: D (lost), V (won), E (tied) or "." (unknown)
    private void setResultBadge(TextView tv, LinearLayout bg, ChampionshipDataManager.MatchResult matchResult) {
        // The container is made visible first, so a badge hidden by an earlier bind reappears. For
        // a result matching none of the four branches, for example null, it stays visible and
        // keeps the text and background from before.
        bg.setVisibility(View.VISIBLE);
        String text = "";
        if (matchResult == ChampionshipDataManager.MatchResult.MatchResultLost) {
            bg.setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.circle_last_matches_red));
            text = "D";
        } else if (matchResult == ChampionshipDataManager.MatchResult.MatchResultWon) {
            bg.setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.circle_last_matches_green));
            text = "V";
        } else if (matchResult == ChampionshipDataManager.MatchResult.MatchResultTied) {
            bg.setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.circle_last_matches_gray));
            text = "E";
        } else if (matchResult == ChampionshipDataManager.MatchResult.MatchResultUnknown) {
            bg.setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.circle_last_matches_gray));
            text = ".";
        } else {
            return;
        }
        tv.setText(text);
    }

    public void bindComparison(GameComparativeModel matchupComparison) {

        // Built in slot order, so index i in these lists is slot i + 1 and lines up with entry i
        // of the results list.
        ArrayList<TextView> leftTexts =
                new ArrayList<>(Arrays.asList(left1text, left2text, left3text, left4text,
                        left5text));
        ArrayList<LinearLayout> leftBgs =
                new ArrayList<>(Arrays.asList(left1bg, left2bg, left3bg, left4bg, left5bg));
        ArrayList<TextView> rightTexts =
                new ArrayList<>(Arrays.asList(right1text, right2text, right3text, right4text,
                        right5text));
        ArrayList<LinearLayout> rightBgs =
                new ArrayList<>(Arrays.asList(right1bg, right2bg, right3bg, right4bg, right5bg));

        // The model and both team objects must be non-null, since methods are called on each; only
        // the results lists may be null or empty.
        ArrayList<ChampionshipDataManager.MatchResult> leftResults =
                matchupComparison.getLeftTeam().getLatestMatches();
        ArrayList<ChampionshipDataManager.MatchResult> rightResults =
                matchupComparison.getRightTeam().getLatestMatches();

        // When neither team has results, both empty views are shown and all ten badges are hidden,
        // and no badge is bound.
        if ((leftResults == null || leftResults.size() <= 0)
                && (rightResults == null || rightResults.size() <= 0)) {
            leftEmptyView.setVisibility(View.VISIBLE);
            rightEmptyView.setVisibility(View.VISIBLE);
            for (int i = 0; i < 5; i++) {
                leftBgs.get(i).setVisibility(View.GONE);
                rightBgs.get(i).setVisibility(View.GONE);
            }
        } else {

            // Each side's empty view is decided on its own, so one side can show its message while
            // the other shows badges.
            if (leftResults != null && leftResults.size() > 0) {
                leftEmptyView.setVisibility(View.GONE);
            } else {
                leftEmptyView.setVisibility(View.VISIBLE);
            }

            if (rightResults != null && rightResults.size() > 0) {
                rightEmptyView.setVisibility(View.GONE);
            } else {
                rightEmptyView.setVisibility(View.VISIBLE);
            }

            // Only the first five results are used. For example, with 3 left and 7 right results,
            // left slots 1 to 3 get badges and 4 to 5 are hidden, while right slots 1 to 5 show
            // entries 0 to 4 and entries 5 and 6 are ignored.
            for (int i = 0; i < 5; i++) {
                if (leftResults != null && leftResults.size() > i) {
                    setResultBadge(leftTexts.get(i), leftBgs.get(i), leftResults.get(i));
                } else {
                    // Hiding is required because views are reused. Without it, badges from an
                    // earlier bind with more results would stay on screen.
                    leftBgs.get(i).setVisibility(View.GONE);
                }
                if (rightResults != null && rightResults.size() > i) {
                    setResultBadge(rightTexts.get(i), rightBgs.get(i), rightResults.get(i));
                } else {
                    rightBgs.get(i).setVisibility(View.GONE);
                }
            }
        }

        // Statistics are bound for both teams on every call, whatever happened with the badges.
        GameComparativeTeamResultsModel statistics = matchupComparison.getLeftTeam();
        tvLeftPosition.setText(statistics.getPosition());
        tvLeftPoints.setText(statistics.getPoints());
        tvLeftGames.setText(statistics.getGames());
        tvLeftWins.setText(statistics.getWins());
        tvLeftTies.setText(statistics.getTies());
        tvLeftDefeats.setText(statistics.getDefeats());
        tvLeftGoalsFor.setText(statistics.getGoalsFor());
        tvLeftGoalsAgainst.setText(statistics.getGoalsAgainst());
        tvLeftGoalsDifference.setText(statistics.getGoalsDifference());
        tvLeftUtilization.setText(statistics.getUtilization());

        // The same variable is reused for the right team; the ten right-side views mirror the left
        // ones.
        statistics = matchupComparison.getRightTeam();
        tvRightPosition.setText(statistics.getPosition());
        tvRightPoints.setText(statistics.getPoints());
        tvRightGames.setText(statistics.getGames());
        tvRightWins.setText(statistics.getWins());
        tvRightTies.setText(statistics.getTies());
        tvRightDefeats.setText(statistics.getDefeats());
        tvRightGoalsFor.setText(statistics.getGoalsFor());
        tvRightGoalsAgainst.setText(statistics.getGoalsAgainst());
        tvRightGoalsDifference.setText(statistics.getGoalsDifference());
        tvRightUtilization.setText(statistics.getUtilization());
    }
}
