/*
 * Seeds the shared preferences as a version 1 install would leave them, reruns the application's
 * onCreate as the upgraded start, and checks which keys survive the migration, which are removed
 * and which it adds. The test works only through PrefsHelper.getPrefs() and the application
 * object, so the migration is seen only through its effect on the stored keys.
 */
package com.belmevo.brpro.managers.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.belmevo.brpro.AppTest;
import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.utils.PrefsHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;

public class DataMigrationTest extends AppTest {

    @Test
    public void anUpgradeKeepsExactlyTheKeptKeys() {
        SharedPreferences prefs = PrefsHelper.getPrefs();
        // clear() first removes whatever earlier tests stored, and commit() writes synchronously,
        // so the seeded values are in place before onCreate reads them.
        prefs.edit().clear()
                .putInt("CurrentVersion", 1)
                .putString("CURRENT_FAVORITE_TEAM", "AURORA")
                .putBoolean("BOUGHT_APP", false)
                .putString("THEME_KEY", "Dark")
                .putInt("APP_OPENED_COUNT", 7)
                .putBoolean("in_app_review_asked", true)
                .putInt("KEY_PUSH_NOTIFICATION_PROMPT_COUNT", 2)
                .putString("PERSISTED_CHAMPIONSHIP_DATA_old-serie-a", "{}")
                .putString("SELECTED_SERIE", "A")
                .commit();

        // The app starts again as the upgraded version 2.
        ((BrProApplication) RuntimeEnvironment.getApplication()).onCreate();

        Map<String, Object> kept = new TreeMap<>(prefs.getAll());
        assertEquals("AURORA", kept.get("CURRENT_FAVORITE_TEAM"));
        assertEquals("Dark", kept.get("THEME_KEY"));
        assertEquals(true, kept.get("in_app_review_asked"));
        assertEquals(2, kept.get("KEY_PUSH_NOTIFICATION_PROMPT_COUNT"));
        // CurrentVersion moves from the seeded 1 to 2, and two marker keys appear that were never
        // seeded.
        assertEquals(2, kept.get("CurrentVersion"));
        assertEquals(false, kept.get("CURRENT_VERSION_CLEAN_INSTALL"));
        assertEquals(true, kept.get("MIGRATED_TO_DATA_V4"));
        // Keys of the old data layout, a persisted championship entry and the selected serie, are
        // gone after the upgrade.
        assertFalse(kept.containsKey("PERSISTED_CHAMPIONSHIP_DATA_old-serie-a"));
        assertFalse(kept.containsKey("SELECTED_SERIE"));
        // What the restarted app wrote after the migration (config, opened count) is its own.
        assertTrue((Integer) kept.get("APP_OPENED_COUNT") >= 7);
    }
}
