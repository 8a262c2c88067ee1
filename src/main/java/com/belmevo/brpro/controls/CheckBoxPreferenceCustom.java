/*
 * Restyles the standard checkbox preference row. Each time the row's view is bound, it looks up
 * the framework title and summary TextViews and gives them fixed text sizes and colors. Checkbox
 * behavior and persistence stay with the parent class.
 */
package com.belmevo.brpro.controls;

import android.content.Context;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CheckBoxPreferenceCustom extends CheckBoxPreference {

    private TextView mTitle;
    private TextView mSummary;
    private Context mContext;

    public CheckBoxPreferenceCustom(Context context, AttributeSet attrs, int defStyle) {
       super(context, attrs, defStyle);
        mContext = context;
    }

    public CheckBoxPreferenceCustom(Context context, AttributeSet attrs) {
       super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onBindView(View view) {
        // The parent fills in the title, summary and checked state first, so the styling below is
        // applied to views that already hold their values.
        super.onBindView(view);

        mTitle = (TextView) view.findViewById(android.R.id.title);
        mSummary = (TextView)  view.findViewById(android.R.id.summary);

        // A layout can leave out either view, so each one is styled only when it is found.
        if (mTitle != null) {
            // setTextSize with a bare number uses scaled pixels, so these sizes follow the user's
            // font-scale setting.
            mTitle.setTextSize(14);
            mTitle.setTextColor(Color.parseColor("#666666"));
        }

        if (mSummary != null) {
            mSummary.setTextSize(11);
            mSummary.setTextColor(Color.parseColor("#a3a3a3"));
        }
    }
}
