/*
 * Card showing two names side by side. The constructors inflate the layout, apply the themed
 * background and cache the left and right text views, and setTechnicalNames fills both. It keeps
 * no other state, so calling setTechnicalNames again simply overwrites the text.
 */
package com.belmevo.brpro.ui.matchdetails.widget.matchCoachWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.ui.theme.ThemeManager;

public class MatchCoachWidget extends CardView {

    private TextView tvLeftTechnicalName;
    private TextView tvRightTechnicalName;

    public MatchCoachWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MatchCoachWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.match_coach_widget, this);

        int background = ThemeManager.getCardBackgroundAttr(context, false);
        this.setBackgroundResource(background);

        tvLeftTechnicalName = findViewById(R.id.tv_technical_left);
        tvRightTechnicalName = findViewById(R.id.tv_technical_right);
    }

    /**
     * Left and right follow the layout's tv_technical_left and tv_technical_right views, and both
     * are set on every call.
     */
    public void setTechnicalNames(String leftName, String rightName) {
        tvLeftTechnicalName.setText(leftName);
        tvRightTechnicalName.setText(rightName);
    }
}
