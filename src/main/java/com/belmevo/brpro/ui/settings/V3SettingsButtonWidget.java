/*
 * Settings row card that inflates its own layout holding an icon, a title and an optional
 * checkbox. Both constructors call initViews, which inflates the layout and looks up the children.
 * bindData must run before the checkbox methods are useful, since it decides whether the checkbox
 * is shown.
 */
package com.belmevo.brpro.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.ui.theme.ThemeManager;

public class V3SettingsButtonWidget extends CardView {

    private ImageView ivButtonIcon;
    private TextView tvButtonTitle;
    private CheckBox checkBox;

    public V3SettingsButtonWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public V3SettingsButtonWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.v3_settings_button_widget, this, true);

        // The card background comes from the theme each time the widget is built.
        setBackgroundResource(ThemeManager.getCardBackgroundAttr(context, false));

        ivButtonIcon = findViewById(R.id.iv_button_icon);
        tvButtonTitle = findViewById(R.id.tv_button_title);
        checkBox = findViewById(R.id.checkbox);
    }

    /**
     * showCheckbox and isChecked are boxed and unboxed here, so null throws; isChecked is applied
     * only when the checkbox is shown.
     */
    public void bindData(int resourceId, String title, Boolean showCheckbox, Boolean isChecked) {
        ivButtonIcon.setImageResource(resourceId);
        tvButtonTitle.setText(title);
        if (showCheckbox) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(isChecked);
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    public void toggleCheckBox() {
        // Toggling goes through setChecked, so any listener set through setOnCheckedChangeListener
        // is notified.
        checkBox.toggle();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
    }

}
