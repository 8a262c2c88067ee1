/*
 * Custom card that inflates its own layout and keeps a handle to the inner RecyclerView. Whatever
 * list the caller later passes to setCards is shown through a MatchCardsAdapter. Both constructors
 * run init, so the RecyclerView is always found and given a layout manager before setCards can be
 * called.
 */
package com.belmevo.brpro.v3.ui.gamedetails.widget.gameCardsWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.data.matchdetails.MatchCardsWidgetModel;
import com.belmevo.brpro.ui.matchdetails.widget.matchCardsWidget.MatchCardsAdapter;
import com.belmevo.brpro.ui.theme.ThemeManager;

import java.util.ArrayList;

/**
 * Card that lists MatchCardsWidgetModel rows in a vertical list. Its background comes from the
 * theme once, at construction.
 */
public class GameCardsWidget extends CardView {

    private RecyclerView recyclerView;

    public GameCardsWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameCardsWidget(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to the card, which is
        // what lets findViewById below locate rv_cards.
        inflater.inflate(R.layout.v3_game_cards_widget, this);

        setBackgroundResource(ThemeManager.getCardBackgroundAttr(context, false));

        recyclerView = findViewById(R.id.rv_cards);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setFocusable(false);
    }

    public void setCards(ArrayList<MatchCardsWidgetModel> gameCards) {
        // Each call builds a new adapter and replaces the previous one rather than updating it, so
        // the caller always passes the full list to show.
        MatchCardsAdapter adapter = new MatchCardsAdapter(gameCards);
        recyclerView.setAdapter(adapter);
    }
}
