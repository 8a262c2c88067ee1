/*
 * Rewrites the app's SharedPreferences, reached through PrefsHelper, into a reduced layout and
 * reads and writes the stored version code and clean-install flag. migrateToDataV4 reads eight
 * known keys into locals, clears the whole store with a synchronous commit, then writes those
 * values back with the migration flag in one asynchronous apply. Once that flag is set, by the
 * migration or by markMigratedToDataV4, the migration returns without touching anything. The
 * version getter defaults to 0 and the clean-install getter defaults to true when nothing is
 * stored.
 */
package com.belmevo.brpro.managers.data;

import android.content.SharedPreferences;

import com.belmevo.brpro.ui.theme.AppTheme;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.PrefsHelper;

public abstract class DataMigration {
    private static final String CURRENT_VERSION = "CurrentVersion";
    private static final String CURRENT_VERSION_CLEAN_INSTALL = "CURRENT_VERSION_CLEAN_INSTALL";
    private static final String MIGRATED_TO_DATA_V4 = "MIGRATED_TO_DATA_V4";

    public static void migrateToDataV4() {
        final SharedPreferences prefs = PrefsHelper.getPrefs();
        // Without this guard a second run would clear keys written since the first migration.
        if (prefs.getBoolean(MIGRATED_TO_DATA_V4, false)) {
            return;
        }

        final String favoriteTeam = prefs.getString("CURRENT_FAVORITE_TEAM", null);
        final boolean boughtApp = prefs.getBoolean("BOUGHT_APP", false);
        final String theme = prefs.getString("THEME_KEY", AppTheme.Classic.getValue());
        final int currentVersion = prefs.getInt(CURRENT_VERSION, 0);
        final boolean currentVersionCleanInstall = prefs.getBoolean(CURRENT_VERSION_CLEAN_INSTALL, true);
        final int appOpenedCount = prefs.getInt("APP_OPENED_COUNT", 0);
        final boolean inAppReviewAsked = prefs.getBoolean("in_app_review_asked", false);
        final int pushNotificationPromptCount = prefs.getInt("KEY_PUSH_NOTIFICATION_PROMPT_COUNT", 0);

        //clean
        prefs.edit().clear().commit();

        // The values were read into locals first because the clear just above removes every key;
        // its commit is synchronous, so it finishes before this editor's writes.
        SharedPreferences.Editor editor = prefs.edit();
        // A missing favorite team stays absent rather than being stored as null.
        if (favoriteTeam != null) {
            editor.putString("CURRENT_FAVORITE_TEAM", favoriteTeam);
        }

        // The read defaults are written back explicitly, so keys that were absent before the
        // migration now exist, e.g. the theme key holding the Classic value.
        editor.putBoolean("BOUGHT_APP", boughtApp);
        editor.putString("THEME_KEY", theme);
        editor.putInt(CURRENT_VERSION, currentVersion);
        editor.putBoolean(CURRENT_VERSION_CLEAN_INSTALL, currentVersionCleanInstall);
        editor.putInt("APP_OPENED_COUNT", appOpenedCount);
        editor.putBoolean("in_app_review_asked", inAppReviewAsked);
        editor.putInt("KEY_PUSH_NOTIFICATION_PROMPT_COUNT", pushNotificationPromptCount);
        // The flag goes in the same batch as the restored values, so the migration counts as done
        // only once they are written.
        editor.putBoolean(MIGRATED_TO_DATA_V4, true);
        editor.apply();
    }

    /**
     * Sets the flag without clearing, so a later migrateToDataV4 call does nothing.
     */
    public static void markMigratedToDataV4() {
        PrefsHelper.putBoolean(MIGRATED_TO_DATA_V4, true);
    }

    public static int getCurrentVersion() {
        return PrefsHelper.getPrefs().getInt(CURRENT_VERSION, 0);
    }

    public static Boolean getCleanInstall() {
        return PrefsHelper.getPrefs().getBoolean(CURRENT_VERSION_CLEAN_INSTALL, true);
    }

    /**
     * Stores the running build's version code, which getCurrentVersion then returns.
     */
    public static void saveCurrentVersion() {
        PrefsHelper.putInt(CURRENT_VERSION, AppUtils.getAppVersionCode());
    }

    public static void setCleanInstall(final Boolean cleanInstall) {
        PrefsHelper.putBoolean(CURRENT_VERSION_CLEAN_INSTALL, cleanInstall);
    }
}
