/*
 * Turns a list of goal rows into RecyclerView items, where each row shows at most one goal per
 * team side by side. The adapter loads the normal and own goal icons once and shares them with
 * every holder. Each holder binds team 1 on the left and team 2 on the right, hiding a side that
 * has no named scorer. The adapter keeps the list reference it is given.
 */
package com.belmevo.brpro.ui.matchdetails.widget.matchGoalsWidget;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.data.matchdetails.MatchGoalsWidgetModel;

import java.util.List;

public class GoalsAdapter extends RecyclerView.Adapter {

    /**
     * May be null; getItemCount then reports zero, so no bind call ever reaches list.get.
     */
    private List<MatchGoalsWidgetModel> list;
    /**
     * Shared by all holders of this adapter instead of being loaded per row.
     */
    private Drawable imageGoal, imageGoalAgainst;

    public GoalsAdapter(List list) {
        this.list = list;

        // The static application context lets the icons load in the constructor, before any view
        // or parent context exists.
        imageGoal = BrProApplication.sAppContext.getResources().getDrawable(R.drawable.v3_ic_normal_goal);
        imageGoalAgainst = BrProApplication.sAppContext.getResources().getDrawable(R.drawable.v3_ic_own_goal);
    }

    /**
     * RecyclerView supplies positions from 0 to getItemCount() - 1.
     */
    public void bindItem(GoalViewHolder holder, int position) {
        holder.bind(list.get(position));
    }

    @NonNull
    @Override
    public GoalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving the attaching to RecyclerView.
        View view = layoutInflater.inflate(R.layout.match_goals_widget_list_item, parent, false);
        return new GoalViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns GoalViewHolder instances.
        bindItem((GoalViewHolder) holder, position);
    }

    public class GoalViewHolder extends RecyclerView.ViewHolder {

        private TextView name1, name2, time1, time2;

        public GoalViewHolder(@NonNull View itemView) {
            super(itemView);

            name1 = (TextView) itemView.findViewById(R.id.tv_player_name_1);
            time1 = (TextView) itemView.findViewById(R.id.tv_time_1);
            name2 = (TextView) itemView.findViewById(R.id.tv_player_name_2);
            time2 = (TextView) itemView.findViewById(R.id.tv_time_2);
        }

        /**
         * When team 1 has a named scorer, name and time are shown and the icon goes on the left of
         * the name, with the own goal icon chosen when getGoalAgainstTeam1 is true.
         */
        private void bindTeam1(MatchGoalsWidgetModel model) {

            if (model.team1GoalHasName()) {
                name1.setVisibility(View.VISIBLE);
                time1.setVisibility(View.VISIBLE);

                name1.setText(model.getName1());
                time1.setText(model.getTime1());

                if (model.getGoalAgainstTeam1()) {
                    // The four drawable arguments are left, top, right and bottom, so team 1's
                    // icon sits on the left edge.
                    name1.setCompoundDrawablesWithIntrinsicBounds(imageGoalAgainst, null, null, null);
                } else {
                    name1.setCompoundDrawablesWithIntrinsicBounds(imageGoal, null, null, null);
                }
            } else {
                // INVISIBLE rather than GONE keeps the empty column's space, so team 2's column
                // stays in place when team 1 has no goal in this row.
                name1.setVisibility(View.INVISIBLE);
                time1.setVisibility(View.INVISIBLE);
            }
        }

        private void bindTeam2(MatchGoalsWidgetModel model) {

            if (model.team2GoalHasName()) {
                name2.setVisibility(View.VISIBLE);
                time2.setVisibility(View.VISIBLE);

                name2.setText(model.getName2());
                time2.setText(model.getTime2());

                if (model.getGoalAgainstTeam2()) {
                    // Mirrors team 1 but places the icon in the right slot, so the icons face
                    // outward on both sides.
                    name2.setCompoundDrawablesWithIntrinsicBounds(null, null, imageGoalAgainst, null);
                } else {
                    name2.setCompoundDrawablesWithIntrinsicBounds(null, null, imageGoal, null);
                }
            } else {
                name2.setVisibility(View.INVISIBLE);
                time2.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Both sides are rebound every time because holders are recycled, and each branch resets
         * visibility so a reused row never keeps an earlier row's state.
         */
        public void bind(MatchGoalsWidgetModel model) {
            bindTeam1(model);
            bindTeam2(model);
        }
    }
}
