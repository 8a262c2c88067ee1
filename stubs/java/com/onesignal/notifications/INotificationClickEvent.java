// Stand-in for com.onesignal.notifications.INotificationClickEvent (OneSignal SDK, not on Maven
// here): a tap on a notification.
package com.onesignal.notifications;

public interface INotificationClickEvent {

    INotification getNotification();
}
