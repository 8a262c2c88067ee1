/*
 * Compound view that shows elapsed match minutes as both a progress bar and a text label, inflated
 * from v3_running_game_widget in either constructor. setColor tints the bar's second layer and the
 * label, and setTime sets both to the same minute count.
 */
package com.belmevo.brpro.v3.controls;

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

public class TimeIndicator extends ConstraintLayout {

    private ProgressBar pbTime;
    private TextView tvTime;

    public TimeIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public TimeIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) context.getSystemService(infService);

        li.inflate(R.layout.v3_running_game_widget, this);

        pbTime = findViewById(R.id.pb_time);
        tvTime = findViewById(R.id.tv_time);
    }

    public void setColor(int color) {
        // The progress drawable must be a LayerDrawable with at least two layers; layer 1 is
        // tinted with SRC_IN, which keeps its shape and replaces its color.
        LayerDrawable progressDrawable = (LayerDrawable) pbTime.getProgressDrawable();
        Drawable halfFilledProgressBar = progressDrawable.getDrawable(1);
        halfFilledProgressBar.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        tvTime.setTextColor(color);
    }

    /**
     * The minutes are used as raw progress against the bar's max from the layout, and 45 gives the
     * label 45'. A null argument throws on unboxing.
     */
    public void setTime(Integer minutesStart) {
        pbTime.setProgress(minutesStart);
        tvTime.setText(minutesStart + "'");
    }
}
