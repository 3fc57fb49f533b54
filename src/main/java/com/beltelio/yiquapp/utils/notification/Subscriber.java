/*
 * Receives one event of type T; NotificationCenter calls it on the main thread.
 */
package com.beltelio.yiquapp.utils.notification;

public interface Subscriber<T> {
    void onEvent(T event);
}
