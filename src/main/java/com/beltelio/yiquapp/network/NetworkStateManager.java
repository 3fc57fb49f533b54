/*
 * Watches connectivity broadcasts and calls its listener only when availability flips between
 * connected and disconnected. registerNetworkReceiver records the current state before
 * registering, so the first broadcast is compared against it. Each register needs a matching
 * unregister, because Android's unregisterReceiver throws for a receiver that is not registered.
 */
package com.beltelio.yiquapp.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener when the network comes or goes.
 */
public class NetworkStateManager {

    public interface NetworkStateListener {
        void onNetworkConnected();

        void onNetworkDisconnected();
    }

    private final Context context;
    private NetworkStateListener listener;
    /**
     * The last availability seen; only registerNetworkReceiver and the receiver write it.
     */
    private boolean connected;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean now = isNetworkAvailable(context);
            // The sticky broadcast sent on registering, and repeats, change nothing.
            if (now == connected) return;
            connected = now;
            // The state is updated even without a listener, so a listener set later hears only
            // later changes.
            if (listener == null) return;
            if (now) {
                listener.onNetworkConnected();
            } else {
                listener.onNetworkDisconnected();
            }
        }
    };

    public NetworkStateManager(Context context) {
        // Keeps the application context rather than the caller's, and registers the receiver on
        // it.
        this.context = context.getApplicationContext();
    }

    public void setNetworkStateListener(NetworkStateListener listener) {
        this.listener = listener;
    }

    public void registerNetworkReceiver() {
        connected = isNetworkAvailable(context);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterNetworkReceiver() {
        context.unregisterReceiver(receiver);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
