/*
 * A card that hosts a vertical list of goal rows. Callers hand the rows to setGoals, which wraps
 * them in a new GoalsAdapter. Both constructors run initView, which inflates the layout, applies
 * the themed background and prepares the list, so setGoals works right after construction.
 */
package com.belmevo.brpro.ui.matchdetails.widget.matchGoalsWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.ui.theme.ThemeManager;

import java.util.ArrayList;

public class MatchGoalsWidget extends CardView {

    private RecyclerView recyclerView;

    public MatchGoalsWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.match_goals_widget, this);
        setBackgroundResource(ThemeManager.getCardBackgroundAttr(context,false));
        recyclerView = findViewById(R.id.rv_goals);
        // A RecyclerView lays out nothing without a layout manager; LinearLayoutManager's default
        // orientation is vertical.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setFocusable(false);
    }

    /**
     * Each call replaces the adapter, discarding rows from earlier calls; a null list shows no
     * rows because GoalsAdapter counts null as zero.
     */
    public void setGoals(ArrayList goals) {
        recyclerView.setAdapter(new GoalsAdapter(goals));
    }

    public MatchGoalsWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
