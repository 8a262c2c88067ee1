/*
 * A clickable card that shows a subtitle joining two team names and forwards taps to a listener
 * supplied together with those names. The click handler is installed once in initView and reads
 * the listener field at tap time. A listener set later through setTeams therefore takes effect
 * without reinstalling the handler.
 */
package com.belmevo.brpro.ui.matchdetails.widget.matchHighlightsWidget;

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

public class MatchHighlightsWidget extends CardView {

    private TextView tvTeamNames;

    /**
     * Null until setTeams is called; taps before then are ignored.
     */
    private OnHighlightsClickListener listener;

    public MatchHighlightsWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.match_highlights_widget, this);
        setBackgroundResource(ThemeManager.getCardBackgroundAttr(context,false));
        tvTeamNames = findViewById(R.id.tv_subtitle);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is clickable from construction, before any listener can exist, so the
                // check avoids a null call.
                if (null != listener) {
                    listener.onHighlightsTapped();
                }
            }
        });
    }

    public void setTeams(String name1, String name2, OnHighlightsClickListener listener) {
        this.listener = listener;
        // For example, "Home" and "Away" produce "Home x Away"; a null name appears as the text
        // "null" through string concatenation.
        String teams = name1 + " x " + name2;
        tvTeamNames.setText(teams);
    }

    public MatchHighlightsWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Callback the card uses to report taps to its owner.
     */
    public interface OnHighlightsClickListener {
        void onHighlightsTapped();
    }
}
