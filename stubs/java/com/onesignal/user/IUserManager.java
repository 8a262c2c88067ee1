// Stand-in for com.onesignal.user.IUserManager (OneSignal SDK, not on Maven here): the user's
// tags, kept in memory by the OneSignal stand-in.
package com.onesignal.user;

import java.util.Map;

public interface IUserManager {

    void addTag(String key, String value);

    Map<String, String> getTags();
}
