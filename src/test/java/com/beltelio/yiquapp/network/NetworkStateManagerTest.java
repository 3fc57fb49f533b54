/*
 * Feeds NetworkStateManager fake connectivity broadcasts under Robolectric and records what its
 * listener hears.
 */
package com.beltelio.yiquapp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateManagerTest {

    /** Only real changes reach the listener: a loss, then the reconnect the sleep page reloads on. */
    @Test
    public void listenerHearsChangesOnly() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        NetworkStateManager manager = new NetworkStateManager(context);
        manager.setNetworkStateListener(new NetworkStateManager.NetworkStateListener() {
            public void onNetworkConnected() { heard.add("connected"); }
            public void onNetworkDisconnected() { heard.add("disconnected"); }
        });
        manager.registerNetworkReceiver();
        // This connected broadcast is not reported, as the expected list shows.
        broadcast(context, true);
        broadcast(context, false);
        // The static check agrees with the last broadcast.
        assertFalse(NetworkStateManager.isNetworkAvailable(context));
        // A second loss in a row is not a change, so it is not reported.
        broadcast(context, false);
        broadcast(context, true);
        manager.unregisterNetworkReceiver();
        // Sent after unregistering; the expected list shows that it goes unheard.
        broadcast(context, false);
        assertEquals(List.of("disconnected", "connected"), heard);
    }

    private static void broadcast(Context context, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi info that is always available, whose detailed state and connected flag follow the
        // argument.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
