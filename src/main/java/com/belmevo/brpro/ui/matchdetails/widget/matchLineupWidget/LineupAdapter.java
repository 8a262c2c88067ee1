/*
 * Turns a list of lineup lines into rows, each pairing a left player and a right player with their
 * positions. Each holder looks up its four text views once when created. It then sets all four on
 * every bind, so recycled rows never show text left over from an earlier line.
 */
package com.belmevo.brpro.ui.matchdetails.widget.matchLineupWidget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.data.matchdetails.MatchLineupWidgetLineModel;

import java.util.List;

public class LineupAdapter extends RecyclerView.Adapter {

    /**
     * May be null; getItemCount then reports zero and no bind happens.
     */
    private List<MatchLineupWidgetLineModel> list;

    public LineupAdapter(List list) {
        this.list = list;
    }

    /**
     * RecyclerView supplies positions from 0 to getItemCount() - 1.
     */
    public void bindItem(LineupViewHolder holder, int position) {
        holder.bind(list.get(position));
    }

    @NonNull
    @Override
    public LineupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false so RecyclerView can attach the row itself while still using the
        // parent's layout params.
        View view = layoutInflater.inflate(R.layout.match_lineup_widget_list_item, parent, false);
        return new LineupViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates LineupViewHolder instances.
        bindItem((LineupViewHolder) holder, position);
    }

    public class LineupViewHolder extends RecyclerView.ViewHolder {

        private TextView tvNameLeft, tvNameRight, tvPositionLeft, tvPositionRight;

        public LineupViewHolder(@NonNull View itemView) {
            super(itemView);

            tvNameLeft = (TextView) itemView.findViewById(R.id.tv_player_name_left);
            tvPositionLeft = (TextView) itemView.findViewById(R.id.tv_position_left);
            tvPositionRight = (TextView) itemView.findViewById(R.id.tv_position_right);
            tvNameRight = (TextView) itemView.findViewById(R.id.tv_player_name_right);
        }

        /**
         * All four fields are overwritten on each call, which is what keeps reused holders from
         * mixing two lines.
         */
        public void bind(MatchLineupWidgetLineModel model) {
            tvNameLeft.setText(model.getLeftName());
            tvPositionLeft.setText(model.getLeftPosition());
            tvPositionRight.setText(model.getRightPosition());
            tvNameRight.setText(model.getRightName());
        }
    }
}
