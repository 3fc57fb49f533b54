/*
 * Drives the wallpaper page end to end: a simulated screen device answers over BLE and a local
 * content server supplies the wallpaper list, whose three items stand for screen ids 101, 102 and
 * 103. Each test opens its pages through start(), which records their controllers so closePages()
 * can tear them down and reset the earbuds afterwards. The helpers click(), marked() and
 * waitUntil() wait for list items to be bound and for the BLE writer thread, so checks read
 * settled views. The cases cover pairing, upload, refusal, delete, crop-then-upload from the app's
 * start, confirmation dialogs during an upload, a recreated page, and a page opened with no
 * address.
 */
package com.beltelio.yiquapp.screenview.home.livelyscreen;

import static com.beltelio.yiquapp.screenview.home.livelyscreen.DeviceLivelyWallPaperViewModelTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.SimulatedEarbud;
import com.beltelio.yiquapp.SimulatedScreenDevice;
import com.beltelio.yiquapp.StartApp;
import com.beltelio.yiquapp.database.livelydevice.LivelyDeviceInfo;
import com.beltelio.yiquapp.database.livelydevice.LivelyDeviceInfoDatabase;
import com.beltelio.yiquapp.network.download.OkhttpClientManager;
import com.beltelio.yiquapp.screenview.home.Earbuds;
import com.beltelio.yiquapp.screenview.home.JLHomeFragment;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.view.UCropView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyMatrix;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;
import unnamed.BleManager2;
import unnamed.HomeViewModel;

/** The wallpaper page over a simulated screen device and the content server. */
@RunWith(RobolectricTestRunner.class)
public class LivelyScreenActivityTest {

    /**
     * The simulated screen's address; tests pair it to a main device address or save it against
     * one.
     */
    private static final String SCREEN = "11:22:33:44:55:77";
    private SimulatedScreenDevice device;
    /**
     * Controllers of every page opened through start(), torn down in order after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        BleManager2.instance = null;
        // Points the HTTP client at a freshly started content server before the device is
        // installed.
        OkhttpClientManager.setBaseUrl(ContentServer.start());
        device = new SimulatedScreenDevice(SCREEN, "Screen-B", 4).install();
    }

    /** Closed pages stop listening to the devices' events. */
    @After
    public void closePages() throws Exception {
        // Pausing, stopping and destroying each page runs its teardown; Earbuds.reset() then
        // clears the earbud state that some tests set up.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        Earbuds.reset();
    }

    @Test
    public void pairThenUploadMarkRefuseAndDelete() throws Exception {
        // A main address with no saved pairing opens the page disconnected, with the pair button
        // showing.
        LivelyScreenActivity page = open("AA:00:00:00:00:01");
        assertEquals(View.VISIBLE, page.binding.layoutDisconnected.getVisibility());
        assertEquals(View.VISIBLE, page.binding.btnPairDevice.getVisibility());

        page.binding.btnPairDevice.performClick();
        // The pair intent asks for a single device; the add page is started with that same intent
        // and its first listed device is tapped.
        Intent pair = shadowOf(page).getNextStartedActivity();
        assertTrue(pair.getBooleanExtra("isSelectOne", false));
        LivelyAddDeviceActivity add = start(LivelyAddDeviceActivity.class, pair);
        click(add.binding.rvDevice, 0);
        waitUntil(add::isFinishing);
        // The pairing is stored against the main address with SCREEN as its first device, and the
        // page switches to its connected layout.
        assertEquals(SCREEN, LivelyDeviceInfoDatabase.getDatabase(page).deviceInfoDao()
                .getDeviceByAddress("AA:00:00:00:00:01").getDeviceAddressOne());
        assertEquals(View.VISIBLE, page.binding.layoutConnected.getVisibility());
        RecyclerView list = page.binding.rvWallpaper;
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        click(list, 0);
        DeviceLivelyWallPaperViewModel viewModel = new ViewModelProvider(page).get(DeviceLivelyWallPaperViewModel.class);
        List<String> shown = new ArrayList<>();
        // Records the progress text each time progress changes while the text is visible; the
        // upload must show 0% and more than two texts in all.
        viewModel.progressData.observeForever(result -> {
            if (page.binding.progressUpload.getVisibility() == View.VISIBLE) {
                shown.add(page.binding.progressUpload.getText().toString());
            }
        });
        page.binding.btnUpload.performClick();
        // Item 0 is screen 101: after the upload it is marked, the delete button shows, and the
        // device holds the bytes of wallpaper_101.bin.
        waitUntil(() -> marked(list, 0) && page.binding.btnDelete.getVisibility() == View.VISIBLE);
        assertTrue(shown.toString(), shown.contains("0%") && shown.size() > 2);
        assertArrayEquals(Files.readAllBytes(new File("stubs/content/files/wallpaper_101.bin").toPath()),
                device.screens.get(101));

        // A second upload of the same item is refused as already present, and the upload button
        // then reads Retry.
        page.binding.btnUpload.performClick();
        waitUntil(() -> page.getString(R.string.string_lively_exist).equals(viewModel.progressData.getValue().getMessage()));
        assertEquals(page.getString(R.string.retry), page.binding.btnUpload.getText().toString());

        // Deleting removes the mark from item 0 and removes screen 101 from the device.
        page.binding.btnDelete.performClick();
        waitUntil(() -> !marked(list, 0));
        assertFalse(device.screens.containsKey(101));
    }

