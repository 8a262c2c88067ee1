/*
 * Builds one statistic row: a title, a percentage text on each side and two progress bars. Unlike
 * the card widgets it sets no themed background and only inflates its layout into this
 * ConstraintLayout. It then keeps references to the five child views for later updates.
 */
package com.belmevo.brpro.v3.ui.gamedetails.widget.statisticsWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belmevo.brpro.R;

public class StatisticsWidget extends ConstraintLayout {
    private TextView tvTitle;
    private TextView tvLeftPercentage;
    private ProgressBar pbLeft;
    private ProgressBar pbRight;
    private TextView tvRightPercentage;

    public StatisticsWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StatisticsWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v3_statistics_widget, this);

        tvTitle = findViewById(R.id.tv_title);
        tvLeftPercentage = findViewById(R.id.tv_left_percentage);
        tvRightPercentage = findViewById(R.id.tv_right_percentage);
        pbLeft = findViewById(R.id.pb_left);
        // A horizontal progress bar rotated by 180 degrees fills from its right end toward the
        // left. The left bar therefore mirrors the unrotated right bar.
        pbLeft.setRotation(180f);
        pbRight = findViewById(R.id.pb_right);
    }
}
