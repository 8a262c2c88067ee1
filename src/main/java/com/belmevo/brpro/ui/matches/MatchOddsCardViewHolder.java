/*
 * Extends the match row with a bottom strip of three odds, home win, draw and away win, each with
 * a label and a value. bind reuses the parent binding and adds a separate click on the strip with
 * its own click type. The override of bindMatch runs the parent rendering and then decides whether
 * the strip shows. The strip is hidden for finalized games, when a quick check finds no odds
 * numbers, or when parsing game.odds yields null or no values.
 */
package com.belmevo.brpro.ui.matches;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.controls.MatchLayoutType;
import com.belmevo.brpro.data.MatchDTO;
import com.belmevo.brpro.data.odds.GenericMatchOdds;

public class MatchOddsCardViewHolder extends MatchCardViewHolder {


    private LinearLayout mBottomOddsLayout;
    private TextView mOddsHomeWinIdTextView;
    private TextView mOddsAwayWinIdTextView;
    private TextView mOddsDrawIdTextView;
    private TextView mOddsHomeWinValueTextView;
    private TextView mOddsAwayWinValueTextView;
    private TextView mOddsDrawValueTextView;

    public MatchOddsCardViewHolder(final View itemView) {

        super(itemView);
        mBottomOddsLayout = itemView.findViewById(R.id.bottom_odds);
        mOddsHomeWinIdTextView = itemView.findViewById(R.id.odd_home_win_id);
        mOddsAwayWinIdTextView = itemView.findViewById(R.id.odd_away_win_id);
        mOddsDrawIdTextView = itemView.findViewById(R.id.odd_draw_id);
        mOddsHomeWinValueTextView = itemView.findViewById(R.id.odd_home_win_value);
        mOddsAwayWinValueTextView = itemView.findViewById(R.id.odd_away_win_value);
        mOddsDrawValueTextView = itemView.findViewById(R.id.odd_draw_value);

    }

    // game table mappings + odds on bottoms
    @Override
    public void bind(final MatchDTO game,
                     final MatchesAdapter.OnMatchClickListener listener,
                     final Context context,
                     final Boolean isFilteredByTeam) {
        // super.bind calls bindMatch, which dispatches to the override below, so the odds are
        // filled during this call and before the strip listener is attached.
        super.bind(game, listener, context, isFilteredByTeam);

        // The strip gets its own listener, so a tap on it reports the item-odds click type instead
        // of the row's plain match click.
        mBottomOddsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMatchClick(view, game, MatchesAdapter.MatchClickType.CLICK_TYPE_MATCH_ITEM_ODDS);
                }
            }
        });

    }

    @Override
    public void bindMatch(MatchDTO game, MatchLayoutType type) {

        super.bindMatch(game, type);

        // The cheap checks run first, so parsing is attempted only for games that are not
        // finalized and that pass the quick odds-number check.
        if ( game.isGameStateFinalized()
                || game.fastCheckEmptyOddsNumbers()) {
            mBottomOddsLayout.setVisibility(View.GONE);
        } else {
            final GenericMatchOdds odds = GenericMatchOdds.generateOddsFromSimpleGameDataString(game.odds);
            // A null or valueless parse hides the strip; its texts are not cleared in that case,
            // only hidden.
            if (odds != null && odds.oddsHasValues()) {
                mBottomOddsLayout.setVisibility(View.VISIBLE);
                mOddsHomeWinIdTextView.setText(odds.teamHomeWinId);
                mOddsAwayWinIdTextView.setText(odds.teamAwayWinId);
                mOddsDrawIdTextView.setText(odds.drawId);
                mOddsHomeWinValueTextView.setText(odds.teamHomeWinOdds);
                mOddsAwayWinValueTextView.setText(odds.teamAwayWinOdds);
                mOddsDrawValueTextView.setText(odds.drawOdds);
            } else {
                mBottomOddsLayout.setVisibility(View.GONE);
            }
        }

    }


}