    /**
     * From the app's start through the earbuds' smart-screen row: the device's wallpapers are marked
     * whichever list comes first, and an upload sends what the preview shows (the cropped photo
     * after a crop, the tapped wallpaper after a tap).
     */
    @Test
    @Config(shadows = SelfSetMatrix.class)
    public void marksStayAndTheUploadSendsWhatThePreviewShows() throws Exception {
        // Bonded, connected earbuds with a saved pairing to SCREEN, and a device already holding
        // screens 101 and 103, set up the marks expected on items 0 and 2.
        Earbuds.bond("Buds Pro");
        SimulatedEarbud.connectSaved("Buds Pro", 80, 70, 50);
        LivelyDeviceInfoDatabase.getDatabase(RuntimeEnvironment.getApplication()).deviceInfoDao()
                .insertDeviceDB(new LivelyDeviceInfo(Earbuds.ADDRESS, SCREEN, "", "Screen-B", "", ""));
        device.screens.put(101, new byte[]{1});
        device.screens.put(103, new byte[]{3});
        FragmentActivity main = (FragmentActivity) StartApp.launch();
        // Stopping the server right after launch makes the page's wallpaper request fail, so the
        // screen's list arrives first and the loading view's child at index 2, its retry view,
        // shows.
        ContentServer.stop();
        ((JLHomeFragment) main.getSupportFragmentManager().getFragments().get(0)).viewBinding.includeDevice.livelyScreen.performClick();
        LivelyScreenActivity page = start(LivelyScreenActivity.class, shadowOf(main).getNextStartedActivity());
        DeviceLivelyWallPaperViewModel viewModel = new ViewModelProvider(page).get(DeviceLivelyWallPaperViewModel.class);
        View retry = page.binding.loadingView.getChildAt(2);
        waitUntil(() -> viewModel.existingScreenIds != null && retry.getVisibility() == View.VISIBLE);

        // The screen's list came first; the server's list follows on Retry.
        OkhttpClientManager.setBaseUrl(ContentServer.start());
        // With the server back, Retry loads the list: items 0 and 2 are marked from the screen's
        // ids, while item 1, screen 102, is not.
        retry.performClick();
        RecyclerView list = page.binding.rvWallpaper;
        waitUntil(() -> marked(list, 0) && marked(list, 2));
        assertFalse(marked(list, 1));
        // The server's list is there when the screen's list is asked again.
        List<Integer> first = viewModel.existingScreenIds;
        // Tapping the first screen tab asks the device again; the new list is a different object,
        // and the marks must return once layout settles.
        page.binding.tvScreenOne.performClick();
        waitUntil(() -> viewModel.existingScreenIds != first && !list.isLayoutRequested() && marked(list, 0) && marked(list, 2));

        // Item 1 followed by a crop leaves the cropped photo in the preview, so screen 102 must
        // hold the same bytes as test/test.bin in the page's Downloads folder.
        click(list, 1);
        crop(page);
        page.binding.btnUpload.performClick();
        waitUntil(() -> marked(list, 1));
        assertArrayEquals(Files.readAllBytes(new File(page.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "test/test.bin").toPath()),
                device.screens.get(102));

        // After 101 is deleted, a crop followed by a tap on item 0 makes the preview the wallpaper
        // again, so the upload sends wallpaper_101.bin rather than the crop.
        click(list, 0);
        page.binding.btnDelete.performClick();
        waitUntil(() -> !marked(list, 0));
        crop(page);
        click(list, 0);
        page.binding.btnUpload.performClick();
        waitUntil(() -> marked(list, 0));
        assertArrayEquals(Files.readAllBytes(new File("stubs/content/files/wallpaper_101.bin").toPath()), device.screens.get(101));
        // The chip LiveData is static; removing the launched activity's observers keeps them from
        // outliving this test.
        HomeViewModel.connectEarbudsChip.removeObservers(main);
    }

