/*
 * Hands FCM data messages directly to a freshly created FirebaseMessagingServiceManager and checks
 * the outcome. That outcome is either the notifications posted (channel, text and the intent each
 * one's tap fires) or the reload of the championship behind an open match screen. The third test
 * fires a OneSignal click and follows the intent that reaches main until main opens the match. The
 * notification manager shadow accumulates every notification posted during a test, so counts are
 * cumulative. A message that is not shown adds nothing to that count.
 */
package com.belmevo.brpro.push;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belmevo.brpro.AppTest;
import com.belmevo.brpro.data.MatchDTO;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.push.FirebaseMessagingServiceManager;
import com.belmevo.brpro.ui.main.MainActivity;
import com.belmevo.brpro.ui.matchdetails.MatchDetailsActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.onesignal.OneSignal;
import com.onesignal.notifications.INotification;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Date;

/** Pushes arriving: an FCM message shown and tapped, its signal to an open match, a OneSignal tap. */
public class PushNotificationTest extends AppTest {

    /**
     * The championship key used both for looking up the match and for reading its last-updated
     * time, and also sent in the OneSignal click data.
     */
    private static final String SERIE_A = "brasileirao-serie-a-2026";

    /**
     * Takes its arguments as alternating key and value, so receive("a", "1", "b", "2") builds the
     * bundle {a=1, b=2}; an odd count throws on the missing last value. Each call builds and
     * creates a new service through Robolectric, so no service state carries over between
     * messages.
     */
    private static void receive(String... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) bundle.putString(pairs[i], pairs[i + 1]);
        Robolectric.buildService(FirebaseMessagingServiceManager.class).create().get()
                .onMessageReceived(new RemoteMessage(bundle));
    }

    @Test
    public void fcmMessageShowsNotificationOnItsChannelWhoseTapOpensMainWithTheData() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);

        // OneSignal's own pushes ("custom" data) are left to OneSignal.
        receive("gcm.notification.title", "Outro", "custom", "{}");
        // The count is still zero: the message that carries "custom" data posted nothing.
        assertEquals(0, notifications.size());

        // The "gcm.notification.*" keys fill the notification part of the RemoteMessage, and
        // "from" set to a "/topics/..." value makes this a topic message.
        receive("from", "/topics/AURORA", "gcm.notification.title", "Escalação", "gcm.notification.body", "Aurora x Tupinambá",
                "url", "https://example.com/n1", "urlTitle", "Título");
        receive("gcm.notification.title", "Ofertas", "offers", "1");

        // Two notifications, from the news and offers messages, added on top of the zero left by
        // the "custom" one.
        assertEquals(2, notifications.size());
        Notification news = null;
        Notification offers = null;
        // Notifications are sorted by title: the one titled "Escalação" is the news one, and with
        // exactly two posted, the other must be the offers one.
        for (Notification n : notifications.getAllNotifications()) {
            if ("Escalação".contentEquals(n.extras.getCharSequence(Notification.EXTRA_TITLE))) news = n;
            else offers = n;
        }
        assertEquals("brpro_geral", news.getChannelId());
        // Looking the channel up on the manager shows the app actually created it, not only tagged
        // the notification with its id.
        assertEquals("brpro_geral", manager.getNotificationChannel("brpro_geral").getId());
        assertEquals("Aurora x Tupinambá", news.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent reads the intent wrapped in the PendingIntent without sending it.
        Intent tap = shadowOf(news.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://example.com/n1", tap.getStringExtra("url"));
        assertEquals("Título", tap.getStringExtra("urlTitle"));
        // Each notification's tap keeps its own data.
        Intent offersTap = shadowOf(offers.contentIntent).getSavedIntent();
        assertEquals("1", offersTap.getStringExtra("offers"));
        assertNull(offersTap.getStringExtra("url"));

        // An image that fails to download leaves the notification without it.
        server.failPrefix("/push/");
        // The image URL points at the test server under the failing "/push/" prefix, so the
        // download fails while the message itself is handled.
        receive("gcm.notification.title", "Gol!", "gcm.notification.image", server.baseUrl() + "/push/gol.png");
        server.failPrefix(null);
        // Three notifications, the two earlier ones plus this one, which is still posted without
        // its image.
        assertEquals(3, notifications.size());
    }

    @Test
    public void fcmMessageRefreshesAnOpenMatch() throws Exception {
        startMain(new Intent(Intent.ACTION_MAIN));
        // Fetches the round-6 match between those two keys from the data main loaded, so the
        // details screen opens on real data.
        MatchDTO match = ChampionshipDataManager.getInstance().findMatch(6, SERIE_A, "CAPIBARIBE", "SERRA_AZUL");
        // MatchDetailsActivity takes its match as Gson JSON under GAME_DETAILS_EXTRA.
        Intent details = new Intent(RuntimeEnvironment.getApplication(), MatchDetailsActivity.class)
                .putExtra(MatchDetailsActivity.GAME_DETAILS_EXTRA, new Gson().toJson(match));
        Robolectric.buildActivity(MatchDetailsActivity.class, details).setup();
        settle();
        Date before = ChampionshipDataManager.getInstance().getLastUpdated(SERIE_A);
        // Sleeping 1100 ms leaves a 100 ms margin past that second, so the reload is not skipped
        // as too recent.
        Thread.sleep(1100); // the data counts as fresh for a second

        // The message carries only a title and body, with no routing extras; the only observable
        // effect is the later update time.
        receive("gcm.notification.title", "Gol!", "gcm.notification.body", "Capibaribe 2x1");
        settle();

        // after() is strict, so an unchanged time fails: the push must have caused a new fetch of
        // SERIE_A.
        assertTrue(ChampionshipDataManager.getInstance().getLastUpdated(SERIE_A).after(before));
    }

    @Test
    public void oneSignalTapReachesMainWhichOpensTheMatch() throws Exception {
        ActivityController<MainActivity> controller = startMain(new Intent(Intent.ACTION_MAIN));
        MainActivity main = controller.get();
        Application app = main.getApplication();
        // The permission request main made while starting; answering it as granted starts
        // OneSignal, as PushPermissionTest checks.
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED});

        JSONObject data = new JSONObject().put("championshipKey", SERIE_A).put("round", "6")
                .put("team1Key", "AURORA").put("team2Key", "TUPINAMBA").put("type", "GOAL");
        // A minimal INotification whose additional data carries the match keys and type, with no
        // image.
        OneSignal.clickForTests(new INotification() {
            @Override
            public JSONObject getAdditionalData() {
                return data;
            }

            @Override
            public String getBigPicture() {
                return null;
            }
        });

        // The click starts main from the application context, so the intent is read from the
        // application's shadow rather than the activity's.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // newIntent delivers the intent to the running main instead of building a second activity,
        // so main must route it from its new-intent path.
        controller.newIntent(opened);
        settle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The match comes back as Gson JSON, the same form used to open MatchDetailsActivity
        // above.
        MatchDTO match = new Gson().fromJson(next.getStringExtra(MatchDetailsActivity.GAME_DETAILS_EXTRA), MatchDTO.class);
        assertEquals("AURORA", match.team1Key);
        assertEquals("TUPINAMBA", match.team2Key);
        assertEquals("GOAL", next.getStringExtra("type"));
    }
}
