/*
 * Builds a card that inflates its own layout into itself, applies the themed card background, and
 * exposes the inner FrameLayout with id largeAdView so callers can place a banner view into it.
 * Both constructors run the same initialization, so the frame is ready as soon as construction
 * returns.
 */
package com.belmevo.brpro.ui.matchdetails.widget.matchDetailsLargeBanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.ui.theme.ThemeManager;

public class MatchDetailsLargeBanner extends CardView {

    private Context context;

    private FrameLayout frameLayout;

    public MatchDetailsLargeBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    /**
     * Inflating with this card as root attaches the layout's children directly to the card, which
     * is why findViewById on the card can find largeAdView; the lookup must come after inflation
     * or it returns null.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.match_details_large_banner_widget, this);
        setBackgroundResource(ThemeManager.getCardBackgroundAttr(context,false));
        frameLayout = findViewById(R.id.largeAdView);
    }

    /**
     * Returns the same frame instance on every call; it is found once during initView.
     */
    public FrameLayout getLargeAdFrameLayout() {
        return frameLayout;
    }

    public MatchDetailsLargeBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }
}
