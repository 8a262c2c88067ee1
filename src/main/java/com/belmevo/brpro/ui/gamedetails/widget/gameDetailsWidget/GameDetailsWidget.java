/*
 * Shows a match's round, date, place, referee and broadcast on a themed card, and forwards taps on
 * the place text to an optional listener. Construction inflates the layout and caches every child
 * view, and bindDetails then fills them from a MatchDetailsWidgetModel; it can be called again to
 * refresh. Date and place always show, falling back to string resources when empty, while the
 * round, referee and broadcast rows are hidden when empty. The click handler reads the listener
 * field at tap time, so setListener may be called before or after binding.
 */
package com.belmevo.brpro.ui.gamedetails.widget.gameDetailsWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.data.matchdetails.MatchDetailsWidgetModel;
import com.belmevo.brpro.ui.theme.ThemeManager;
import com.belmevo.brpro.utils.AppUtils;

public class GameDetailsWidget extends CardView {

    private Context context;
    private TextView tvRound;
    private TextView tvDate;
    private TextView tvPlace;
    private View refereeView;
    private TextView tvReferee;
    private View transmissionView;
    private TextView tvTransmission;
    private OnPlaceClickListener listener;

    public GameDetailsWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public GameDetailsWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v3_game_details_widget, this);

        setBackgroundResource(ThemeManager.getCardBackgroundAttr(context, false));

        tvRound = findViewById(R.id.tv_round);
        tvDate = findViewById(R.id.tv_date_value);
        tvPlace = findViewById(R.id.tv_address_value);
        refereeView = findViewById(R.id.view_referee);
        transmissionView = findViewById(R.id.view_transmission);
        tvReferee = findViewById(R.id.tv_referee_value);
        tvTransmission = findViewById(R.id.tv_transmission_value);

        // Registered once here; while the listener is null a tap on the place does nothing.
        tvPlace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onPlaceClick();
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
     * The model must be non-null, as its fields are read directly. Each branch sets visibility
     * both ways, so a reused widget shows a row again when a later model fills it.
     */
    public void bindDetails(MatchDetailsWidgetModel gameDetailsWidgetModel) {

        if (AppUtils.isBlank(gameDetailsWidgetModel.round)) {
            tvRound.setVisibility(View.GONE);
        } else {
            tvRound.setVisibility(View.VISIBLE);
            tvRound.setText(gameDetailsWidgetModel.round);
        }

        String date = gameDetailsWidgetModel.date;
        if (AppUtils.isBlank(date)) {
            // Resolved through getAppContext, which returns the context saved by the constructor.
            date = getAppContext().getResources().getString(R.string.unknown_date);
        }
        tvDate.setText(date);

        String place = gameDetailsWidgetModel.place;
        if (AppUtils.isBlank(place)) {
            place = getAppContext().getResources().getString(R.string.unknown_place);
        }
        tvPlace.setText(place);


        // The whole referee row is hidden, not just its value text, so its label disappears too.
        if (AppUtils.isBlank(gameDetailsWidgetModel.referee)) {
            refereeView.setVisibility(View.GONE);
        } else {
            tvReferee.setText(gameDetailsWidgetModel.referee);
            refereeView.setVisibility(View.VISIBLE);
        }


        if (AppUtils.isBlank(gameDetailsWidgetModel.transmission)) {
            transmissionView.setVisibility(View.GONE);
        } else {
            tvTransmission.setText(gameDetailsWidgetModel.transmission);
            transmissionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns place taps off.
     */
    public void setListener(OnPlaceClickListener onPlaceClickListener){
        this.listener = onPlaceClickListener;
    }

    public interface OnPlaceClickListener {
        void onPlaceClick();
    }
}
