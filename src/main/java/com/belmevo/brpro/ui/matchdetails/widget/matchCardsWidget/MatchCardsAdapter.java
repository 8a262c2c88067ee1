/*
 * RecyclerView adapter that lists card events as rows, with a team 1 player on one side and a team
 * 2 player on the other, each marked with a yellow or red card icon. onCreateViewHolder inflates a
 * row and caches its four text views in a CardViewHolder. onBindViewHolder hands the row and the
 * model at that position to the holder, which binds each team side separately. The two card
 * drawables are loaded once in the constructor and shared by all rows.
 */
package com.belmevo.brpro.ui.matchdetails.widget.matchCardsWidget;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.data.matchdetails.MatchCardsWidgetModel;

import java.util.List;

public class MatchCardsAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied; may be null, in which case the adapter reports no rows.
     */
    private List<MatchCardsWidgetModel> list;
    private Drawable imageYellowCard;
    private Drawable imageRedCard;
    
    public MatchCardsAdapter(List<MatchCardsWidgetModel> list) {
        super();
        this.list = list;
        // Uses the application context's resources through a static field, so that field must be
        // set before an adapter is built.
        Resources resources = BrProApplication.sAppContext.getResources();
        imageYellowCard = resources.getDrawable(R.drawable.v3_card_yellow);
        imageRedCard = resources.getDrawable(R.drawable.v3_card_red);
    }

    /**
     * Called from onBindViewHolder; position must be inside the list, since list.get throws
     * otherwise.
     */
    public void bindCard(CardViewHolder viewHolder, int position) {
        MatchCardsWidgetModel cards = list.get(position);
        viewHolder.bind(cards);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_cards_widget_list_item,
                parent,
                false);
        return new CardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CardViewHolder instances.
        bindCard((CardViewHolder)holder, position);
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {

        private TextView name1;
        private TextView time1;
        private TextView name2;
        private TextView time2;

        public CardViewHolder(View itemView) {
            super(itemView);

            name1 = itemView.findViewById(R.id.tv_player_name_1);
            time1 = itemView.findViewById(R.id.tv_time_1);
            name2 = itemView.findViewById(R.id.tv_player_name_2);
            time2 = itemView.findViewById(R.id.tv_time_2);
        }

        /**
         * Team 1's icon goes in the left compound-drawable slot. Rows without a team 1 name use
         * INVISIBLE rather than GONE, keeping the space so the team 2 column stays in place. The
         * visible branch sets VISIBLE again because recycled holders may arrive hidden.
         */
        private void bindTeam1(MatchCardsWidgetModel cards) {
            if (cards.team1CardHasName()) {
                name1.setVisibility(View.VISIBLE);
                time1.setVisibility(View.VISIBLE);
                name1.setText(cards.getName1());
                time1.setText(cards.getTime1());

                if (cards.getRedCardTeam1()) {
                    name1.setCompoundDrawablesWithIntrinsicBounds(imageRedCard, null, null, null);
                } else {
                    name1.setCompoundDrawablesWithIntrinsicBounds(imageYellowCard, null, null, null);
                }
            } else {
                name1.setVisibility(View.INVISIBLE);
                time1.setVisibility(View.INVISIBLE);
            }
        }
        
        /**
         * Mirror of bindTeam1 with the icon in the right slot, so the team 2 side shows it after
         * the name.
         */
        private void bindTeam2(MatchCardsWidgetModel cards) {            
            if (cards.team2CardHasName()) {
                name2.setVisibility(View.VISIBLE);
                time2.setVisibility(View.VISIBLE);
                name2.setText(cards.getName2());
                time2.setText(cards.getTime2());

                if (cards.getRedCardTeam2()) {
                    name2.setCompoundDrawablesWithIntrinsicBounds(null, null, imageRedCard, null);
                } else {
                    name2.setCompoundDrawablesWithIntrinsicBounds(null, null, imageYellowCard, null);
                }
            } else {
                name2.setVisibility(View.INVISIBLE);
                time2.setVisibility(View.INVISIBLE);
            }
        }
        
        public void bind(MatchCardsWidgetModel cards) {            
            bindTeam1(cards);
            bindTeam2(cards);
        }
    }
}
