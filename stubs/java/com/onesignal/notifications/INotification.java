// Stand-in for com.onesignal.notifications.INotification (OneSignal SDK, not on Maven here): the
// parts of a received notification the app reads.
package com.onesignal.notifications;

import org.json.JSONObject;

public interface INotification {

    /** The custom key/value data sent with the notification, or null. */
    JSONObject getAdditionalData();

    /** The URL of the notification's large image, or null. */
    String getBigPicture();
}
