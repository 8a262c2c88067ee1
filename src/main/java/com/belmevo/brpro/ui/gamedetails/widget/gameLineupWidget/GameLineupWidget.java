/*
 * Shows one team's lineup as a themed card with a title, an icon and a vertical list of lineup
 * lines. Construction inflates the layout and prepares the list; bind then copies the title, the
 * icon resource and the line list from a MatchLineupWidgetModel, and it can be called again to
 * show another lineup.
 */
package com.belmevo.brpro.ui.gamedetails.widget.gameLineupWidget;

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
import com.belmevo.brpro.data.matchdetails.MatchLineupWidgetModel;
import com.belmevo.brpro.ui.matchdetails.widget.matchLineupWidget.LineupAdapter;
import com.belmevo.brpro.ui.theme.ThemeManager;

public class GameLineupWidget extends CardView {

    private RecyclerView recyclerView;
    private ImageView icon;
    private TextView title;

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

        setBackgroundResource(ThemeManager.getCardBackgroundAttr(context, false));

        recyclerView = findViewById(R.id.rv_lineup);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Stops the list itself from taking focus.
        recyclerView.setFocusable(false);

        title = findViewById(R.id.tv_lineup);
        icon = findViewById(R.id.iv_lineup);

    }

    /**
     * The model must be non-null; each call installs a new LineupAdapter, so the previous lineup
     * is replaced rather than extended.
     */
    public void bind(MatchLineupWidgetModel lineup){
        title.setText(lineup.getTitle());
        // getImageResource must return a drawable resource id, since setImageResource loads it
        // directly.
        icon.setImageResource(lineup.getImageResource());
        recyclerView.setAdapter(new LineupAdapter(lineup.getLineList()));
    }


}
