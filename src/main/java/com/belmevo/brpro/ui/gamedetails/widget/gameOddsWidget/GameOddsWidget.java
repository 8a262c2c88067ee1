/*
 * Shows home-win, draw and away-win betting odds with the bookmaker's name and logo on a themed
 * card, and reports taps on the card to an optional listener. bindOdds first writes whatever odds
 * it is given into the text views, then asks isOddsUnavailable whether the three odds rows should
 * show; if they should not, it hides them and shows a closing text from remote config instead. Its
 * Boolean result tells the caller which of the two states was chosen. The listener field is read
 * only at tap time, so setListener may come before or after binding.
 */
package com.belmevo.brpro.ui.gamedetails.widget.gameOddsWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.data.FTGame;
import com.belmevo.brpro.data.odds.GenericMatchOdds;
import com.belmevo.brpro.managers.data.FTDataManager;
import com.belmevo.brpro.ui.theme.ThemeBackgrounds;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.ImageLoadUtils;
import com.belmevo.brpro.utils.RemoteConfigUtils;
import com.google.android.material.imageview.ShapeableImageView;

public class GameOddsWidget extends CardView {

    private Context context;
    private OnOddsClickListener listener;

    private TextView tvHomeWinId;
    private TextView tvAwayWinId;
    private TextView tvDrawId;

    private TextView tvHomeWinValue;
    private TextView tvAwayWinValue;
    private TextView tvDrawValue;

    private TextView tvOddsEndedText;
    private TextView tvOddsBookmakerKey;

    private View viewOddsHomeWin;
    private View viewOddsAwayWin;
    private View viewOddsDraw;

    private ShapeableImageView ivBookmaker;

    public GameOddsWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public GameOddsWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v3_game_details_odds_widget, this);

        setBackgroundResource(ThemeBackgrounds.getBackgroundResource(context, false));

        tvHomeWinId = findViewById(R.id.odd_home_win_id);
        tvAwayWinId = findViewById(R.id.odd_away_win_id);
        tvDrawId = findViewById(R.id.odd_draw_id);

        tvHomeWinValue = findViewById(R.id.odd_home_win_value);
        tvAwayWinValue = findViewById(R.id.odd_away_win_value);
        tvDrawValue = findViewById(R.id.odd_draw_value);

        tvOddsEndedText = findViewById(R.id.odds_ended_text);
        tvOddsBookmakerKey = findViewById(R.id.bookmaker_key);

        viewOddsHomeWin = findViewById(R.id.odds_home_win_layout);
        viewOddsAwayWin = findViewById(R.id.odds_away_win_layout);
        viewOddsDraw = findViewById(R.id.odds_draw_layout);

        ivBookmaker = findViewById(R.id.bookmaker_image);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOddsClick();
                }
            }
        });
    }

    // Falls back to the application context when no view context is held
    private Context getAppContext() {
        if (context == null) {
            context = BrProApplication.sAppContext;
        }
        return context;
    }

    /**
     * Any one of four conditions hides the odds: no odds object, an empty external match id, a
     * finalized game, or no network. For example, odds with externalMatchId set, for a game not
     * yet finalized, while offline yield true, so the rows are hidden.
     */
    private Boolean isOddsUnavailable(GenericMatchOdds odds, FTGame.GameState gameState) {
        if (odds == null || AppUtils.isNullOrEmpty(odds.externalMatchId) || gameState == FTGame.GameState.GameStateFinalized) {
            return true;
        }
        if (!AppUtils.isNetworkConnected(BrProApplication.sAppContext)) {
            return true;
        }
        return false;
    }

    public Boolean bindOdds(GenericMatchOdds odds, FTGame.GameState gameState) {

        // The text views are filled before the availability check, so even when the rows end up
        // hidden they hold these values; with null odds nothing is written, and text from any
        // earlier bind stays.
        if (odds != null) {
            if (!AppUtils.isNullOrEmpty(odds.bookmaker)) {
                String bookmakerLogoUrl = FTDataManager.getBookmakerLogoUrl(odds.bookmaker);
                // The logo is requested only when ImageLoadUtils allows image loading; otherwise
                // ivBookmaker keeps whatever it showed before, while the bookmaker key text is
                // still set.
                if (ImageLoadUtils.canLoadImages(getAppContext())) {
                    Glide.with(getAppContext()).load(bookmakerLogoUrl).apply(ImageLoadUtils.getDefaultRequestOptions()).into(ivBookmaker);
                }
                tvOddsBookmakerKey.setText(odds.bookmaker);
            }
            tvHomeWinId.setText(odds.teamHomeWinId);
            tvHomeWinValue.setText(odds.teamHomeWinOdds);
            tvAwayWinId.setText(odds.teamAwayWinId);
            tvAwayWinValue.setText(odds.teamAwayWinOdds);
            tvDrawId.setText(odds.drawId);
            tvDrawValue.setText(odds.drawOdds);
        }

        // gameState is only compared with GameStateFinalized, so every other state allows the odds
        // when the other checks pass.
        if (isOddsUnavailable(odds, gameState)) {
            viewOddsHomeWin.setVisibility(GONE);
            viewOddsAwayWin.setVisibility(GONE);
            viewOddsDraw.setVisibility(GONE);
            tvOddsEndedText.setVisibility(VISIBLE);
            tvOddsEndedText.setText(RemoteConfigUtils.getOddsEndedText());
            // false means the odds rows are hidden and the ended text is showing.
            return false;
        } else {
            viewOddsHomeWin.setVisibility(VISIBLE);
            viewOddsAwayWin.setVisibility(VISIBLE);
            viewOddsDraw.setVisibility(VISIBLE);
            tvOddsEndedText.setVisibility(GONE);
            // Cleared so a stale closing message is not left in the hidden view.
            tvOddsEndedText.setText("");
            // true means the three odds rows are visible.
            return true;
        }
    }

    /**
     * Replaces any earlier listener; null turns card taps off.
     */
    public void setListener(OnOddsClickListener onOddsClickListener){
        this.listener = onOddsClickListener;
    }

    public interface OnOddsClickListener {
        void onOddsClick();
    }
}
