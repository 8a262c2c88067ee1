/*
 * Lays out one statistic compared across two sides, with a title, two percentage labels and two
 * progress bars. The left bar is turned around so that it fills from the opposite end to the right
 * bar. Unlike the card widgets beside it, this one sets no themed background.
 */
package com.belmevo.brpro.ui.gamedetails.widget.statisticsWidget;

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


    /**
     * These views are looked up once in initView and kept for the widget's lifetime.
     */
    private TextView tvTitle,
            tvLeftPercentage,
            tvRightPercentage;


    private ProgressBar pbLeft,
            pbRight;


    public StatisticsWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);

    }


    private void initView(Context context) {

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.v3_statistics_widget, this);

        tvTitle = findViewById(R.id.tv_title);
        tvLeftPercentage = findViewById(R.id.tv_left_percentage);
        tvRightPercentage = findViewById(R.id.tv_right_percentage);

        pbLeft = findViewById(R.id.pb_left);
        // A 180 degree rotation flips the bar, so its progress fills from right to left and
        // mirrors pbRight.
        pbLeft.setRotation(180);
        pbRight = findViewById(R.id.pb_right);

    }


    public StatisticsWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);

    }

}
