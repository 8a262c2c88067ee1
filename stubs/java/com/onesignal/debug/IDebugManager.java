// Stand-in for com.onesignal.debug.IDebugManager (OneSignal SDK, not on Maven here).
package com.onesignal.debug;

public interface IDebugManager {

    void setLogLevel(LogLevel logLevel);
}
