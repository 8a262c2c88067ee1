// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging, not on Maven
// here): a push message read from a Bundle of String extras.
//   "from"                   -> getFrom()
//   "gcm.notification.title" -> getNotification().getTitle()
//   "gcm.notification.body"  -> getNotification().getBody()
//   "gcm.notification.image" -> getNotification().getImageUrl() (parsed as a Uri)
//   every other String extra -> getData() (key -> value)
// getNotification() is null when the bundle holds none of the three notification keys.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String KEY_FROM = "from";
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";
    private static final String KEY_TITLE = NOTIFICATION_PREFIX + "title";
    private static final String KEY_BODY = NOTIFICATION_PREFIX + "body";
    private static final String KEY_IMAGE = NOTIFICATION_PREFIX + "image";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? new Bundle(bundle) : new Bundle();
    }

    public String getFrom() {
        return bundle.getString(KEY_FROM);
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.equals(KEY_FROM) && !key.startsWith(NOTIFICATION_PREFIX)) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public Notification getNotification() {
        if (!bundle.containsKey(KEY_TITLE) && !bundle.containsKey(KEY_BODY) && !bundle.containsKey(KEY_IMAGE)) {
            return null;
        }
        return new Notification(bundle.getString(KEY_TITLE), bundle.getString(KEY_BODY), bundle.getString(KEY_IMAGE));
    }

    public static class Notification {

        private final String title;
        private final String body;
        private final String imageUrl;

        private Notification(String title, String body, String imageUrl) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return imageUrl != null && !imageUrl.isEmpty() ? Uri.parse(imageUrl) : null;
        }
    }
}