    /** Photo, Album with an image: the crop view shows it; Save closes the crop panel and the preview shows the crop. */
    private static void crop(LivelyScreenActivity page) {
        // Picks the first item of the photo dialog, answers the picker with a local PNG, and waits
        // until the crop fragment has a drawable and a finished layout before Save is pressed.
        page.binding.btnSelectPhoto.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("stubs/content/files/banner_waves.png").getAbsoluteFile())));
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> {
            Fragment crop = page.getSupportFragmentManager().findFragmentByTag(UCropFragment.TAG);
            return crop != null && crop.getView() != null && ((UCropView) crop.getView()).getCropImageView().getDrawable() != null
                    && !crop.getView().isLayoutRequested();
        });
        page.binding.btnSaveCrop.performClick();
        waitUntil(() -> page.binding.layoutCrop.getVisibility() == View.GONE && StartApp.showsPicture(page.binding.ivPreview));
    }

    /**
     * Robolectric's legacy Matrix.set clears the matrix before copying, so setting a matrix to
     * itself, as uCrop's image view does, resets it; Android keeps it.
     */
    @Implements(Matrix.class)
    public static class SelfSetMatrix extends ShadowLegacyMatrix {
        /**
         * Skips the copy only when src is this same matrix; null and any other matrix go through
         * the legacy set.
         */
        @Implementation
        @Override
        protected void set(Matrix src) {
            if (src == null || Shadow.extract(src) != this) {
                super.set(src);
            }
        }
    }

    @Test
    public void backAndCancelDuringAnUploadAskFirst() {
        LivelyDeviceInfoDatabase.getDatabase(RuntimeEnvironment.getApplication()).deviceInfoDao()
                .insertDeviceDB(new LivelyDeviceInfo("AA:00:00:00:00:02", SCREEN, "", "Screen-B", "", ""));
        LivelyScreenActivity page = open("AA:00:00:00:00:02");
        waitUntil(() -> page.binding.layoutConnected.getVisibility() == View.VISIBLE
                && page.binding.rvWallpaper.getAdapter().getItemCount() == 3);
        // A busy device keeps the upload running, so the uploading layout stays up while the
        // dialogs are answered.
        device.busy = true;
        click(page.binding.rvWallpaper, 1);
        page.binding.btnUpload.performClick();
        waitUntil(() -> page.binding.layoutUploading.getVisibility() == View.VISIBLE);

        // Back during an upload asks first, and the negative answer keeps the page open.
        page.onBackPressed();
        answer(page, R.string.lively_exit_upload, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(page.isFinishing());
        // Cancel asks its own question, and the positive answer closes the page.
        page.binding.btnCancelUpload.performClick();
        answer(page, R.string.lively_cancel_upload, DialogInterface.BUTTON_POSITIVE);
        assertTrue(page.isFinishing());
    }

    @Test
    public void anUploadGoesThroughAfterTheScreenTurns() {
        LivelyDeviceInfoDatabase.getDatabase(RuntimeEnvironment.getApplication()).deviceInfoDao()
                .insertDeviceDB(new LivelyDeviceInfo("AA:00:00:00:00:03", SCREEN, "", "Screen-B", "", ""));
        open("AA:00:00:00:00:03");
        // recreate() puts a new activity on the same controller, as a screen turn does, so
        // closePages() tears down the new one; an upload started from it must still reach the
        // device.
        LivelyScreenActivity page = (LivelyScreenActivity) opened.get(0).recreate().get();
        waitUntil(() -> page.binding.layoutConnected.getVisibility() == View.VISIBLE
                && page.binding.rvWallpaper.getAdapter().getItemCount() == 3);
        click(page.binding.rvWallpaper, 0);
        page.binding.btnUpload.performClick();
        waitUntil(() -> marked(page.binding.rvWallpaper, 0));
        assertTrue(device.screens.containsKey(101));
    }

    @Test
    public void withoutAMainAddressThePageClosesAndIsTornDown() {
        // Built without the main-address extra, the page finishes during setup; it bypasses
        // start(), so it is torn down here.
        ActivityController<LivelyScreenActivity> page = Robolectric.buildActivity(LivelyScreenActivity.class).setup();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
    }

    private LivelyScreenActivity open(String mainAddress) {
        return start(LivelyScreenActivity.class, new Intent(RuntimeEnvironment.getApplication(), LivelyScreenActivity.class)
                .putExtra(LivelyScreenActivity.EXTRA_MAIN_DEVICE_ADDRESS, mainAddress));
    }

    /**
     * Recording the controller lets closePages() tear the page down after the test.
     */
    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The item shows its "uploaded" mark. */
    private static boolean marked(RecyclerView list, int position) {
        // A holder that is not bound, because the item is off screen or not yet laid out, counts
        // as unmarked.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder != null && holder.itemView.findViewById(R.id.tv_uploaded).getVisibility() == View.VISIBLE;
    }

    private static void click(RecyclerView list, int position) {
        // Waits until the item has a bound view, because a list that is still laying out has no
        // holder to click.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void answer(LivelyScreenActivity page, int message, int button) {
        // Checks the latest dialog's message and clicks the given button, then idles the main
        // looper so the click's effects run before the caller asserts.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
