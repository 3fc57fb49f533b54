// Start runner (not a test): starts the app under Robolectric, its host here. It launches
// SplashActivity, follows it to the main screen, lets the main looper run, prints the texts on
// screen and writes target/start.png. Run it with the README's start command.
package com.beltelio.yiquapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import com.beltelio.yiquapp.network.download.OkhttpClientManager;
import com.beltelio.yiquapp.screenview.splash.SplashActivity;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /** Pages built here; those of an earlier test still run and would answer the app's shared values. */
    private static final List<ActivityController<? extends Activity>> built = new ArrayList<>();

    @Test
    public void start() throws Exception {
        SimulatedEarbud.connectSaved("Buds Pro", 80, 70, 50);
        Activity main = launch();
        // The content server's replies arrive on network threads: give them two seconds.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("Screen: " + main.getClass().getSimpleName());
        printTexts(main.getWindow().getDecorView());
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    /** Starts the launcher and follows the activities it opens; returns the one left showing. */
    public static Activity launch() {
        OkhttpClientManager.setBaseUrl(ContentServer.start());
        new unnamed.SimulatedLxDevice("12:34:56:78:9A:BC", "Lx Buds");
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("12:34:56:78:9A:BC")).setName("Lx Buds");
        advertise(SimulatedEarbud.ADDRESS, 1, 4660, 8229);
        advertise("12:34:56:78:9A:BC", 2, 12, 34);
        Activity current = startActivity(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SplashActivity.class));
        Intent next;
        while ((next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            current = startActivity(next);
        }
        return current;
    }

    /** Shows a simulated device in LE scans with what AddDeviceActivity reads: its kind, pid and vid. */
    public static void advertise(String address, int kind, int pid, int vid) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        byte[] record = {8, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) kind, (byte) pid, (byte) (pid >> 8), (byte) vid, (byte) (vid >> 8)};
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(record), -50, 0));
    }

    @SuppressWarnings("unchecked")
    public static Activity startActivity(Intent intent) {
        endEarlierTests();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            built.add(controller);
            if (controller.get().isFinishing()) {
                // A page that closed itself on start is torn down, as Android would.
                controller.pause().stop().destroy();
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the pages that earlier tests left running, as leaving the app would. */
    private static void endEarlierTests() {
        for (Iterator<ActivityController<? extends Activity>> it = built.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> old = it.next();
            if (old.get().getApplication() == org.robolectric.RuntimeEnvironment.getApplication()) {
                continue;
            }
            it.remove();
            androidx.lifecycle.Lifecycle.State state = ((androidx.activity.ComponentActivity) old.get()).getLifecycle().getCurrentState();
            try {
                if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
                    old.pause();
                }
                if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                    old.stop();
                }
                if (state != androidx.lifecycle.Lifecycle.State.DESTROYED) {
                    old.destroy();
                }
            } catch (RuntimeException e) {
                // Receivers it registered went with its test's application.
            }
        }
    }

    /** Whether view, or an image view in it, shows a picture Glide loaded into it (its request completed). */
    public static boolean showsPicture(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsPicture(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        Request request = view instanceof ImageView ? new DrawableImageViewTarget((ImageView) view).getRequest() : null;
        return request != null && request.isComplete();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
