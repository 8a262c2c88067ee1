// Stand-in for com.google.firebase.perf.network.FirebasePerfUrlConnection (Firebase Performance,
// not on Maven here): nothing is measured, the connection is returned as it is.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
