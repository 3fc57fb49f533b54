/*
 * Routes each event to the subscribers registered for its exact runtime class, so a subclass event
 * does not reach subscribers of its supertype. Registration, removal and the snapshot taken for
 * delivery all lock the shared map. publish() delivers at once when called on the main thread and
 * otherwise posts the delivery there.
 */
package com.beltelio.yiquapp.utils.notification;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Publish/subscribe keyed by the event class. subscribe() holds its subscriber weakly,
 * subscribeStrongly() holds it until unsubscribe(). Events reach subscribers on the main thread.
 */
public class NotificationCenter {

    private static final NotificationCenter DEFAULT = new NotificationCenter();

    private final Map<Class<?>, List<Object>> subscribers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NotificationCenter defaultCenter() {
        return DEFAULT;
    }

    public <T> void subscribe(Class<T> type, Subscriber<T> subscriber) {
        // A weakly held subscriber that nothing else references, such as an inline lambda, can be
        // collected and then silently stops receiving.
        add(type, new WeakReference<>(subscriber));
    }

    public <T> void subscribeStrongly(Class<T> type, Subscriber<T> subscriber) {
        add(type, subscriber);
    }

    private synchronized void add(Class<?> type, Object entry) {
        // Nothing checks for duplicates: subscribing the same object twice delivers each event to
        // it twice.
        subscribers.computeIfAbsent(type, key -> new ArrayList<>()).add(entry);
    }

    public synchronized <T> void unsubscribe(Class<T> type, Subscriber<T> subscriber) {
        List<Object> list = subscribers.get(type);
        if (list != null) {
            // Matches by identity and removes every matching entry, pruning cleared weak
            // references along the way.
            list.removeIf(entry -> resolve(entry) == null || resolve(entry) == subscriber);
        }
    }

    public void publish(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(() -> deliver(event));
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object event) {
        List<Subscriber<Object>> targets = new ArrayList<>();
        synchronized (this) {
            List<Object> list = subscribers.get(event.getClass());
            if (list == null) {
                return;
            }
            // Cleared weak references are pruned only here and in unsubscribe, and only for this
            // event's class.
            list.removeIf(entry -> resolve(entry) == null);
            for (Object entry : list) {
                targets.add((Subscriber<Object>) resolve(entry));
            }
        }
        // Callbacks run on a snapshot after the lock is released, so onEvent may subscribe or
        // unsubscribe without disturbing this loop. Such a change takes effect from the next
        // event.
        for (Subscriber<Object> target : targets) {
            target.onEvent(event);
        }
    }

    private static Object resolve(Object entry) {
        return entry instanceof WeakReference ? ((WeakReference<?>) entry).get() : entry;
    }
}
