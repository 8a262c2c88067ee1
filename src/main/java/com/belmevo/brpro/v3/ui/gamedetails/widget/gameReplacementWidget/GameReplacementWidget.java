/*
 * Shows a card listing player replacements in a vertical list. Either constructor inflates the
 * replacement layout, applies the themed card background and sets up the inner list with a linear
 * layout manager. setReplacements then supplies the rows, so it depends on initView having stored
 * the list view.
 */
package com.belmevo.brpro.v3.ui.gamedetails.widget.gameReplacementWidget;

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

public class GameReplacementWidget extends CardView {
    private RecyclerView recyclerView;

    public GameReplacementWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameReplacementWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v3_game_replacement_widget, this);

        setBackgroundResource(ThemeProvider.getInstance().getCardBackground(false));

        recyclerView = findViewById(R.id.rv_replacement);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list view itself is made unfocusable, so it does not take focus inside the card.
        recyclerView.setFocusable(false);
    }

    /**
     * Each call wraps the given list in a fresh adapter and sets it on the view, so any earlier
     * rows are replaced in full rather than updated.
     */
    public void setReplacements(ArrayList<ReplacementItem> data) {
        ReplacementsAdapter replacementsAdapter = new ReplacementsAdapter(data);
        recyclerView.setAdapter(replacementsAdapter);
    }
}
