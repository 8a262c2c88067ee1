/*
 * Maps the theme stored in preferences to a style resource or a name, and resolves theme
 * attributes to resource ids and colors. Every static lookup reads the saved theme again on each
 * call, so a newly saved theme is seen at once. The singleton's theme field is read only once,
 * when getInstance first creates it.
 */
package com.belmevo.brpro.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.belmevo.brpro.R;
import com.google.android.material.color.MaterialColors;

public class ThemeManager {

    private static ThemeManager _instance = null;
    private AppTheme theme;

    static public int getThemeStyleRes()
    {
        AppTheme theme = ThemePreferences.getSavedTheme();
        switch (theme) {
            case Dark: return R.style.Theme_App_Dark;
            case Light: return R.style.Theme_App_Light;
            case Classic:
            default: return R.style.Theme_App_Classic;
        }
    }

    static public String getThemeName()
    {
        AppTheme theme = ThemePreferences.getSavedTheme();
        switch (theme) {
            case Dark: return "Theme_Dark";
            case Light: return "Theme_Light";
            case Classic:
            default: return "Theme_Classic";
        }
    }

    static public ThemeManager getInstance()
    {
        if (_instance == null) {
            _instance = new ThemeManager();
            _instance.theme = ThemePreferences.getSavedTheme();
        }
        return _instance;
    }

    public static int resolveAttrResourceId(Context context, @AttrRes int attrResId)
    {
        // Zero doubles as the not-found result: for a null context, for a zero attribute, or for
        // an attribute the style does not define, which is the getResourceId default.
        if (context == null || attrResId == 0)  {
            return 0;
        }
        else {
            // Attributes are read from the saved theme's style, not from whatever theme the
            // context currently has applied; the TypedArray is recycled before returning.
            TypedArray a = context.getTheme().obtainStyledAttributes(ThemeManager.getThemeStyleRes(), new int[] { attrResId });
            int attrResourceId = a.getResourceId(0, 0);
            a.recycle();
            return attrResourceId;
        }
    }

    public static int resolveColor(Context context, @AttrRes int attr) {
        // Falls back to black when the attribute cannot be resolved.
        return MaterialColors.getColor(context, attr, Color.BLACK);
    }

    public static @DrawableRes int getCardBackgroundAttr(Context context, Boolean favorite) {
        return resolveAttrResourceId(context, favorite?R.attr.cardFavoriteBackground:R.attr.cardBackground);
    }

    /**
     * The Boolean arguments of these helpers are unboxed, so null throws; an unhighlighted row
     * gets the transparent color resource instead of a theme attribute.
     */
    public static @ColorInt int getClassificationHighlightColor(Context context, Boolean highlighted) {
        if (highlighted) {
            return resolveColor(context, R.attr.classificationArtilleryTeamHighlightColor);
        }
        else {
            return context.getResources().getColor(R.color.Transparent);
        }
    }

    public static @ColorInt int getRealTimeBackgroundColorAttr(Context context, Boolean alternate) {
        return resolveColor(context, alternate?R.attr.realTimeBackgroundColor1:R.attr.realTimeBackgroundColor2);
    }

    public static @ColorInt int getSimulatorTextColorAttr(Context context, Boolean enabled) {
        return resolveColor(context, enabled?R.attr.simulatorTextEnabledColor:R.attr.simulatorTextDisabledColor);
    }
}
