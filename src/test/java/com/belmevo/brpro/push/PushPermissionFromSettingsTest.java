/*
 * Plays out a denied notification permission that the user later turns on in the system settings.
 * No runtime callback reaches main after that. Instead, the test grants the permission at the
 * application level and takes main through stop and back to resume, which must start OneSignal and
 * set its tags.
 */
package com.belmevo.brpro.push;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.belmevo.brpro.AppTest;
import com.belmevo.brpro.managers.push.CustomPushPermissionManager;
import com.belmevo.brpro.ui.main.MainActivity;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

/**
 * Notifications denied at start and turned on in the system settings: the app's return to the
 * foreground starts push. Its own class, so OneSignal is not yet started in this process.
 */
public class PushPermissionFromSettingsTest extends AppTest {

    @Test
    public void notificationsTurnedOnInTheSystemSettingsStartPushWhenTheAppComesBack() {
        ActivityController<MainActivity> controller = startMain(new Intent(Intent.ACTION_MAIN));
        MainActivity main = controller.get();
        // main may start other activities before the permission screen, so the loop skips them. If
        // none of the queued intents is a permission request, getNextStartedActivity returns null
        // and getAction throws.
        Intent permissionScreen = shadowOf(main).getNextStartedActivity();
        while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(permissionScreen.getAction())) {
            permissionScreen = shadowOf(main).getNextStartedActivity();
        }
        // Answers the request in the result form Android's permission screen returns (parallel
        // arrays of names and results), here with a denial.
        shadowOf(main).receiveResult(permissionScreen, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{POST_NOTIFICATIONS})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PERMISSION_DENIED}));
        assertFalse(CustomPushPermissionManager.getInstance().isOneSignalActive());

        // Grants the permission at the application level only, as a change in the system settings
        // would, with no callback to main.
        shadowOf(main.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        controller.pause().stop();
        // Moves the main looper's clock one second forward while main is stopped, running anything
        // that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Bringing the app back means start then resume; the grant made while main was stopped is
        // picked up on this path.
        controller.start().resume();
        settle();

        assertTrue(CustomPushPermissionManager.getInstance().isOneSignalActive());
        Map<String, String> tags = OneSignal.getUser().getTags();
        // "NONE" is the favourite-team tag when no team has been picked.
        assertEquals("NONE", tags.get("FAVORITE_TEAM"));
        assertEquals("true", tags.get("DATA_V4"));
    }
}
