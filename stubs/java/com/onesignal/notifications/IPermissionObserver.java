// Stand-in for com.onesignal.notifications.IPermissionObserver (OneSignal SDK, not on Maven here).
package com.onesignal.notifications;

public interface IPermissionObserver {

    void onNotificationPermissionChange(boolean permission);
}
