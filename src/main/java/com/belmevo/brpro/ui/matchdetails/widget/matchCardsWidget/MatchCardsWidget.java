/*
 * Card that hosts a vertical RecyclerView of match card rows. initView inflates the layout into
 * the card, applies the themed background and gives the list a LinearLayoutManager. setCards then
 * supplies the rows by building a MatchCardsAdapter over the given list.
 */
package com.belmevo.brpro.ui.matchdetails.widget.matchCardsWidget;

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
import com.belmevo.brpro.ui.theme.ThemeManager;

import java.util.ArrayList;

public class MatchCardsWidget extends CardView {

    private RecyclerView recyclerView;

    public MatchCardsWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MatchCardsWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.match_cards_widget, this);

        int background = ThemeManager.getCardBackgroundAttr(context, false);
        setBackgroundResource(background);

        recyclerView = findViewById(R.id.rv_cards);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setFocusable(false);
    }

    public void setCards(ArrayList<MatchCardsWidgetModel> cardsList) {
        // Each call replaces the adapter with a new one rather than updating the old one. A null
        // list gives an empty list, since the adapter counts it as zero rows.
        recyclerView.setAdapter(new MatchCardsAdapter(cardsList));
    }

}
