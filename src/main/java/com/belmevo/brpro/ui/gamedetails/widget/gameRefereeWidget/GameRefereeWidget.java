/*
 * Shows one referee name in a card. Each constructor inflates the layout into the card, applies
 * the themed card background and keeps the name text view, which setRefereeName later writes into.
 */
package com.belmevo.brpro.ui.gamedetails.widget.gameRefereeWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.ui.theme.ThemeManager;

public class GameRefereeWidget extends CardView {


    private TextView tvRefereeName;


    public GameRefereeWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }


    private void initView(Context context) {

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the root attaches the inflated children to the card itself, which is
        // what lets findViewById below find them.
        inflater.inflate(R.layout.v3_game_referee_widget, this);

        setBackgroundResource(ThemeManager.getCardBackgroundAttr(context, false));

        tvRefereeName = findViewById(R.id.tv_referee_name);

    }


    /**
     * This works only after initView has run, which both constructors ensure. The new text
     * replaces whatever was shown before.
     */
    public void setRefereeName(String refereeName) {
        tvRefereeName.setText(refereeName);
    }


    public GameRefereeWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

}
