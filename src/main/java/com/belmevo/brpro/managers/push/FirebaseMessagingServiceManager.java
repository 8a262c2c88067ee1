package com.belmevo.brpro.managers.push;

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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belmevo.brpro.R;
import com.belmevo.brpro.managers.data.AppConfigManager;
import com.belmevo.brpro.ui.main.MainActivity;
import com.belmevo.brpro.utils.PrefsHelper;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Manages Firebase Messaging operations including topic subscriptions
 * and push notification handling
 */
public class FirebaseMessagingServiceManager extends FirebaseMessagingService {

    private static final String TAG = "BrPRO_FirebasePush_TAG";
    //TOPICS
    private static final String DEFAULT_FIREBASE_TOPIC_ALL_USERS = "BRPRO_ALL_USERS";
    private static final String DEFAULT_FIREBASE_NOTIFICATION_GROUP_BRPRO = "com.belmevo.brpro.DEFAULT_FIREB_NOTIF_GROUP";

    // Firebase background operation timeouts
    private static final int HOURS_TO_RETRY_DELETING_OTHER_TEAMS = 2;

    //SharedPref names
    public static final String FIREBASE_LAST_DATE_DELETED_OTHER_TEAMS = "FIREBASE_LAST_DELETE_OTHER_TEAMS_SHAREDPREF";

    // OneSignal integration
    private static final String ONESIGNAL_PUSH_DATA_IDENTIFIER = "custom";

    /**
     * Updates FCM topic subscription (subscribe or unsubscribe)
     *
     * @param intended True to subscribe, false to unsubscribe
     * @param topic    The topic name
     */
    public static void updateTopicSubscription(boolean intended, String topic) {
        if (intended) {
            subscribeToTopic2(topic);
        } else {
            unsubscribeFromTopic2(topic);
        }
    }

    /**
     * Refreshes FCM topic subscriptions (static helper method)
     * Allows managing topics without full service instance
     *
     * @param isReminderGoalNoTeamUpdated     Not used
     * @param currentFavoriteTeamNoUnderscore Favorite team topic, "NONE" when empty
     */
    public static void refreshTopicSubscriptions(Boolean isReminderGoalNoTeamUpdated, String currentFavoriteTeamNoUnderscore) {
        // A null or empty favorite maps to the "NONE" topic, so users without a team still join a
        // team topic.
        if (currentFavoriteTeamNoUnderscore == null || currentFavoriteTeamNoUnderscore.isEmpty()) {
            currentFavoriteTeamNoUnderscore = "NONE";
        }

        // Each call starts an asynchronous Task and returns at once. Results are only logged, and
        // failures are not retried.
        updateTopicSubscription(true, DEFAULT_FIREBASE_TOPIC_ALL_USERS);

        updateTopicSubscription(true, currentFavoriteTeamNoUnderscore);

        // Year topics are the decimal text of the configured years: the current one is joined and
        // the previous one is left.
        updateTopicSubscription(true, "" + AppConfigManager.getInstance().getCurrentYear());
        updateTopicSubscription(false, "" + AppConfigManager.getInstance().getPreviousYear());

        // Stamped when the requests are issued, not when they complete. A failed unsubscribe later
        // removes this key through clearLegacyPrefs.
        PrefsHelper.putDate(FIREBASE_LAST_DATE_DELETED_OTHER_TEAMS, new Date());
    }

    /**
     * Handles new FCM token
     *
     * @param token The new FCM token
     */
    public static void handleNewToken(String token) {
        // The token value is not used. Any new token re-issues every topic subscription for the
        // current favorite team.
        PushConfig.updateFcmTopics(true);
    }

