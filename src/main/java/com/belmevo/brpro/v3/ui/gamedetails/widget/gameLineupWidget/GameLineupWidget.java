/*
 * Shows a card with a team lineup: a header made of a title and an icon, above a vertical list of
 * lineup rows. Construction inflates the lineup layout, applies the themed card background, and
 * keeps the list, title and icon views. setLineup fills all three from one LineupData object, so
 * it relies on initView having found those views.
 */
package com.belmevo.brpro.v3.ui.gamedetails.widget.gameLineupWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.v3.themes.ThemeProvider;

public class GameLineupWidget extends CardView {
    private RecyclerView recyclerView;
    private TextView title;
    private ImageView icon;

    public GameLineupWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameLineupWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v3_game_lineup_widget, this);

        setBackgroundResource(ThemeProvider.getInstance().getCardBackground(false));

        recyclerView = findViewById(R.id.rv_lineup);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list view itself is made unfocusable, so it does not take focus inside the card.
        recyclerView.setFocusable(false);

        this.title = findViewById(R.id.tv_lineup);
        icon = findViewById(R.id.iv_lineup);
    }

    /**
     * lineupData must not be null, since its title is read first. Each call replaces the header
     * text and icon and installs a new adapter built from getItems(), so earlier rows are dropped.
     */
    public void setLineup(LineupData lineupData) {
        title.setText(lineupData.getTitle());
        icon.setImageResource(lineupData.getIconResource());

        LineupAdapter lineupAdapter = new LineupAdapter(lineupData.getItems());
        recyclerView.setAdapter(lineupAdapter);
    }
}
