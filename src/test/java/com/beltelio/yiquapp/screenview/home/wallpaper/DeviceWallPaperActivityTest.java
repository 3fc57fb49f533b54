/*
 * Starts the content server and points the HTTP client at it, bonds the earbuds and installs a
 * simulated screen device at their address, connects the saved earbuds, then launches the app. It
 * taps the wallpaper row on the home fragment, builds the activity that tap started, taps the
 * first wallpaper, waits until both pictures show, then taps upload. It waits until the case holds
 * screen 101 and the row shows its uploaded mark, and compares the stored bytes with the file on
 * disk. After the test the server stops and Earbuds.reset runs.
 */
package com.beltelio.yiquapp.screenview.home.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.SimulatedEarbud;
import com.beltelio.yiquapp.SimulatedScreenDevice;
import com.beltelio.yiquapp.StartApp;
import com.beltelio.yiquapp.network.download.OkhttpClientManager;
import com.beltelio.yiquapp.screenview.home.Earbuds;
import com.beltelio.yiquapp.screenview.home.JLHomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import contentserver.ContentServer;
import unnamed.BleManager2;

/** From the app's start, the earbuds' wallpaper page uploads a server wallpaper to their charging case. */
@RunWith(RobolectricTestRunner.class)
public class DeviceWallPaperActivityTest {

    @After
    public void reset() throws Exception {
        ContentServer.stop();
        Earbuds.reset();
    }

    @Test
    public void theWallpaperRowUploadsTheTappedWallpaperToTheCase() throws Exception {
        // Clears the static instance that an earlier test in the same JVM may have left.
        BleManager2.instance = null;
        OkhttpClientManager.setBaseUrl(ContentServer.start());
        Earbuds.bond("Buds Pro");
        SimulatedScreenDevice chargingCase = new SimulatedScreenDevice(Earbuds.ADDRESS, "Buds Pro", 4).install();
        SimulatedEarbud.connectSaved("Buds Pro", 80, 70, 50);
        FragmentActivity main = (FragmentActivity) StartApp.launch();
        // The home fragment is expected to be the first fragment of the main screen.
        JLHomeFragment home = (JLHomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        home.viewBinding.includeDevice.wallpaperLayout.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityController<DeviceWallPaperActivity> page = Robolectric.buildActivity(DeviceWallPaperActivity.class, next).setup();
        RecyclerView list = page.get().binding.rvWallpaper;
        // The list fills from the server's reply on another thread, so the test polls until row 0
        // exists.
        Earbuds.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Both the list row and the preview must show a picture before upload, so the upload has a
        // chosen wallpaper.
        Earbuds.await(() -> StartApp.showsPicture(list) && StartApp.showsPicture(page.get().binding.ivPreview));
        assertTrue(StartApp.showsPicture(list) && StartApp.showsPicture(page.get().binding.ivPreview));
        page.get().binding.btnUpload.performClick();
        // Row 0 is looked up again on each poll, because the upload can rebind the list and
        // replace its view holders.
        Earbuds.await(() -> chargingCase.screens.containsKey(101) && list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_uploaded).getVisibility() == View.VISIBLE);
        // The bytes stored for screen 101 must equal the file at that path byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/content/files/wallpaper_101.bin").toPath()),
                chargingCase.screens.get(101));
        // Once the upload ends, the button shows its plain upload text again.
        assertEquals(page.get().getString(R.string.upload), page.get().binding.btnUpload.getText().toString());
        // Destroying the page ends its lifecycle inside the test.
        page.pause().stop().destroy();
    }
}
