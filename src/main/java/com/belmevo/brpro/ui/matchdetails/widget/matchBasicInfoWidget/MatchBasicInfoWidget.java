/*
 * Card that shows a match's round, date, place, referee and transmission from a
 * MatchDetailsWidgetModel, and passes taps on the place to an optional listener. The constructors
 * inflate the layout into the card, apply the themed card background and cache the child views.
 * bindModel then shows or hides each section depending on whether its model field is blank, so it
 * can be called again to rebind the same widget.
 */
package com.belmevo.brpro.ui.matchdetails.widget.matchBasicInfoWidget;

import android.content.Context;
import android.content.res.Resources;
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

public class MatchBasicInfoWidget extends CardView {

    private TextView tvRound;
    private TextView tvDate;
    private TextView tvPlace;
    private View placeView;
    private View refereeView;
    private View transmissionView;
    private TextView tvReferee;
    private TextView tvTransmission;
    /**
     * Set by both constructors and read through getAppContext when a string resource is needed;
     * getAppContext falls back to the application context if it is null.
     */
    private Context context;

    /**
     * Null until setListener is called; the click handler reads it at tap time, so it may be set
     * before or after binding.
     */
    private OnPlaceClickListener listener;

    public MatchBasicInfoWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public MatchBasicInfoWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * Both constructors call this, so every view field is assigned before bindModel can run.
     * Inflating with this as root attaches the layout's views directly to the card, which is why
     * findViewById on the card finds them.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.match_basic_info_widget, this);

        int resource = ThemeManager.getCardBackgroundAttr(context, false);
        this.setBackgroundResource(resource);

        tvRound = findViewById(R.id.tv_round);
        tvDate = findViewById(R.id.tv_date_value);
        tvPlace = findViewById(R.id.tv_address_value);
        placeView = findViewById(R.id.view_place);
        refereeView = findViewById(R.id.view_referee);
        transmissionView = findViewById(R.id.view_transmission);
        tvReferee = findViewById(R.id.tv_referee_value);
        tvTransmission = findViewById(R.id.tv_transmission_value);

        // Only the place value text is clickable, not the whole place row; taps are dropped while
        // no listener is set.
        tvPlace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlaceClick();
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
     * The model must not be null. Each optional section is hidden with GONE when its field is
     * blank per AppUtils.isBlank and made VISIBLE again otherwise, so a reused widget never keeps
     * a section from an earlier model. The date row is never hidden.
     */
    public void bindModel(MatchDetailsWidgetModel model) {


        if (AppUtils.isBlank(model.round)) {
            tvRound.setVisibility(View.GONE);
        } else {
            tvRound.setVisibility(View.VISIBLE);
            tvRound.setText(model.round);
        }

        String date = model.date;

        // A blank date shows the unknown_date string instead, so the date row always has text.
        if (AppUtils.isBlank(date)) {
            Resources resources = getAppContext().getResources();
            date = resources.getString(R.string.unknown_date);
        }

        tvDate.setText(date);
        
        // The whole place row is toggled while the text goes into its value view; referee and
        // transmission below follow the same pattern.
        if (AppUtils.isBlank(model.place)) {
            placeView.setVisibility(View.GONE);
        } else {
           tvPlace.setText(model.place);
           placeView.setVisibility(View.VISIBLE);
        }
        
        if (AppUtils.isBlank(model.referee)) {
            refereeView.setVisibility(View.GONE);
        } else {
            tvReferee.setText(model.referee);
            refereeView.setVisibility(View.VISIBLE);
        }
        
        if (AppUtils.isBlank(model.transmission)) {
            transmissionView.setVisibility(View.GONE);
        } else {
            tvTransmission.setText(model.transmission);
            transmissionView.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(OnPlaceClickListener listener) {
        this.listener = listener;
    }

    public interface OnPlaceClickListener {
        public void onPlaceClick();
    }
}
