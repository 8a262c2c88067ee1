/*
 * A ConstraintLayout row for one match statistic, holding a title, left and right percentage texts
 * and two progress bars. Construction inflates the layout and keeps references to these views. The
 * left bar is rotated half a turn, so it fills from the opposite end to the unrotated right bar.
 */
package com.belmevo.brpro.ui.matchdetails.widget.matchStatisticsWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belmevo.brpro.R;

public class MatchStatisticsWidget extends ConstraintLayout {

    private TextView tvTitle;
    private TextView tvLeftPercentage;
    private TextView tvRightPercentage;
    private ProgressBar pbLeft;
    private ProgressBar pbRight;

    public MatchStatisticsWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public MatchStatisticsWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.match_statistics_widget, this);

        tvTitle = findViewById(R.id.tv_title);
        tvLeftPercentage = findViewById(R.id.tv_left_percentage);
        tvRightPercentage = findViewById(R.id.tv_right_percentage);
        pbLeft = findViewById(R.id.pb_left);
        // A 180-degree rotation flips the bar, so its progress grows from the end opposite to
        // where pbRight's grows.
        pbLeft.setRotation(180);
        pbRight = findViewById(R.id.pb_right);
    }
}
