// Stand-in for com.onesignal.debug.LogLevel (OneSignal SDK, not on Maven here): only the level the
// app sets.
package com.onesignal.debug;

public enum LogLevel {
    VERBOSE
}