    /**
     * Processes a push notification message
     * Handles different notification formats and displays the notification
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Send local broadcast to notify Activity about push received
        // Use try-catch to handle case where receiver is not registered (app in background/closed)
        try {
            Intent pushNotificationIntent = new Intent();
            pushNotificationIntent.setAction("NOTIFICATION_PUSH_RECEIVED");
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotificationIntent);
        } catch (Exception e) {
            // Receiver not registered (app closed/background) - safe to ignore
            // Push notification will handle the display
            Log.e(TAG, "Failed to send broadcast (receiver may not be registered): " + e.getMessage());
        }

        try {
            RemoteMessage.Notification pushData = remoteMessage.getNotification();
            // An empty data map is treated as absent, so later checks only need a null test.
            Map<String, String> data = (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) ? remoteMessage.getData() : null;//Dados extras, data!=null verifica se esse tipo de conteudo existe!!!!


            String from = remoteMessage.getFrom();
            String body = pushData != null ? pushData.getBody() : null;
            String msgExtraData = data != null ? data.toString() : null;
            String title = pushData != null ? pushData.getTitle() : null;
            String imageUrl = pushData != null && pushData.getImageUrl() != null ? pushData.getImageUrl().toString() : null;

            Log.d(TAG, "From: " + from);
            Log.d(TAG, "Title: " + title);
            Log.d(TAG, "Body: " + body);
            Log.d(TAG, "Data: " + msgExtraData);
            Log.d(TAG, "ImageUrl: " + imageUrl);

            //Verifica se existe alguma chave no objeto data{}
            JSONObject dataObj = null;
            if (data != null) {
                try {
                    dataObj = new JSONObject(data);//Transform the received map to jsonobject to take it easier
                } catch (Exception e) {
                    Log.e(TAG, "Error creating JSONObject from notification data", e);
                    dataObj = null;
                }
            }
            //VERIFICA de outro push que nao deve ser exibido

            if (dataObj != null && dataObj.has(ONESIGNAL_PUSH_DATA_IDENTIFIER)) {
                // Data carrying the "custom" key is never posted by this service. The local
                // broadcast above has already been sent at this point.
                return;
            }

            if (imageUrl != null && !imageUrl.isEmpty()) {
                Bitmap myBitmap = null;
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(imageUrl);

                    // The image download runs synchronously inside onMessageReceived. If
                    // connecting or reading throws, the stack trace is printed and a
                    // text-only notification is posted.
                    connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // decodeStream returns null for undecodable data, and showNotification then
                    // keeps the text-only style.
                    myBitmap = BitmapFactory.decodeStream(input);
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                showNotification(title, body, data, myBitmap);
            } else {
                showNotification(title, body, data, null);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error parsing push data:" + e.getLocalizedMessage());
        }
    }


    @Override
    public void onNewToken(String token) {
        Log.e(TAG, "New push token received");

        // Use static utility method for consistency
        FirebaseMessagingServiceManager.handleNewToken(token);
    }

    /**
     * Constructs and displays a notification with optional image support
     *
     * @param title     Notification title
     * @param body      Notification body text
     * @param data      Extra data payload
     * @param myBitmap  Optional bitmap for large icon or big picture style
     */
    private void showNotification(String title, String body, Map data, Bitmap myBitmap) {
        // A null or empty title falls back to the generic string resource.
        if (title == null || title.isEmpty()) {
            title = getString(R.string.fcm_push_generic_title);
        }

        Intent intent = new Intent(this, MainActivity.class);

        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (data != null) {
            //adiciona cada um dos dados como um extra, a main activity usa isso em seguida para redirecionar para o local correto
            for (Object o : data.entrySet()) {
                Map.Entry pair = (Map.Entry) o;
                System.out.println(pair.getKey() + "/" + pair.getValue());
                // Pairs with a null key or null value are skipped. Every other pair becomes a
                // String extra on the intent.
                if (pair.getKey() != null && pair.getValue() != null) {
                    intent.putExtra((String) pair.getKey(), (String) pair.getValue());
                }
            }
        }

        // Each post gets a random id in 0..999998, so a new push appears beside earlier ones
        // instead of replacing one.
        int notificationId = (new Random()).nextInt(999999);

        // FLAG_IMMUTABLE is required for PendingIntents from API 31 onward. The id is also the
        // request code: PendingIntents differing only in extras are the same one, so a shared code
        // made every tap carry the first notification's data.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.app_icon))
                        .setSmallIcon(R.drawable.brasileirao_soccer_icon)
                        .setContentTitle(title)
                        .setColor(getResources().getColor(R.color.firebasePushDefaultNotificationColor))//COR DE TINT DO ICONE(SMALL), por padrão esse setados receberao a cor padrão de todas as notas, mas essa cor pode ser mudada por nota
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setGroup(DEFAULT_FIREBASE_NOTIFICATION_GROUP_BRPRO)//Comentar esse trecho para nao agrupar as notificações
                        .setGroupSummary(true)
                        .setContentIntent(pendingIntent);

        // A downloaded bitmap replaces the BigTextStyle set above, so the body then shows only as
        // content text.
        if (myBitmap != null) {
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(myBitmap));

            // Alternativa por aparecer a noticia abaixo
            notificationBuilder.setLargeIcon(myBitmap);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only if it is missing when posting. An existing channel is
            // reused with its current settings.
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            if (channel == null) {
                PushChannelSetup.ensureNotificationChannels();
                channel = new NotificationChannel(channelId, getString(R.string.channel_category_name_after_oreo), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setLightColor(getColor(R.color.firebasePushDefaultNotificationColor));
                channel.enableLights(true); //Set if it is necessary
                channel.enableVibration(true); //Set if it is necessary
                notificationManager.createNotificationChannel(channel);
            }
            notificationBuilder.setChannelId(channelId);
        }
        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
    }


    /**
     * Subscribes to a Firebase topic
     *
     * @param topic The topic name to subscribe to
     */
    private static void subscribeToTopic2(final String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "Erro ao cadastrar ao topico:" + topic, e);
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.e(TAG, "TOPICO CADASTRADO COM SUCESSO:" + topic);
                    }
                });
    }


    /**
     * Unsubscribes from a Firebase topic
     *
     * @param topic The topic name to unsubscribe from
     */
    private static void unsubscribeFromTopic2(final String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "Erro ao DESCadastrar ao topico:" + topic, e);
                        // Any failed unsubscribe clears both stored dates, so
                        // refreshPushTagsIfStale finds no date and re-uploads on its next run.
                        PushConfig.clearLegacyPrefs();
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.e(TAG, "TOPICO DESCADASTRADO COM SUCESSO:" + topic);
                    }
                });
    }

}
