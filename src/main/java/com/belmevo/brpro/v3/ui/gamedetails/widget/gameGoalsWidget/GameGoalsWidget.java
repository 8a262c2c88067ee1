/*
 * Shows a card holding a vertical list of goal rows. Either constructor inflates the goals layout
 * into the card, applies the theme's card background and sets up the inner list with a linear
 * layout manager. setGoals then fills that list, so it relies on initView having run first.
 */
package com.belmevo.brpro.v3.ui.gamedetails.widget.gameGoalsWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.v3.themes.ThemeProvider;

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

        setBackgroundResource(ThemeProvider.getInstance().getCardBackground(false));

        recyclerView = findViewById(R.id.rv_goals);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list view itself is made unfocusable, so it does not take focus inside the card.
        recyclerView.setFocusable(false);
    }

    /**
     * Each call builds a new adapter from the given list and swaps it in, so the rows are rebuilt
     * from this data in full rather than merged with earlier data.
     */
    public void setGoals(ArrayList<GoalItem> goalsData) {
        GoalsAdapter goalsAdapter = new GoalsAdapter(goalsData);
        recyclerView.setAdapter(goalsAdapter);
    }
}
