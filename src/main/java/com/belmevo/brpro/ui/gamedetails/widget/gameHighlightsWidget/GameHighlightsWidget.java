/*
 * Shows a tappable highlights card titled with the two team names and reports taps on the whole
 * card to a listener. bindTeams supplies both the names and the listener in one call, and the
 * click handler set up at construction reads the listener field only when tapped.
 */
package com.belmevo.brpro.ui.gamedetails.widget.gameHighlightsWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.ui.theme.ThemeManager;

public class GameHighlightsWidget extends CardView {

    private TextView tvTeamNames;
    private OnHighlightsClickListener listener;

    public GameHighlightsWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameHighlightsWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v3_game_highlights_widget, this);

        setBackgroundResource(ThemeManager.getCardBackgroundAttr(context, false));

        tvTeamNames = findViewById(R.id.tv_subtitle);

        // The listener is attached to the card itself, so a tap anywhere on it counts; before
        // bindTeams runs, the listener is null and taps do nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onHighlightsClick();
                }
            }
        });
    }

    public void bindTeams(String homeTeamName, String awayTeamName, OnHighlightsClickListener onHighlightsListener){

        this.listener = onHighlightsListener;

        // For example, the names Alpha and Beta produce the subtitle Alpha x Beta.
        String teamNamesValue = homeTeamName + " x " + awayTeamName;

        tvTeamNames.setText(teamNamesValue);


    }

    public interface OnHighlightsClickListener {
        void onHighlightsClick();
    }



}
