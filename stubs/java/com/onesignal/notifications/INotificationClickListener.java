// Stand-in for com.onesignal.notifications.INotificationClickListener (OneSignal SDK, not on Maven
// here).
package com.onesignal.notifications;

public interface INotificationClickListener {

    void onClick(INotificationClickEvent event);
}
