/*
 * A settings row drawn as a card, with an icon, a title and an optional checkbox inflated from
 * settings_button_widget on a theme-based background. Callers set it up with configure, then can
 * toggle the checkbox or listen for its changes.
 */
package com.belmevo.brpro.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.ui.theme.ThemeManager;

public class SettingsButtonWidget extends CardView
{
    private ImageView mIvButtonIcon;
    private TextView mTvButtonTitle;
    private CheckBox mCheckBox;

    public SettingsButtonWidget(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public SettingsButtonWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context)
    {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views directly under the card, so
        // the findViewById calls below can reach them.
        layoutInflater.inflate(R.layout.settings_button_widget, this);

        int backgroundAttr = ThemeManager.getCardBackgroundAttr(context, false);
        setBackgroundResource(backgroundAttr);

        mIvButtonIcon = findViewById(R.id.iv_button_icon);
        mTvButtonTitle = findViewById(R.id.tv_button_title);
        mCheckBox = findViewById(R.id.checkbox);
    }


    /**
     * Both Boolean arguments are unboxed, so passing null throws NullPointerException; checked is
     * read only when hasCheckbox is true. GONE removes the checkbox's space from the row.
     */
    public void configure(int resId, String title, Boolean hasCheckbox, Boolean checked)
    {
        mIvButtonIcon.setImageResource(resId);
        mTvButtonTitle.setText(title);

        if (hasCheckbox)
        {
            mCheckBox.setVisibility(VISIBLE);
            mCheckBox.setChecked(checked);
        }
        else
        {
            mCheckBox.setVisibility(GONE);
        }
    }

    public void toggleCheckBox()
    {
        // toggle goes through setChecked, so a listener registered with setOnCheckedChangeListener
        // fires when the state flips.
        mCheckBox.toggle();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mCheckBox.setOnCheckedChangeListener(listener);
    }

}
