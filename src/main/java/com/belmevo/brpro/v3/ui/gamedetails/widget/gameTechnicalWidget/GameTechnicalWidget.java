/*
 * Shows a card with two technical staff names, one on the left and one on the right. Either
 * constructor inflates the technical layout, applies the themed card background and keeps both
 * text views. setTechnicalNames writes into those views, so it relies on initView having run.
 */
package com.belmevo.brpro.v3.ui.gamedetails.widget.gameTechnicalWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.v3.themes.ThemeProvider;

public class GameTechnicalWidget extends CardView {
    private TextView tvLeftTechnicalName;
    private TextView tvRightTechnicalName;

    public GameTechnicalWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameTechnicalWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v3_game_technical_widget, this);

        setBackgroundResource(ThemeProvider.getInstance().getCardBackground(false));

        tvLeftTechnicalName = findViewById(R.id.tv_technical_left);
        tvRightTechnicalName = findViewById(R.id.tv_technical_right);
    }

    /**
     * The argument order maps straight to the two views: the first string goes to the left view
     * and the second to the right. Swapping them swaps the sides. A null name shows as empty text.
     */
    public void setTechnicalNames(String leftTechnicalName, String rightTechnicalName) {
        this.tvLeftTechnicalName.setText(leftTechnicalName);
        this.tvRightTechnicalName.setText(rightTechnicalName);
    }
}
