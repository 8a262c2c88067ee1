/*
 * Shows a list of replacements in a card. Construction inflates the layout, applies the themed
 * background and sets up the RecyclerView; setReplacements then hands a list to a
 * MatchReplacementAdapter. The RecyclerView field links those two steps, so setReplacements relies
 * on initView having already found and configured it.
 */
package com.belmevo.brpro.ui.gamedetails.widget.gameReplacementWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.ui.matchdetails.widget.matchReplacementWidget.MatchReplacementAdapter;
import com.belmevo.brpro.ui.theme.ThemeManager;

import java.util.ArrayList;

public class GameReplacementWidget extends CardView {


    private RecyclerView recyclerView;


    public GameReplacementWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }


    private void initView(Context context) {

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.v3_game_replacement_widget, this);


        setBackgroundResource(ThemeManager.getCardBackgroundAttr(context, false));

        recyclerView = findViewById(R.id.rv_replacement);

        // A LinearLayoutManager built from only a context lays the items out vertically, one per
        // row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // This keeps the list itself from taking focus.
        recyclerView.setFocusable(false);

    }


    /**
     * Each call builds a fresh adapter over the given list and swaps it in, dropping the previous
     * adapter. The list is untyped and is passed on as it is.
     */
    public void setReplacements(ArrayList replacements) {

        MatchReplacementAdapter adapter = new MatchReplacementAdapter(replacements);

        recyclerView.setAdapter(adapter);

    }


    public GameReplacementWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

}
