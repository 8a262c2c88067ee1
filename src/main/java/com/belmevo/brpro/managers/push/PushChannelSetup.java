/*
 * Static channel-setup hook; the message service calls it before creating a missing notification
 * channel itself.
 */
package com.belmevo.brpro.managers.push;

public abstract class PushChannelSetup {
    public static void ensureNotificationChannels() {
    }
}
