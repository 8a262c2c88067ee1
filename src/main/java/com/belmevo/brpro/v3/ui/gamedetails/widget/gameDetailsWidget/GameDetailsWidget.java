/*
 * Card showing a game's round, date and place, where the place text forwards clicks to an optional
 * listener. init inflates the layout, applies the theme background and wires the click handler.
 * bindDetails fills the three texts: an empty round hides its row, while an empty date or place
 * shows a placeholder string.
 */
package com.belmevo.brpro.v3.ui.gamedetails.widget.gameDetailsWidget;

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
import com.belmevo.brpro.v3.themes.ThemeProvider;

import utils.AppUtils;

public class GameDetailsWidget extends CardView {

    private Context context;

    private TextView tvRound;
    private TextView tvDate;
    private TextView tvPlace;

    /**
     * May be null; clicks on the place are ignored until setListener supplies one.
     */
    private OnPlaceClickListener listener;

    public interface OnPlaceClickListener {
        void onPlaceClicked();
    }

    public GameDetailsWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public GameDetailsWidget(@NonNull Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v3_game_details_widget, this);

        setBackgroundResource(ThemeProvider.getInstance().getCardBackgroundResource(false));

        tvRound = findViewById(R.id.tv_round);
        tvDate = findViewById(R.id.tv_date_value);
        tvPlace = findViewById(R.id.tv_address_value);
        // The handler reads the listener field at click time, so setListener can be called at any
        // point after construction, and passing null turns clicks off.
        tvPlace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlaceClicked();
                }
            }
        });
    }

    public void bindDetails(GameDetails details) {

        // Unlike the date and place, an empty round is not replaced by a placeholder; the row is
        // hidden instead.
        if (AppUtils.isEmpty(details.getRound())) {
            tvRound.setVisibility(View.GONE);
        } else {
            tvRound.setVisibility(View.VISIBLE);
            tvRound.setText(details.getRound());
        }

        String date = details.getDate();
        if (AppUtils.isEmpty(date)) {
            // Uses resolveContext rather than the field directly, so a context is available for
            // the placeholder string.
            tvDate.setText(resolveContext().getResources().getString(R.string.unknown_date));
        } else {
            tvDate.setText(date);
        }

        String place = details.getPlace();
        if (AppUtils.isEmpty(details.getPlace())) {
            place = resolveContext().getResources().getString(R.string.unknown_place);
        }
        tvPlace.setText(place);
    }

    public void setListener(OnPlaceClickListener listener) {
        this.listener = listener;
    }

    // Falls back to the application context when none was kept
    private Context resolveContext() {
        if (context == null) {
            // The application context is stored in the field, so later calls reuse it without
            // looking it up again.
            context = BrProApplication.appContext;
        }
        return context;
    }
}
