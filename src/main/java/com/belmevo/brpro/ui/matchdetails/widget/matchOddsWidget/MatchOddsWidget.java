/*
 * A card that shows a match's home-win, draw and away-win odds with a bookmaker logo, or a message
 * in their place. The constructor inflates the layout and caches every child view, so bindOdds can
 * be called any number of times afterwards. Each bindOdds call writes the odds texts, loads the
 * logo, then decides between the odds blocks and the message. The return value tells the caller
 * which of the two is shown. A tap anywhere on the card is passed to the listener set through
 * setListener, if there is one.
 */
package com.belmevo.brpro.ui.matchdetails.widget.matchOddsWidget;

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
import com.belmevo.brpro.data.MatchDTO;
import com.belmevo.brpro.data.odds.GenericMatchOdds;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.ui.theme.ThemeManager;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.ImageOptionsUtils;
import com.belmevo.brpro.utils.RemoteConfigUtils;
import com.google.android.material.imageview.ShapeableImageView;

public class MatchOddsWidget extends CardView {


    private TextView tvHomeWinId;
    private TextView tvAwayWinId;
    private TextView tvDrawId;
    private TextView tvHomeWinValue;
    private TextView tvAwayWinValue;
    private TextView tvDrawValue;
    private TextView tvOddsEndedText;
    private TextView tvOddsBookmakerKey;
    private ShapeableImageView ivBookmaker;
    private View viewOddsHomeWin;
    private View viewOddsAwayWin;
    private View viewOddsDraw;
    /**
     * Holds the constructor's context; getAppContext falls back to the application context if this
     * is null.
     */
    private Context context;
    /**
     * May be null, in which case taps on the card do nothing.
     */
    private OddsClickListener listener;

    public interface OddsClickListener{
        void onOddsClick();
    }

    public MatchOddsWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public MatchOddsWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    public void setListener(OddsClickListener listener) {
        this.listener = listener;
    }

    /**
     * Inflating with this card as the root attaches the layout's children directly to the card, so
     * the findViewById calls below resolve against them. Every view field is assigned here, before
     * bindOdds can use it.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.match_details_odds_widget, this);

        int cardBackground = ThemeManager.getCardBackgroundAttr(context, false);
        setBackgroundResource(cardBackground);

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

        // The whole card is the click target. The listener field is read at tap time, so
        // setListener may be called before or after construction.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOddsClick();
                }
            }
        });
    }


    private Context getAppContext() {
        if (context == null) {
            context = BrProApplication.sAppContext;
        }
        return context;
    }

    /**
     * True if any one of four conditions holds: no odds object, a blank externalMatchId, a
     * finalized match, or no network. For example, odds with a bookmaker but a blank
     * externalMatchId are hidden even though bindOdds has already filled their texts.
     */
    private Boolean shouldHideOdds(GenericMatchOdds odds, MatchDTO.MatchState matchState) {
        return (odds == null || AppUtils.isBlank(odds.externalMatchId) || matchState == MatchDTO.MatchState.MatchStateFinalized) ||
                !AppUtils.isNetworkAvailable(BrProApplication.sAppContext);
    }

    /**
     * Sets both the shown and the hidden states explicitly, so a second call with different input
     * fully overrides whatever the first call left on screen.
     */
    public Boolean bindOdds(GenericMatchOdds odds, MatchDTO.MatchState matchState) {

        if (odds != null) {
            // With a blank bookmaker, the logo and key text keep whatever they showed before this
            // call.
            if (!AppUtils.isBlank(odds.bookmaker)) {
                String url = ChampionshipDataManager.getBookmakerMatchDetailsLogoUrl(odds.bookmaker);
                // When the context check fails, the logo is not loaded, but the bookmaker key text
                // is still set.
                if (ImageOptionsUtils.isContextAlive(getAppContext())) {
                    Glide.with(getAppContext())
                            .load(url)
                            .apply(ImageOptionsUtils.getNoDiskCacheOptions())
                            .into(ivBookmaker);
                }
                tvOddsBookmakerKey.setText(odds.bookmaker);
            }

            // These texts are written whenever odds is non-null, even if the block below then
            // hides them.
            tvHomeWinId.setText(odds.teamHomeWinId);
            tvHomeWinValue.setText(odds.teamHomeWinOdds);
            tvAwayWinId.setText(odds.teamAwayWinId);
            tvAwayWinValue.setText(odds.teamAwayWinOdds);
            tvDrawId.setText(odds.drawId);
            tvDrawValue.setText(odds.drawOdds);
        }

        if (shouldHideOdds(odds, matchState)) {
            viewOddsHomeWin.setVisibility(View.GONE);
            viewOddsAwayWin.setVisibility(View.GONE);
            viewOddsDraw.setVisibility(View.GONE);
            tvOddsEndedText.setVisibility(View.VISIBLE);
            // The empty-odds message comes from RemoteConfigUtils rather than a fixed string.
            tvOddsEndedText.setText(RemoteConfigUtils.getOddsEmptyMessage());
            return false;
        }

        viewOddsHomeWin.setVisibility(View.VISIBLE);
        viewOddsAwayWin.setVisibility(View.VISIBLE);
        viewOddsDraw.setVisibility(View.VISIBLE);
        tvOddsEndedText.setVisibility(View.GONE);
        // Clearing the text keeps an earlier message from reappearing if only visibility is
        // changed later.
        tvOddsEndedText.setText("");
        return true;
    }
}
