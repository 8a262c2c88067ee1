/*
 * A RecyclerView adapter that renders a list of substitution records, each carrying up to two
 * substitutions shown side by side. onCreateViewHolder inflates one row layout. onBindViewHolder
 * casts the holder and goes through bindReplacement to the holder's bind. bind then shows or hides
 * the left side (the "1" fields) and the right side (the "2" fields) independently.
 */
package com.belmevo.brpro.ui.matchdetails.widget.matchReplacementWidget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.data.matchdetails.MatchPlayerReplacementModel;

import java.util.List;

public class MatchReplacementAdapter extends RecyclerView.Adapter {

    /**
     * Stores the caller's list reference; a null list is allowed and counts as empty.
     */
    private List<MatchPlayerReplacementModel> list ;

    public MatchReplacementAdapter(List<MatchPlayerReplacementModel> list) {
        this.list = list;
    }

    /**
     * position must be within the list's size. A null entry at that position is passed on, and
     * bind hides both sides for it.
     */
    public void bindReplacement(ReplacementViewHolder replacementViewHolder, int position){
        MatchPlayerReplacementModel replacement =list.get(position);
        replacementViewHolder.bind(replacement);
    }

    @Override
    public ReplacementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_replacement_widget_list_item, parent, false);
        return new ReplacementViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from onCreateViewHolder, which only creates
        // ReplacementViewHolder.
        bindReplacement((ReplacementViewHolder) holder, position);
    }

    public class ReplacementViewHolder extends RecyclerView.ViewHolder{

        private TextView leftNameOut;
        private TextView leftNameIn;
        private TextView leftTime;
        private TextView rightNameOut;
        private TextView rightNameIn;
        private TextView rightTime;
        private ImageView leftOutIcon;
        private ImageView leftInIcon;
        private ImageView rightOutIcon;
        private ImageView rightInIcon;

        public ReplacementViewHolder(View itemView) {
            super(itemView);

            leftNameOut = itemView.findViewById(R.id.tv_left_out_name);
            leftNameIn = itemView.findViewById(R.id.tv_left_in_name);
            leftTime = itemView.findViewById(R.id.tv_time_1);
            rightNameOut = itemView.findViewById(R.id.tv_right_out_name);
            rightNameIn = itemView.findViewById(R.id.tv_right_in_name);
            rightTime = itemView.findViewById(R.id.tv_time_2);
            leftOutIcon = itemView.findViewById(R.id.iv_left_out_icon);
            leftInIcon = itemView.findViewById(R.id.iv_left_in_icon);
            rightOutIcon = itemView.findViewById(R.id.iv_right_out_icon);
            rightInIcon = itemView.findViewById(R.id.iv_right_in_icon);
        }

        /**
         * INVISIBLE rather than GONE keeps the hidden views occupying layout space.
         */
        private void bindLeftSide(MatchPlayerReplacementModel replacement){
            // The null check comes first so replacement1ShouldAppear is never called on a null
            // model.
            if(replacement == null || !replacement.replacement1ShouldAppear()){
                leftNameOut.setVisibility(View.INVISIBLE);
                leftNameIn.setVisibility(View.INVISIBLE);
                leftTime.setVisibility(View.INVISIBLE);
                leftOutIcon.setVisibility(View.INVISIBLE);
                leftInIcon.setVisibility(View.INVISIBLE);
            } else {
                // Visibility is restored here because holders are reused. A row hidden for an
                // earlier item would otherwise stay hidden.
                leftNameOut.setVisibility(View.VISIBLE);
                leftNameIn.setVisibility(View.VISIBLE);;
                leftTime.setVisibility(View.VISIBLE);;
                leftOutIcon.setVisibility(View.VISIBLE);
                leftInIcon.setVisibility(View.VISIBLE);

                leftNameOut.setText(replacement.getPlayerOutName1());
                leftNameIn.setText(replacement.getPlayerInName1());
                leftTime.setText(replacement.getTime1());
            }
        }

        /**
         * Mirrors bindLeftSide, using replacement2ShouldAppear and the "2" getters for the
         * right-hand views.
         */
        private void bindRightSide(MatchPlayerReplacementModel replacement){
            if(replacement == null || !replacement.replacement2ShouldAppear()){
                rightNameOut.setVisibility(View.INVISIBLE);
                rightNameIn.setVisibility(View.INVISIBLE);
                rightTime.setVisibility(View.INVISIBLE);
                rightOutIcon.setVisibility(View.INVISIBLE);
                rightInIcon.setVisibility(View.INVISIBLE);
            } else {
                rightNameOut.setVisibility(View.VISIBLE);
                rightNameIn.setVisibility(View.VISIBLE);;
                rightTime.setVisibility(View.VISIBLE);;
                rightOutIcon.setVisibility(View.VISIBLE);
                rightInIcon.setVisibility(View.VISIBLE);

                rightNameOut.setText(replacement.getPlayerOutName2());
                rightNameIn.setText(replacement.getPlayerInName2());
                rightTime.setText(replacement.getTime2());
            }
        }

        /**
         * The two sides are decided separately. For a model where only replacement1ShouldAppear is
         * true, the left side shows names and time while the right side is invisible.
         */
        public void bind(MatchPlayerReplacementModel replacement){
            bindLeftSide(replacement);
            bindRightSide(replacement);
        }

    }
}
