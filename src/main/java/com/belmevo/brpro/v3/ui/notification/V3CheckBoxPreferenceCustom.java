/*
 * A checkbox preference whose three constructors forward their arguments unchanged to
 * CheckBoxPreference and keep the given Context in mContext.
 */
package com.belmevo.brpro.v3.ui.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;

public class V3CheckBoxPreferenceCustom extends CheckBoxPreference {

    private Context mContext;
    private TextView mTitle;
    private TextView mSummary;

    public V3CheckBoxPreferenceCustom(Context context) {
        super(context);
        mContext = context;
    }

    public V3CheckBoxPreferenceCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public V3CheckBoxPreferenceCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

}
