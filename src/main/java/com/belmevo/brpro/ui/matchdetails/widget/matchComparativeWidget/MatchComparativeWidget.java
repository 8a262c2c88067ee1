/*
 * Card comparing the two teams of a match, with a row of up to five recent-result markers per team
 * plus ten standings figures per team. initView inflates the layout, caches the twenty marker
 * views (a text and a background for each slot and side), the two empty labels and the twenty
 * figure labels, and applies the themed background. bindModel reads both team models from a
 * MatchComparativeModel, fills or hides each marker slot through showResult, toggles each side's
 * empty label, then copies the figures into the labels. The context kept by the constructors
 * supplies the marker drawables.
 */
package com.belmevo.brpro.ui.matchdetails.widget.matchComparativeWidget;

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
import com.belmevo.brpro.data.matchdetails.MatchComparativeModel;
import com.belmevo.brpro.data.matchdetails.MatchComparativeTeamResultsModel;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MatchComparativeWidget extends CardView {

    /**
     * Set by both constructors before initView; showResult uses it for drawable lookups.
     */
    private Context context;

    /**
     * Slot n on each side is a pair: the text view holds the result label, and the matching bg
     * layout holds the coloured circle and is what gets shown or hidden.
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
     * Shown for a side whose latest-results list is null or empty.
     */
    private TextView leftEmptyView;
    private TextView rightEmptyView;

    /**
     * Standings figures for each team, filled straight from MatchComparativeTeamResultsModel
     * getters in bindModel.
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

    public MatchComparativeWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initView(context);
    }

    public MatchComparativeWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initView(context);
    }

    /**
     * Both constructors call this, so every slot and label field is set before bindModel runs.
     * Every id must exist in the layout, or the later setVisibility and setText calls would hit a
     * null view.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.match_comparative_widget, this);
        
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

        int resource = ThemeManager.getCardBackgroundAttr(context, false);
        setBackgroundResource(resource);
    }

    /**
     * Always makes the slot visible first, which undoes a GONE from an earlier bind. Lost, won and
     * tied each get their own circle and one-letter label, while unknown reuses the tie's gray
     * circle but shows a dot. Any other value, including null, leaves the slot visible with
     * whatever background and text it had before.
     */
    private void showResult(TextView tv, LinearLayout ll, ChampionshipDataManager.MatchResult result) {
        ll.setVisibility(View.VISIBLE);
        
        if (result == ChampionshipDataManager.MatchResult.MatchResultLost) {
            ll.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_last_matches_red));
            tv.setText("D");
        } else if (result == ChampionshipDataManager.MatchResult.MatchResultWon) {
            ll.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_last_matches_green));
            tv.setText("V");            
        } else if (result == ChampionshipDataManager.MatchResult.MatchResultTied) {
            ll.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_last_matches_gray));
            tv.setText("E");
        } else if (result == ChampionshipDataManager.MatchResult.MatchResultUnknown) {
            ll.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_last_matches_gray));
            tv.setText(".");
        }
    }

    public void bindModel(MatchComparativeModel model) {
        // Lists the slot views in display order so that index matchPosition 0 to 4 picks the slot;
        // the loops below assume exactly five per side.
        List<TextView> arLeftTv = new ArrayList<>(Arrays.asList(left1text, left2text, left3text, left4text, left5text));
        List<LinearLayout> arLeftBg = new ArrayList<>(Arrays.asList(left1bg, left2bg, left3bg, left4bg, left5bg));
        List<TextView> arRightTv = new ArrayList<>(Arrays.asList(right1text, right2text, right3text, right4text, right5text));
        List<LinearLayout> arRightBg = new ArrayList<>(Arrays.asList(right1bg, right2bg, right3bg, right4bg, right5bg));
        
        // Both team models must be non-null; a null or empty result list is treated as no data for
        // that side.
        ArrayList<ChampionshipDataManager.MatchResult> latestMatchesLeft = model.getLeftTeam().getLatestMatches();
        ArrayList<ChampionshipDataManager.MatchResult> latestMatchesRight = model.getRightTeam().getLatestMatches();

        // When neither side has results, both empty labels show and all ten slots are hidden, so
        // no stale markers remain.
        if ((latestMatchesLeft == null || latestMatchesLeft.size() == 0) && (latestMatchesRight == null || latestMatchesRight.size() == 0)) {
            leftEmptyView.setVisibility(View.VISIBLE);
            rightEmptyView.setVisibility(View.VISIBLE);
            for (int matchPosition = 0; matchPosition < 5; matchPosition++) {
                arLeftBg.get(matchPosition).setVisibility(View.GONE);
                arRightBg.get(matchPosition).setVisibility(View.GONE);
            }
        } else {            
            // Otherwise each side's empty label is decided on its own, so one side can show
            // markers while the other shows its empty label.
            if (latestMatchesLeft == null || latestMatchesLeft.size() == 0) {
                leftEmptyView.setVisibility(View.VISIBLE);
            } else {
                leftEmptyView.setVisibility(View.GONE);
            }

            if (latestMatchesRight == null || latestMatchesRight.size() == 0) {
                rightEmptyView.setVisibility(View.VISIBLE);
            } else {
                rightEmptyView.setVisibility(View.GONE);
            }

            // Left results fill slots in list order: with three results, slots 0 to 2 show indices
            // 0 to 2 and slots 3 and 4 are hidden. A list longer than five shows only its first
            // five entries.
            for (int matchPosition = 0; matchPosition < 5; matchPosition++) {            
                if (latestMatchesLeft != null && latestMatchesLeft.size() > matchPosition) {
                    showResult(arLeftTv.get(matchPosition), arLeftBg.get(matchPosition), latestMatchesLeft.get(matchPosition));
                } else {
                    arLeftBg.get(matchPosition).setVisibility(View.GONE);
                }
            
                // The right team's matches are shown in reverse order
                if (latestMatchesRight != null && latestMatchesRight.size() > matchPosition) {
                    // Slot i takes index size - 1 - i. With three results, slot 0 shows index 2,
                    // slot 1 index 1 and slot 2 index 0. With seven, slots 0 to 4 show indices 6
                    // down to 2, so the last five entries appear.
                    showResult(arRightTv.get(matchPosition), arRightBg.get(matchPosition), latestMatchesRight.get((latestMatchesRight.size() - 1) - matchPosition));
                } else {
                    arRightBg.get(matchPosition).setVisibility(View.GONE);
                }
            }
        }

        // Figures are copied as the getters return them, with no formatting here; the right side
        // below does the same.
        MatchComparativeTeamResultsModel leftTeamResults = model.getLeftTeam();

        tvLeftPosition.setText(leftTeamResults.getPosition());
        tvLeftPoints.setText(leftTeamResults.getPoints());
        tvLeftGames.setText(leftTeamResults.getGames());
        tvLeftWins.setText(leftTeamResults.getWins());
        tvLeftTies.setText(leftTeamResults.getTies());
        tvLeftDefeats.setText(leftTeamResults.getDefeats());
        tvLeftGoalsFor.setText(leftTeamResults.getGoalsFor());
        tvLeftGoalsAgainst.setText(leftTeamResults.getGoalsAgainst());
        tvLeftGoalsDifference.setText(leftTeamResults.getGoalsDifference());
        tvLeftUtilization.setText(leftTeamResults.getUtilization());

        MatchComparativeTeamResultsModel rightTeamResults = model.getRightTeam();

        tvRightPosition.setText(rightTeamResults.getPosition());
        tvRightPoints.setText(rightTeamResults.getPoints());
        tvRightGames.setText(rightTeamResults.getGames());
        tvRightWins.setText(rightTeamResults.getWins());
        tvRightTies.setText(rightTeamResults.getTies());
        tvRightDefeats.setText(rightTeamResults.getDefeats());
        tvRightGoalsFor.setText(rightTeamResults.getGoalsFor());
        tvRightGoalsAgainst.setText(rightTeamResults.getGoalsAgainst());
        tvRightGoalsDifference.setText(rightTeamResults.getGoalsDifference());
        tvRightUtilization.setText(rightTeamResults.getUtilization());

    }
}
