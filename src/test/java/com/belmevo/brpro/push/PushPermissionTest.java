/*
 * Covers the POST_NOTIFICATIONS request main makes on launch and what a grant starts: OneSignal
 * tags and FCM topics, both of which follow later favourite-team picks. It also covers when a
 * denied request is asked again. pickFavourite drives the favourite picker as a user would,
 * pausing main while the picker is open and resuming it afterwards. The assertions read state
 * through OneSignal.getUser() and the topicsForTests() hook on FirebaseMessaging.
 */
package com.belmevo.brpro.push;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.AppTest;
import com.belmevo.brpro.R;
import com.belmevo.brpro.managers.push.CustomPushPermissionManager;
import com.belmevo.brpro.ui.main.FavoriteTeamSelectionActivity;
import com.belmevo.brpro.ui.main.MainActivity;
import com.belmevo.brpro.utils.PrefsHelper;
import com.google.firebase.messaging.FirebaseMessaging;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.Map;
import java.util.Set;

import analytics.TrialStatus;

/** The notification permission on API 33, OneSignal's start on a grant, and the tags and topics. */
public class PushPermissionTest extends AppTest {

    /** Picks a favourite team from the toolbar action as the user does, then returns to the main screen. */
    private static void pickFavourite(ActivityController<MainActivity> controller, String name) {
        MainActivity main = controller.get();
        // Delivers the toolbar's favourite-team action to main, which queues the picker's intent
        // read two lines below.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_favorite_team));
        // main is paused while the picker is in front, and resumed after the pick, as happens on a
        // device.
        controller.pause();
        FavoriteTeamSelectionActivity picker = Robolectric.buildActivity(FavoriteTeamSelectionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) picker.findViewById(R.id.searchEditText)).setText(name);
        settle();
        RecyclerView list = picker.findViewById(R.id.teamsRecyclerView);
        // Measuring and laying the list out inside a 1000 by 2000 px box creates its view holders;
        // without this step, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The click goes to adapter position 1; the assertions that follow show that the filtered
        // list holds the named team there.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // main resumes with the new favourite saved, and its effect on tags, topics and the
        // permission request is checked once the resume has run.
        controller.resume();
        settle();
    }

    @Test
    public void grantStartsOneSignalWithTagsAndTopicsThatFollowTheFavourite() {
        ActivityController<MainActivity> controller = startMain(new Intent(Intent.ACTION_MAIN));
        MainActivity main = controller.get();
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The request comes from CustomPushPermissionManager's request code, so its
        // onRequestPermissionsResult is the one that handles the answer.
        assertEquals(CustomPushPermissionManager.PUSH_PERMISSION_REQUEST_CODE, request.requestCode);
        assertArrayEquals(new String[]{POST_NOTIFICATIONS}, request.requestedPermissions);
        // No DATA_V4 tag yet: nothing is tagged before the grant.
        assertNull(OneSignal.getUser().getTags().get("DATA_V4"));

        // The permission is granted before the callback is delivered, so any permission check
        // inside the handler sees it as granted.
        shadowOf(main.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED});

        Map<String, String> tags = OneSignal.getUser().getTags();
        assertEquals("NONE", tags.get("FAVORITE_TEAM"));
        assertEquals("true", tags.get("DATA_V4"));
        Set<String> topics = FirebaseMessaging.getInstance().topicsForTests();
        // Passing topics.toString() as the message prints the whole set if the check fails; "NONE"
        // is the topic for having no favourite.
        assertTrue(topics.toString(), topics.containsAll(Set.of("BRPRO_ALL_USERS", "NONE", "2026")));

        pickFavourite(controller, "Aurora");

        assertEquals("AURORA", OneSignal.getUser().getTags().get("FAVORITE_TEAM"));
        assertTrue(FirebaseMessaging.getInstance().topicsForTests().contains("AURORA"));
    }

    @Test
    public void secondRequestAfterAFavouritePickOnlyOnceDeniedAndOpenedTenTimes() {
        ActivityController<MainActivity> controller = startMain(new Intent(Intent.ACTION_MAIN));
        MainActivity main = controller.get();
        PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, new int[]{PERMISSION_DENIED});
        // The denial leaves OneSignal unstarted.
        assertFalse(CustomPushPermissionManager.getInstance().isOneSignalActive());

        PrefsHelper.putInt(TrialStatus.APP_OPENED_COUNT, 9);
        pickFavourite(controller, "Aurora");
        // assertSame compares identity, so this passes only if no new request has been recorded
        // since the first.
        assertSame(first, shadowOf(main).getLastRequestedPermission());

        // Raising the count to 10 lets the next pick ask again; this pick is of a different team,
        // not a repeat of the same one.
        PrefsHelper.putInt(TrialStatus.APP_OPENED_COUNT, 10);
        pickFavourite(controller, "Capibaribe");
        PermissionsRequest second = shadowOf(main).getLastRequestedPermission();
        assertNotSame(first, second);
        assertArrayEquals(new String[]{POST_NOTIFICATIONS}, second.requestedPermissions);

        pickFavourite(controller, "Aurora");
        // The pick at the same count made no third request.
        assertSame(second, shadowOf(main).getLastRequestedPermission());
    }
}
