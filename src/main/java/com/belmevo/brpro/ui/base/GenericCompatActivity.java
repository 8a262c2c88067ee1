/*
 * Applies the saved theme to each activity before its views are built, and recreates the activity
 * on resume when the saved theme differs from the one applied at creation, so a theme changed
 * elsewhere takes effect on return. A public pause flag is set in onPause and cleared in onResume.
 */
package com.belmevo.brpro.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belmevo.brpro.R;
import com.belmevo.brpro.ui.theme.AppTheme;
import com.belmevo.brpro.ui.theme.ThemePreferences;

public class GenericCompatActivity extends AppCompatActivity {

    /**
     * Starts true and is only cleared in onResume, so it reads true until the first resume.
     */
    public Boolean isPaused = true;

    private AppTheme currentTheme;

    private void applyTheme(AppTheme theme) {
        switch (theme) {
            case Light:
                setTheme(R.style.Theme_App_Light);
                getApplication().setTheme(R.style.Theme_App_Light);
                break;
            case Dark:
                setTheme(R.style.Theme_App_Dark);
                getApplication().setTheme(R.style.Theme_App_Dark);
                break;
            case Classic:
                setTheme(R.style.Theme_App_Classic);
                getApplication().setTheme(R.style.Theme_App_Classic);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        currentTheme = ThemePreferences.getSavedTheme();
        applyTheme(currentTheme);
        // The theme is set before super.onCreate so that views inflated afterwards use the chosen
        // style.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        isPaused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {

        AppTheme savedTheme = ThemePreferences.getSavedTheme();

        // currentTheme still holds the value read in onCreate; recreate builds a fresh instance
        // whose onCreate reads the new theme.
        if (currentTheme != savedTheme) {
            recreate();
        }

        isPaused = false;
        super.onResume();
    }

}
