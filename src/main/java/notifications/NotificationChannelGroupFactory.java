/*
 * Builds a new NotificationChannelGroup from the given id and display name on each call.
 */
package notifications;

import android.app.NotificationChannelGroup;

public abstract class NotificationChannelGroupFactory {
  public static NotificationChannelGroup create(String id, CharSequence name) {
    return new NotificationChannelGroup(id, name);
  }
}
