/*
 * Reads and writes the chosen theme as its value string in the app's shared preferences, falling
 * back to Classic.
 */
package com.belmevo.brpro.ui.theme;

import android.content.SharedPreferences;

import com.belmevo.brpro.utils.PrefsHelper;

public abstract class ThemePreferences {

    static final public String THEME_KEY = "THEME_KEY";

    static public AppTheme getSavedTheme() {
        SharedPreferences prefs = PrefsHelper.getPrefs();

        try {
            // valueOf works because each value string equals its constant name; an unknown stored
            // string throws and is caught, giving Classic.
            AppTheme theme = AppTheme.valueOf(prefs.getString(THEME_KEY, AppTheme.Classic.getValue()));
            return theme;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return AppTheme.Classic;
        }
    }

    static public void saveTheme(AppTheme theme)
    {
        SharedPreferences.Editor editor = PrefsHelper.getPrefs().edit();
        editor.putString(THEME_KEY, theme.getValue());
        editor.apply();
    }
}
