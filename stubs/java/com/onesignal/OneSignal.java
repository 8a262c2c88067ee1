// Stand-in for com.onesignal.OneSignal (OneSignal SDK, not on Maven here). No server: the click
// listeners, permission observers, tags and log level the app hands over are kept in memory, and
// nothing in the app calls the listeners or observers. TEST ONLY: clickForTests hands a tapped
// notification to the click listeners, as the SDK does when the user taps one.
package com.onesignal;

import android.content.Context;

import com.onesignal.debug.IDebugManager;
import com.onesignal.debug.LogLevel;
import com.onesignal.notifications.INotification;
import com.onesignal.notifications.INotificationClickListener;
import com.onesignal.notifications.INotificationsManager;
import com.onesignal.notifications.IPermissionObserver;
import com.onesignal.user.IUserManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OneSignal {

    private static final NotificationsManager notifications = new NotificationsManager();
    private static final UserManager user = new UserManager();
    private static final DebugManager debug = new DebugManager();

    private OneSignal() {
    }

    public static void initWithContext(Context context, String appId) {
    }

    public static INotificationsManager getNotifications() {
        return notifications;
    }

    public static IUserManager getUser() {
        return user;
    }

    public static IDebugManager getDebug() {
        return debug;
    }

    public static void clickForTests(INotification notification) {
        for (INotificationClickListener listener : notifications.clickListeners) {
            listener.onClick(() -> notification);
        }
    }

    private static final class NotificationsManager implements INotificationsManager {
        private final List<INotificationClickListener> clickListeners = new CopyOnWriteArrayList<>();
        private final List<IPermissionObserver> permissionObservers = new CopyOnWriteArrayList<>();

        @Override
        public void addClickListener(INotificationClickListener listener) {
            clickListeners.add(listener);
        }

        @Override
        public void addPermissionObserver(IPermissionObserver observer) {
            permissionObservers.add(observer);
        }
    }

    private static final class UserManager implements IUserManager {
        private final Map<String, String> tags = new HashMap<>();

        @Override
        public synchronized void addTag(String key, String value) {
            tags.put(key, value);
        }

        @Override
        public synchronized Map<String, String> getTags() {
            return new HashMap<>(tags);
        }
    }

    private static final class DebugManager implements IDebugManager {
        private LogLevel logLevel;

        @Override
        public void setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
        }
    }
}
