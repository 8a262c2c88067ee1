/*
 * Shows two technical names side by side in a card. Construction inflates the layout, applies the
 * themed card background and keeps the left and right text views, which setTechnicalNames later
 * fills.
 */
package com.belmevo.brpro.ui.gamedetails.widget.gameTechnicalWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.ui.theme.ThemeManager;

public class GameTechnicalWidget extends CardView {


    private TextView tvLeftTechnicalName;
    private TextView tvRightTechnicalName;


    public GameTechnicalWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }


    private void initView(Context context) {

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With this as the root, the layout's views become children of the card, so the two
        // findViewById calls below can find them.
        inflater.inflate(R.layout.v3_game_technical_widget, this);

        setBackgroundResource(ThemeManager.getCardBackgroundAttr(context, false));

        tvLeftTechnicalName = findViewById(R.id.tv_technical_left);
        tvRightTechnicalName = findViewById(R.id.tv_technical_right);

    }


    /**
     * The arguments map by position: the first goes to the left view and the second to the right.
     * Both views are overwritten on every call.
     */
    public void setTechnicalNames(String leftTechnical, String rightTechnical) {

        tvLeftTechnicalName.setText(leftTechnical);
        tvRightTechnicalName.setText(rightTechnical);

    }


    public GameTechnicalWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

}
