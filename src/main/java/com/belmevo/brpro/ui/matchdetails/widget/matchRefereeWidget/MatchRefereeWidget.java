/*
 * A card that inflates the referee layout, applies the themed card background and keeps a
 * reference to the referee name text view.
 */
package com.belmevo.brpro.ui.matchdetails.widget.matchRefereeWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.ui.theme.ThemeManager;

public class MatchRefereeWidget extends CardView {

    private TextView tvRefereeName;

    public MatchRefereeWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MatchRefereeWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * Runs from both constructors, so the layout and background are in place however the view is
     * created.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.match_referee_widget, this);

        int cardBackground = ThemeManager.getCardBackgroundAttr(context, false);
        setBackgroundResource(cardBackground);

        tvRefereeName = findViewById(R.id.tv_referee_name);
    }
}
