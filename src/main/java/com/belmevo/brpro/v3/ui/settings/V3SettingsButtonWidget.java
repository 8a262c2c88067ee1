/*
 * A card-style settings button that inflates its own icon and title layout into itself and takes
 * its background from the shared ThemeProvider. Both constructors run initView, so the two child
 * views exist before setIconAndTitle fills them.
 */
package com.belmevo.brpro.v3.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.v3.themes.ThemeProvider;

public class V3SettingsButtonWidget extends CardView {
    private TextView tvButtonTitle;
    private ImageView ivButtonIcon;

    public V3SettingsButtonWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public V3SettingsButtonWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the layout as children of the card, so the lookups below
        // search the card's own children.
        rootView = inflater.inflate(R.layout.v3_settings_button_widget, this);
        ThemeProvider provider = ThemeProvider.getInstance();
        this.setBackgroundResource(provider.getBackgroundResource(false));
        ivButtonIcon = rootView.findViewById(R.id.iv_button_icon);
        tvButtonTitle = rootView.findViewById(R.id.tv_button_title);
    }

    /**
     * resId must be a drawable resource for the icon; each call replaces the previous icon and
     * title.
     */
    public void setIconAndTitle(int resId, String title) {
        ivButtonIcon.setImageResource(resId);
        tvButtonTitle.setText(title);
    }
}
