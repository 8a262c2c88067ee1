/*
 * Shows a card with one referee name. Either constructor inflates the referee layout, applies the
 * themed card background and keeps the name text view that setRefereeName fills.
 */
package com.belmevo.brpro.v3.ui.gamedetails.widget.gameRefereeWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.v3.themes.ThemeProvider;

public class GameRefereeWidget extends CardView {
    private TextView tvRefereeName;

    public GameRefereeWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameRefereeWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v3_game_referee_widget, this);

        setBackgroundResource(ThemeProvider.getInstance().getCardBackground(false));

        tvRefereeName = findViewById(R.id.tv_referee_name);
    }

    /**
     * The text is replaced on each call and the string is shown as given, with no formatting or
     * fallback. A null or empty name leaves the line blank, because TextView shows null as empty
     * text.
     */
    public void setRefereeName(String refereeName) {
        this.tvRefereeName.setText(refereeName);
    }
}
