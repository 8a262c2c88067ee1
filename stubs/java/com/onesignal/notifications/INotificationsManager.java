// Stand-in for com.onesignal.notifications.INotificationsManager (OneSignal SDK, not on Maven
// here): where the app registers its notification click listener and permission observer.
package com.onesignal.notifications;

public interface INotificationsManager {

    void addClickListener(INotificationClickListener listener);

    void addPermissionObserver(IPermissionObserver observer);
}
