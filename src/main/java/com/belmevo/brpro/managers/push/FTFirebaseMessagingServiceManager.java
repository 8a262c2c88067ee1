/*
 * Receives Firebase Cloud Messaging pushes and manages the device's topic subscriptions. The
 * static subscribeTopics subscribes to the all-users topic, the favorite team topic and "2025",
 * and drops "2024" and six TopicType topics. When forced, or once at least two hours have passed
 * since the last time, it also unsubscribes from every other Serie A and B team, recording the
 * time in PreferenceStore. onMessageReceived sends a broadcast, skips messages whose data carry
 * the "custom" key, optionally downloads the notification image, and passes everything to
 * showNotification. showNotification builds the notification, creates the channel if missing and
 * posts it under a random id.
 */
package com.belmevo.brpro.managers.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import com.belmevo.brpro.managers.data.FTDataManager;
import com.belmevo.brpro.ui.main.V3MainActivity;
import com.belmevo.brpro.utils.PreferenceStore;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class FTFirebaseMessagingServiceManager extends FirebaseMessagingService {

    /**
     * Topic that every call to subscribeTopics subscribes to.
     */
    private static final String DEFAULT_FIREBASE_TOPIC_ALL_USERS = "BRPRO_ALL_USERS";
    /**
     * Group key set on every notification built in showNotification.
     */
    private static final String DEFAULT_FIREBASE_NOTIFICATION_GROUP_BRPRO = "com.belmevo.brpro.DEFAULT_FIREB_NOTIF_GROUP";

    private static final String TAG = "BrPRO_FirebasePush_TAG";

    /**
     * Data key whose presence makes onMessageReceived skip showing a notification.
     */
    private static final String ONESIGNAL_PUSH_DATA_IDENTIFIER = "custom";

    public static final String FIREBASE_LAST_DATE_DELETED_OTHER_TEAMS = "FIREBASE_LAST_DELETE_OTHER_TEAMS_SHAREDPREF";
    /**
     * Minimum whole hours between two bulk unsubscribes from non-favorite teams; see
     * isDeleteOtherTeamsDue.
     */
    private static final int HOURS_TO_RETRY_DELETING_OTHER_TEAMS = 2;

    /**
     * Both branches return at once; the result of the Firebase task arrives later in the listeners
     * attached below.
     */
    public static void updateTopicSubscription(boolean destinationState, String topicTag) {
        if (destinationState) {
            subscribeToTopic2(topicTag);
        } else {
            unsubscribeFromTopic2(topicTag);
        }
    }

    public static void subscribeTopics(Boolean forceResetAllTopics, String userFavoriteTeamName) {
        String favTeamTopicName = null;
        // A null or empty team name maps to the topic "NONE", so the favorite-team subscription
        // and the skip in the loop below always have a name to use.
        if (userFavoriteTeamName != null && !userFavoriteTeamName.isEmpty()) {
            favTeamTopicName = userFavoriteTeamName;
        } else {
            favTeamTopicName = "NONE";
        }
        updateTopicSubscription(true, DEFAULT_FIREBASE_TOPIC_ALL_USERS);
        updateTopicSubscription(true, favTeamTopicName);

        // GERAL
        updateTopicSubscription(true, "2025");
        updateTopicSubscription(false, "2024");

        // Desabilitando tipos de topicos
        updateTopicSubscription(false, PushNotificationManager.TopicType.FAVORITE_MATCH.toString());
        updateTopicSubscription(false, PushNotificationManager.TopicType.FAVORITE_GOAL.toString());
        updateTopicSubscription(false, PushNotificationManager.TopicType.FAVORITE_NEWS.toString());

        updateTopicSubscription(false, PushNotificationManager.TopicType.GENERAL_INFO.toString());
        updateTopicSubscription(false, PushNotificationManager.TopicType.GENERAL_SERIE_B.toString());
        updateTopicSubscription(false, PushNotificationManager.TopicType.GENERAL_NEWS.toString());

        Boolean deleteOldTeamsDue = isDeleteOtherTeamsDue();
        // forceResetAllTopics is unboxed here, so it must not be null.
        if (forceResetAllTopics || deleteOldTeamsDue){
            // Descadastra todos os times exceto o favorito
            ArrayList arrayA = FTDataManager.getTeamKeys(FTDataManager.SerieType.SerieTypeA);
            ArrayList arrayB = FTDataManager.getTeamKeys(FTDataManager.SerieType.SerieTypeB);
            // A new list is built so that addAll leaves arrayA unchanged.
            ArrayList allTeams = new ArrayList<>(arrayA);
            allTeams.addAll(arrayB);
            int arraySize = allTeams.size();

            String topicTagToBeDeleted = null;
            for (int j=0; j<arraySize; j++) {
                topicTagToBeDeleted = (String) allTeams.get(j);

                // Every key other than the favorite topic is unsubscribed. For example, with 40
                // keys that include the favorite, 39 unsubscribe calls are sent.
                if (topicTagToBeDeleted.equals(favTeamTopicName)) {
                    // O time favorito continua cadastrado
                    continue;
                }

                updateTopicSubscription(false, topicTagToBeDeleted);
            }
            // The date is stored right after the calls are issued, not when they finish, so failed
            // unsubscribes still restart the two-hour wait.
            PreferenceStore.putDate(FIREBASE_LAST_DATE_DELETED_OTHER_TEAMS, new Date());
        }
    }

    public static void handleNewToken(String newToken) {

        // The token string itself is not stored; only the updated flag is set.
        PushNotificationManager.setPushTokenUpdated(true);

    }

    /**
     * Monta e exibe a notificação, com o Bitmap baixado remotamente quando houver
     */
    private void showNotification(String title, String messageBody, Map data, Bitmap bitmap) {

        String titulo = "";
        // A null or empty title falls back to a generic string resource.
        if (title == null || title.isEmpty()) {
            titulo = getString(R.string.fcm_push_generic_title);
        } else {
            titulo = title;
        }

        Intent intent = new Intent(this, V3MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (data != null) {
            // Every pair with a non-null key and value is copied into the intent extras, so the
            // activity opened on tap receives the push payload; the entries are read as String
            // pairs.
            for (Map.Entry<String, String> entry : ((Map<String, String>) data).entrySet()) {
                System.out.println(entry.getKey() + "/" + entry.getValue());
                if (entry.getKey() != null && entry.getValue() != null) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
        // A random request code keeps each notification's PendingIntent apart, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification unless two
        // codes happen to match. FLAG_IMMUTABLE fixes the extras once the PendingIntent is
        // created.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt() /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon))
                .setSmallIcon(R.drawable.brasileirao_soccer_icon)
                .setContentTitle(titulo)
                .setColor(getResources().getColor(R.color.firebasePushDefaultNotificationColor))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setGroup(DEFAULT_FIREBASE_NOTIFICATION_GROUP_BRPRO)
                .setGroupSummary(true)
                .setContentIntent(pendingIntent);

        // With an image, BigPictureStyle replaces the BigTextStyle set above, and the image also
        // replaces the app icon as the large icon.
        if (bitmap!= null) {
            NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
            notificationBuilder.setStyle(s);
            notificationBuilder.setLargeIcon(bitmap);
        }

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = mNotificationManager.getNotificationChannel(channelId);

            // The channel is created only when missing; an existing channel keeps the settings it
            // already has.
            if (channel == null) {
                String channelCategory = getString(R.string.channel_category_name_after_oreo);

                channel = new NotificationChannel(channelId, channelCategory, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setLightColor(getColor(R.color.firebasePushDefaultNotificationColor));
                channel.enableLights(true);
                channel.enableVibration(true);
                mNotificationManager.createNotificationChannel(channel);
            }
            notificationBuilder.setChannelId(channelId);
        }

        // nextInt(999999) yields an id from 0 to 999998. Distinct ids let notifications stack,
        // while a repeated id replaces the earlier notification.
        int notificationID = new Random().nextInt(999999 - 0);

        mNotificationManager.notify(notificationID, notificationBuilder.build());
    }

    private static void subscribeToTopic2(final String tag) {

        FirebaseMessaging.getInstance().subscribeToTopic(tag)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "Erro ao cadastrar ao topico:" + tag, e);
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.e(TAG, "TOPICO CADASTRADO COM SUCESSO:" + tag);
                    }
                });
    }

    /**
     * Due when no date has been stored yet, as on the first run, or when at least two whole hours
     * have passed since the stored date.
     */
    private static Boolean isDeleteOtherTeamsDue() {
        Boolean resetOtherTeamsDue = false;
        Date lastDataDeletedOtherTeams = PreferenceStore.getDate(FIREBASE_LAST_DATE_DELETED_OTHER_TEAMS);

        if (lastDataDeletedOtherTeams != null) {
            Date nowDate = new Date();
            long durationDt = nowDate.getTime() - lastDataDeletedOtherTeams.getTime();
            // Integer division truncates. For example, 7,199,999 ms becomes 7,199 s, which gives 1
            // hour and is not due, while 7,200,000 ms gives 2 hours and is due.
            long diffInHours = TimeUnit.MILLISECONDS.toSeconds(durationDt) / 60 / 60;
            if (diffInHours >= HOURS_TO_RETRY_DELETING_OTHER_TEAMS) {
                resetOtherTeamsDue = true;
            }
        } else {
            resetOtherTeamsDue = true;
        }
        return resetOtherTeamsDue;
    }

    private static void unsubscribeFromTopic2(final String tag) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(tag)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "Erro ao DESCadastrar ao topico:" + tag, e);
                        // Unsubscribe failures are reported to PushNotificationManager; a success
                        // is only logged.
                        PushNotificationManager.onTopicUnsubscribeFailed();
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.e(TAG, "TOPICO DESCADASTRADO COM SUCESSO:" + tag);
                    }
                });
    }

    @Override
    public void onMessageReceived(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        // The broadcast goes out for every message before any parsing, so it fires even when no
        // notification is shown or parsing fails.
        Intent pushItent = new Intent();
        pushItent.setAction("NOTIFIC_PUSH_RECEIVED");
        sendBroadcast(pushItent);
        try {

            com.google.firebase.messaging.RemoteMessage.Notification notification = remoteMessage.getNotification();
            // An empty data map is treated the same as no data, which makes obj null below.
            Map<String, String> data = (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) ? remoteMessage.getData() : null;

            String from = remoteMessage.getFrom();
            String body = notification != null?notification.getBody():null;
            String dataString = data != null ? data.toString() : null;
            String title = notification != null?notification.getTitle():null;
            // The image URL is taken only from the notification part, never from the data map.
            String imageUrl = notification != null && notification.getImageUrl() != null ? notification.getImageUrl().toString() : null;

            Log.d(TAG, "From: " + from);
            Log.d(TAG, "Title: " + title);
            Log.d(TAG, "Body: " + body);
            Log.d(TAG, "Data: " + dataString);
            Log.d(TAG, "ImageUrl: " + imageUrl);

            JSONObject obj = data != null ? new JSONObject((Map<String, String>) data) : null;

            // A notification is shown only when there is no data or the data lacks the "custom"
            // key. Messages that carry the key get no notification from this method.
            if (obj == null || !obj.has(ONESIGNAL_PUSH_DATA_IDENTIFIER)) {
                /**
                 * If is Firebase Push -> Needs to download the image, to create an appropriate Notification
                 * */
                if (imageUrl!= null && !imageUrl.isEmpty()) {
                    HttpURLConnection connection = null;
                    InputStream input = null;
                    try {
                        // The image is downloaded synchronously, since onMessageReceived runs off
                        // the main thread. If the download throws, a text-only notification is
                        // shown. If decodeStream returns null, a text-only notification is shown.
                        URL url = new URL(imageUrl);
                        // FirebasePerfUrlConnection.instrument wraps the connection so that
                        // Firebase Performance records the request.
                        connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                        connection.setDoInput(true);
                        connection.connect();
                        input = connection.getInputStream();
                        Bitmap myBitmap = BitmapFactory.decodeStream(input);

                        this.showNotification(title, body, data, myBitmap);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception during the download falls back to a text-only notification
                        // with the same title, body and data.
                        this.showNotification(title, body, data, null);
                    } finally {
                        // The stream and the connection are released in both the success and
                        // failure paths.
                        if (input != null) {
                            try {
                                input.close();
                            } catch (Exception ignored) {
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                } else {
                    this.showNotification(title, body, data, null);
                }
            }

        } catch (Exception ex) {
            // Any other failure, including one thrown inside showNotification on the text-only
            // paths, is only logged; the broadcast has already been sent.
            Log.e(TAG, "Error parsing push data:" + ex.getLocalizedMessage());
        }
    }

    @Override
    public void onNewToken(@NonNull String s) {
        Log.e(TAG, "New push token received");
        // The token is only passed on, which sets the token-updated flag.
        FTFirebaseMessagingServiceManager.handleNewToken(s);
    }

}
