/*
 * A card that hosts the substitutions list in a RecyclerView. The constructor inflates the layout,
 * applies the themed background and gives the list a LinearLayoutManager. setReplacements then
 * wraps the given list in a new MatchReplacementAdapter.
 */
package com.belmevo.brpro.ui.matchdetails.widget.matchReplacementWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.data.matchdetails.MatchPlayerReplacementModel;
import com.belmevo.brpro.ui.theme.ThemeManager;

import java.util.ArrayList;

public class MatchReplacementWidget extends CardView {

    private RecyclerView recyclerView;

    public MatchReplacementWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public MatchReplacementWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.match_replacement_widget, this);

        int cardBackground = ThemeManager.getCardBackgroundAttr(context, false);
        setBackgroundResource(cardBackground);

        recyclerView = findViewById(R.id.rv_replacement);
        // LinearLayoutManager with no orientation argument lays the rows out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Stops the RecyclerView itself from taking focus.
        recyclerView.setFocusable(false);
    }

    /**
     * Each call installs a fresh adapter, replacing the previous one. A null list shows no rows,
     * because the adapter's getItemCount returns 0 for it.
     */
    public void setReplacements(ArrayList<MatchPlayerReplacementModel> replacementsList){
        MatchReplacementAdapter replacementAdapter = new MatchReplacementAdapter(replacementsList);
        recyclerView.setAdapter(replacementAdapter);
    }

}
