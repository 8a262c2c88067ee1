// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging, not on
// Maven here): topic subscriptions are kept in memory only and every call answers at once with a
// successful Task (the real Task API of play-services-tasks). TEST ONLY: topicsForTests reads the
// subscribed topics.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = new HashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
        return Tasks.forResult(null);
    }

    public Set<String> topicsForTests() {
        synchronized (topics) {
            return new HashSet<>(topics);
        }
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        synchronized (topics) {
            topics.remove(topic);
        }
        return Tasks.forResult(null);
    }
}
