/*
 * Checks the way into the wallpaper page from the app's start. With the content server up and
 * bonded earbuds connected, the home page's lively-screen button must start the page for the
 * earbuds' address. With no screen paired to those earbuds, the page opens disconnected with the
 * pair button showing.
 */
package com.beltelio.yiquapp.screenview.home.livelyscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.beltelio.yiquapp.SimulatedEarbud;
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

import contentserver.ContentServer;
import unnamed.HomeViewModel;

/** From the app's start, the earbuds' home page opens the wallpaper page of their screens. */
@RunWith(RobolectricTestRunner.class)
public class LivelyScreenEntryTest {

    @After
    public void reset() throws Exception {
        // Stops the server and resets the earbuds so the next test starts without either.
        ContentServer.stop();
        Earbuds.reset();
    }

    @Test
    public void theLivelyScreenButtonOpensThePageForTheConnectedEarbuds() throws Exception {
        OkhttpClientManager.setBaseUrl(ContentServer.start());
        Earbuds.bond("Buds Pro");
        SimulatedEarbud.connectSaved("Buds Pro", 80, 70, 50);
        FragmentActivity main = (FragmentActivity) StartApp.launch();
        JLHomeFragment home = (JLHomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        home.viewBinding.includeDevice.livelyScreen.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The address handed over is the earbuds' address, the main device that the page pairs
        // screens to.
        assertEquals(Earbuds.ADDRESS, next.getStringExtra(LivelyScreenActivity.EXTRA_MAIN_DEVICE_ADDRESS));
        ActivityController<LivelyScreenActivity> page = Robolectric.buildActivity(LivelyScreenActivity.class, next).setup();
        assertEquals(View.VISIBLE, page.get().binding.layoutDisconnected.getVisibility());
        assertEquals(View.VISIBLE, page.get().binding.btnPairDevice.getVisibility());
        // Tears the page down and drops the launched activity's observers from the static chip
        // LiveData, so neither outlives the test.
        page.pause().stop().destroy();
        HomeViewModel.connectEarbudsChip.removeObservers(main);
    }
}
