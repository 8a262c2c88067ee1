/*
 * Handles incoming push messages and token changes through FirebaseMessagingService, and manages
 * topic subscriptions. onMessageReceived sends an arrival broadcast and reads the title, body,
 * image URL and data. It skips messages whose data carries the "custom" key, downloads the image
 * when one is given, and passes everything to showNotification, which posts a grouped notification
 * that opens V3MainActivity with the data as extras. updateTopicSubscriptions maps preference
 * flags onto subscribe or unsubscribe calls. When forced, or when at least two hours have passed
 * since the last recorded cleanup, it also unsubscribes from the other team topics and stores the
 * time in PreferenceStore.
 */
package com.belmevo.brpro.managers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.belmevo.brpro.R;
import com.belmevo.brpro.data.DataHelper;
import com.belmevo.brpro.v3.ui.main.V3MainActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import storage.PreferenceStore;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class FirebaseMessagingServiceManager extends FirebaseMessagingService {

    /**
     * Preference key holding the Date of the last cleanup of other team topics; read by
     * shouldRetryDeletingOtherTeams and written at the end of updateTopicSubscriptions.
     */
    public static final String FIREBASE_LAST_DATE_DELETED_OTHER_TEAMS = "FIREBASE_LAST_DELETE_OTHER_TEAMS_SHAREDPREF";
    /**
     * Minimum number of whole hours between automatic cleanups.
     */
    private static final int HOURS_TO_RETRY_DELETING_OTHER_TEAMS = 2;
    private static final String DEFAULT_FIREBASE_TOPIC_ALL_USERS = "BRPRO_ALL_USERS";
    private static final String TAG = "BrPRO_FirebasePush_TAG";
    private static final String DEFAULT_FIREBASE_NOTIFICATION_GROUP_BRPRO = "com.belmevo.brpro.DEFAULT_FIREB_NOTIF_GROUP";

    /**
     * Messages whose data map contains this key are not shown as notifications.
     */
    private static final String ONESIGNAL_PUSH_DATA_IDENTIFIER = "custom";

    /**
     * The token value itself is not stored; saveToken only sets TeamFilterNotifier's needs-update
     * flag.
     */
    @Override
    public void onNewToken(String s) {
        Log.e(TAG, "New push token received");
        saveToken(s);
    }

    /**
     * Each Boolean preference is unboxed when passed to setTopicSubscribed, and
     * forceDeleteOtherTeams is unboxed in the condition below, so a null argument throws
     * NullPointerException.
     */
    public static void updateTopicSubscriptions(Boolean forceDeleteOtherTeams,
                                                String favoriteTeamTopic,
                                                Boolean favoriteMatch,
                                                Boolean favoriteGoal,
                                                Boolean favoriteNews,
                                                Boolean generalInfo,
                                                Boolean generalSerieB,
                                                Boolean generalNews) {

        // A null or empty favorite is replaced by "NONE", which is then subscribed and used in the
        // cleanup comparison below.
        if (favoriteTeamTopic == null || favoriteTeamTopic.isEmpty()) {
            favoriteTeamTopic = "NONE";
        }

        //PUBLIC TOPIC FOR ALL USERS
        setTopicSubscribed(true, DEFAULT_FIREBASE_TOPIC_ALL_USERS);

        //FAVORITE TEAM
        setTopicSubscribed(true, favoriteTeamTopic);

        //FAVORITE TOPICS
        setTopicSubscribed(favoriteMatch, TeamFilterNotifier.TopicType.FAVORITE_MATCH.toString());
        setTopicSubscribed(favoriteGoal, TeamFilterNotifier.TopicType.FAVORITE_GOAL.toString());
        setTopicSubscribed(favoriteNews, TeamFilterNotifier.TopicType.FAVORITE_NEWS.toString());

        //GENERAL TOPICS
        setTopicSubscribed(generalInfo, TeamFilterNotifier.TopicType.GENERAL_INFO.toString());
        setTopicSubscribed(generalSerieB, TeamFilterNotifier.TopicType.GENERAL_SERIE_B.toString());
        setTopicSubscribed(generalNews, TeamFilterNotifier.TopicType.GENERAL_NEWS.toString());

        //2022
        setTopicSubscribed(true, "2022");
        // Every call keeps "2022" subscribed and unsubscribes from "2021".
        setTopicSubscribed(false, "2021");

        // A missing timestamp counts as due, so the first call always runs the cleanup even when
        // it is not forced.
        Boolean shouldRetry = shouldRetryDeletingOtherTeams();

        if (forceDeleteOtherTeams || shouldRetry) {
            //DELETING NOT FAVORITES
            List<String> topicsToDelete = new ArrayList<>();

            ArrayList<String> teamsSerieA = DataHelper.getTeamTopics(DataHelper.SerieType.SerieTypeA);
            ArrayList<String> teamsSerieB = DataHelper.getTeamTopics(DataHelper.SerieType.SerieTypeB);
            topicsToDelete.addAll(teamsSerieA);
            topicsToDelete.addAll(teamsSerieB);

            // Every Serie A and Serie B team topic except the favorite is unsubscribed; the
            // requests are asynchronous, and failures are reported later through
            // TeamFilterNotifier.onUnsubscribeFailed.
            for (String topic : topicsToDelete) {
                if (!topic.equals(favoriteTeamTopic)) {
                    setTopicSubscribed(false, topic);
                }
            }
            
            // The timestamp is written as soon as the requests are issued, before any of them
            // completes.
            PreferenceStore.putDate(FIREBASE_LAST_DATE_DELETED_OTHER_TEAMS, new Date());
        }
    }

    /**
     * Dispatches to the asynchronous helpers, so this returns before the Firebase task finishes.
     */
    public static void setTopicSubscribed(boolean subscribed, String topic) {
        if (subscribed) {
            subscribeToTopic2(topic);
        } else {
            unsubscribeFromTopic2(topic);
        }
    }

    /**
     * The token argument is ignored; only the needs-update flag is set.
     */
    public static void saveToken(String token) {
        TeamFilterNotifier.setNeedsUpdate(Boolean.TRUE);
    }

    /**
     * A null or empty title falls back to a string resource, and a non-null bitmap switches the
     * notification to a big-picture style with the bitmap as large icon.
     */
    private void showNotification(String title, String body, Map<String, String> data, Bitmap bmp) {
        if (title == null || title.isEmpty()) {
            title = getString(R.string.fcm_push_generic_title);
        }

        Intent intent = new Intent(this, V3MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Forward the push data as intent extras
        if (data != null) {
            // Entries with a null key or value are skipped; every other pair becomes a String
            // extra on the launch intent.
            for (Map.Entry<String, String> item : data.entrySet()) {
                System.out.println(item.getKey() + "/" + item.getValue());
                if (item.getKey() != null && item.getValue() != null) {
                    intent.putExtra(item.getKey(), item.getValue());
                }
            }
        }

        // A random id from 0 to 999998 serves as both the notification id and the PendingIntent
        // request code, so separate pushes normally get their own notification and pending intent;
        // a repeated value would replace the earlier one.
        Random r = new Random();
        int notificationId = r.nextInt(999999);

        // FLAG_ONE_SHOT lets the intent fire once; FLAG_IMMUTABLE is added only on API 23 and
        // above.
        int pendingFlags = PendingIntent.FLAG_ONE_SHOT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, pendingFlags);
        String channelId = getString(R.string.default_notification_channel_id);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // All notifications share one group, and each is flagged as that group's summary.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon))
                        .setSmallIcon(R.drawable.brasileirao_soccer_icon)
                        .setContentTitle(title)
                        .setColor(getResources().getColor(R.color.firebasePushDefaultNotificationColor))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setGroup(DEFAULT_FIREBASE_NOTIFICATION_GROUP_BRPRO)
                        .setGroupSummary(true)
                        .setContentIntent(pendingIntent);

        if (bmp != null) {
            // This second setStyle call replaces the big-text style set above.
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bmp));
            notificationBuilder.setLargeIcon(bmp);
        }

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only when missing, so its name, lights and vibration are
            // applied on first creation only.
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            if (channel == null) {
                channel = new NotificationChannel(channelId,
                        getString(R.string.channel_category_name_after_oreo),
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setLightColor(getColor(R.color.firebasePushDefaultNotificationColor));
                channel.enableLights(true);
                channel.enableVibration(true);
                notificationManager.createNotificationChannel(channel);
            }

            notificationBuilder.setChannelId(channelId);
        }

        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
    }

    /**
     * The broadcast goes out before any parsing, so it fires even for skipped messages or messages
     * that fail below.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Intent broadcast = new Intent();
        broadcast.setAction("NOTIFIC_PUSH_RECEIVED");
        sendBroadcast(broadcast);

        String title;
        String body;
        String data;
        String imageUrl;

        try {
            RemoteMessage.Notification remoteNotification = remoteMessage.getNotification();
            Map<String, String> mapData = null;
            JSONObject jsonData = null;

            // An empty data map is treated as absent, so mapData stays null and no extras are
            // forwarded.
            if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
                mapData = remoteMessage.getData();
            }

            String from = remoteMessage.getFrom();
            body = remoteNotification != null ? remoteNotification.getBody() : null;
            data = mapData != null ? mapData.toString() : null;
            title = remoteNotification != null ? remoteNotification.getTitle() : null;
            imageUrl = remoteNotification != null && remoteNotification.getImageUrl() != null ? remoteNotification.getImageUrl().toString() : null;

            Log.d(TAG, "From: " + from);
            Log.d(TAG, "Title: " + title);
            Log.d(TAG, "Body: " + body);
            Log.d(TAG, "Data: " + data);
            Log.d(TAG, "ImageUrl: " + imageUrl);

            if (mapData != null) {
                // The map is wrapped in a JSONObject only to test for the marker key.
                jsonData = new JSONObject(mapData);
            }

            if (jsonData != null && jsonData.has(ONESIGNAL_PUSH_DATA_IDENTIFIER)) {
                // avoid notify onesignal pushes
            } else {
                // Without an image URL the notification is posted at once; otherwise the image is
                // first fetched synchronously on this thread.
                if (imageUrl == null || imageUrl.isEmpty()) {
                    showNotification(title, body, mapData, null);
                } else {
                    // If the download fails or decoding yields null, the push is still shown,
                    // just without an image.
                    Bitmap myBitmap = null;
                    HttpURLConnection connection = null;
                    InputStream input = null;
                    try {
                        URL url = new URL(imageUrl);
                        // The connection is wrapped by Firebase Performance so that the download
                        // is measured.
                        connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                        connection.setDoInput(true);
                        connection.connect();
                        input = connection.getInputStream();
                        myBitmap = BitmapFactory.decodeStream(input);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // The stream and the connection are released in finally, whether or not
                        // the download and decoding succeeded.
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    showNotification(title, body, mapData, myBitmap);
                }
            }
        } catch (Exception e) {
            // Any exception while reading or showing the message is only logged, and no
            // notification is posted after it.
            Log.e(TAG, "Error parsing push data:" + e.getLocalizedMessage());
        }
    }

    // TOPIC RELATED

    private static void subscribeToTopic2(final String topic) {
        // Subscribing is asynchronous and only logs the outcome; a failed subscribe is not retried
        // here.
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "Erro ao cadastrar ao topico:" + topic, e);
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        Log.e(TAG, "TOPICO CADASTRADO COM SUCESSO:" + topic);
                    }
                });
    }

    /**
     * True when no cleanup date is stored or at least two whole hours have passed. Hours are
     * truncated: 7,199,000 ms gives 7199 s, 119 min and 1 h, so false; 7,200,000 ms gives exactly
     * 2, so true. A stored date in the future gives a negative difference and false.
     */
    private static Boolean shouldRetryDeletingOtherTeams() {
        Date lastCheckDate = PreferenceStore.getDate(FIREBASE_LAST_DATE_DELETED_OTHER_TEAMS);

        if (lastCheckDate != null) {
            Date currentDate = new Date();
            long diff = currentDate.getTime() - lastCheckDate.getTime();
            long hours = (TimeUnit.MILLISECONDS.toSeconds(diff)/60)/60;

            if (hours >= HOURS_TO_RETRY_DELETING_OTHER_TEAMS) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    private static void unsubscribeFromTopic2(final String topic) {
        // Unlike subscribing, a failed unsubscribe is also reported to
        // TeamFilterNotifier.onUnsubscribeFailed.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "Erro ao DESCadastrar ao topico:" + topic, e);
                        TeamFilterNotifier.onUnsubscribeFailed();
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        Log.e(TAG, "TOPICO DESCADASTRADO COM SUCESSO:" + topic);
                    }
                });
    }
}
