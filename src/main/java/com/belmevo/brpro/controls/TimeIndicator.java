package com.belmevo.brpro.controls;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belmevo.brpro.R;

/**
 * Compound view showing the match minute as a progress bar plus a text label.
 */
public class TimeIndicator extends ConstraintLayout {

    private ProgressBar pbTime;
    private TextView tvTime;

    // ---------- CONSTRUCTORES ---------- //

    public TimeIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);

    }

    // use when instantiating the Widget from the Xml Layout Resource file (run-time and in the editor as well)
    public TimeIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // we're inflating the widget's xml layout file so that the Widget looks the way we want it to look
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view is what lets pb_time and tv_time be found just below.
        inflater.inflate(R.layout.v3_running_game_widget, this);

        // controls
        pbTime = findViewById(R.id.pb_time);
        tvTime = findViewById(R.id.tv_time);
    }

    public void setColor(int color) {
        LayerDrawable progressDrawable = (LayerDrawable) pbTime.getProgressDrawable();
        // Layer 1 is tinted as the fill; the progress drawable must be a LayerDrawable with at
        // least two layers, or the cast or index fails.
        Drawable progress = progressDrawable.getDrawable(1);
        progress.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        tvTime.setTextColor(color);
    }

    /**
     * e.g. 37 shows "37'". Must not be null: setProgress unboxes it.
     */
    public void setTime(Integer timeInMinutes) {
        pbTime.setProgress(timeInMinutes);
        tvTime.setText(timeInMinutes + "'");
    }
}
