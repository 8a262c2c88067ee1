/*
 * Inflates a card that hosts a large ad slot, applies the themed card background, and hands the
 * inner FrameLayout out so other code can place the ad view in it. Both constructors funnel into
 * initView, so the holder is ready once construction returns.
 */
package com.belmevo.brpro.ui.gamedetails.widget.gameDetailsLargeBanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.ui.theme.ThemeManager;

public class GameDetailsLargeBanner extends CardView {

    private Context context;
    private FrameLayout frameLayout;

    public GameDetailsLargeBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public GameDetailsLargeBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v3_game_details_large_banner, this);

        setBackgroundResource(ThemeManager.getCardBackgroundAttr(context, false));

        // Looked up after inflation into this card; getLargeAdFrameLayout returns this same
        // reference, so it only holds a view once a constructor has run initView.
        frameLayout = findViewById(R.id.largeAdView);
    }

    public FrameLayout getLargeAdFrameLayout() {
        return frameLayout;
    }
}
