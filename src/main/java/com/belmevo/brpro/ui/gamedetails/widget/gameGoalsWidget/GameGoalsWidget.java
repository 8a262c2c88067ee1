/*
 * Displays a match's goal list in a themed card, using a vertical RecyclerView whose adapter comes
 * from the match-details goals package. Construction sets up the list, and setGoals feeds it data.
 */
package com.belmevo.brpro.ui.gamedetails.widget.gameGoalsWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.ui.matchdetails.widget.matchGoalsWidget.GoalsAdapter;
import com.belmevo.brpro.ui.theme.ThemeManager;

import java.util.ArrayList;

public class GameGoalsWidget extends CardView {

    private RecyclerView recyclerView;

    public GameGoalsWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameGoalsWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v3_game_goals_widget, this);

        setBackgroundResource(ThemeManager.getCardBackgroundAttr(context, false));

        recyclerView = findViewById(R.id.rv_goals);
        // The vertical LinearLayoutManager is attached once here, so each adapter that setGoals
        // installs later lays out in a single column.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Stops the list itself from taking focus.
        recyclerView.setFocusable(false);
    }

    /**
     * Each call builds a new GoalsAdapter, so it replaces the previous list rather than
     * adding to it.
     */
    public void setGoals(ArrayList goals){
        // The raw ArrayList is passed unchanged to GoalsAdapter, which decides how its items are
        // rendered.
        recyclerView.setAdapter(new GoalsAdapter(goals));
    }


}
