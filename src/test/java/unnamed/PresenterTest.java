/*
 * Exercises the app's presenters against a local content server. Each test starts the server,
 * points OkhttpClientManager at its base URL, triggers a presenter's load, and waits until the
 * recording view has logged enough callbacks, idling the main looper as it waits. After checking
 * the parsed data, tests stop the server mid-run and load again to reach the fail or net-error
 * paths. The Recorder implements several view contracts, so one object serves every presenter but
 * the wallpaper list. Waiting is by callback count, so each expected count must match what the
 * path produces or the wait times out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beltelio.yiquapp.beaninfo.ProjectBeanInfo;
import com.beltelio.yiquapp.beaninfo.adconfig.AdConfigInfoData;
import com.beltelio.yiquapp.beaninfo.equalizer.EqConfigInfo;
import com.beltelio.yiquapp.beaninfo.sleep.SleepBannerInfo;
import com.beltelio.yiquapp.beaninfo.sleep.SleepListInfo;
import com.beltelio.yiquapp.beaninfo.sleep.SleepTabItemInfo;
import com.beltelio.yiquapp.beaninfo.wallpaper.WallpaperListInfo;
import com.beltelio.yiquapp.network.download.OkhttpClientManager;
import com.beltelio.yiquapp.screenview.home.wallpaper.contract.WallPaperListView;
import com.beltelio.yiquapp.screenview.sleepmusic.SleepMusicContract;
import com.beltelio.yiquapp.utils.EqCacheUtil;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

/** Each presenter against the content server's files, then with the server stopped. */
@RunWith(RobolectricTestRunner.class)
public class PresenterTest {

    /**
     * Base URL returned by the server; expected image and music URLs are built from it, for
     * example base + "files/earbuds_12289.png".
     */
    private String base;

    @Before
    public void startServer() {
        base = ContentServer.start();
        // Has to run before any presenter is created so its requests reach this server.
        OkhttpClientManager.setBaseUrl(base);
    }

    @After
    public void stopServer() {
        // Tests that stopped the server mid-run reach this second stop as well.
        ContentServer.stop();
    }

    @Test
    public void projectInfoFromServerThenCachedEqConfigThenLoadFail() {
        Recorder view = new Recorder();
        // The project key in preferences selects the project fetched; "12289-8229" matches the
        // served image earbuds_12289.png.
        SPBelteLioUtils.getInstance().putString("KEY_DEVICE_PROJECT", "12289-8229");
        new DevicePresenter(view).refreshData();
        await(view, 1);
        ProjectBeanInfo info = view.project;
        // The served project supports smart and free-talk features but not key settings, and has
        // power number 3.
        assertTrue(info.isSupportSmart() && info.isSupportFreeTalk() && !info.isSupportKeySetting());
        assertEquals(3, info.getPowerNum());
        assertEquals(base + "files/earbuds_12289.png", info.getImageUrl());

        // The home screens keep the project's EQ config for the EQ screen.
        EqCacheUtil.setEqConfigBean(info.getEqConfig());
        // Reading back after setting checks the EQ config survives the cache round trip, down to
        // the second item's gain string.
        EqConfigInfo cached = EqCacheUtil.getEqConfigBean();
        assertEquals(2, cached.getModel());
        assertEquals("FE000204FEFE00000404", cached.getItems().get(1).getGain());

        // An unknown project has no data: the view's fail path runs.
        SPBelteLioUtils.getInstance().putString("KEY_DEVICE_PROJECT", "1-2");
        new ProjectInfoPresenter(view).refreshData();
        // The failure is the second recorded call, after the earlier setDataSuccess.
        await(view, 2);
        assertEquals("loadFail", view.calls.get(1));

        // With the server stopped even a known project fails, yet the EQ config cached earlier
        // stays at model 2.
        ContentServer.stop();
        SPBelteLioUtils.getInstance().putString("KEY_DEVICE_PROJECT", "12289-8229");
        new ProjectInfoPresenter(view).refreshData();
        await(view, 3);
        assertEquals("loadFail", view.calls.get(2));
        assertEquals(2, EqCacheUtil.getEqConfigBean().getModel());
    }

    @Test
    public void adConfigAllOrByTypeThenLoadFail() {
        Recorder view = new Recorder();
        // Without a type the home presenter receives both served ads; type 4 narrows the result to
        // one.
        new HomePresenter(view).refreshData();
        await(view, 1);
        assertEquals(2, view.ads.size());
        new AdConfigPresenter(view).refreshData(4);
        await(view, 2);
        assertEquals(1, view.ads.size());
        ContentServer.stop();
        // Offline, the ad request adds loadFail as the third call.
        new AdConfigPresenter(view).refreshData(4);
        await(view, 3);
        assertEquals("loadFail", view.calls.get(2));
    }

    @Test
    public void sleepTabsAndBannersThenNetError() {
        Recorder view = new Recorder();
        new SleepMusicPresenter(view).refreshData();
        // Tabs and banners come from separate requests, so the four calls are checked as a set
        // rather than in a fixed order.
        await(view, 4);
        assertTrue(view.calls.containsAll(List.of("showLoading", "hideLoadingView", "loadTabSuccess", "setBannerSuccess")));
        assertEquals("White noise", view.tabs.get(1).getName());
        assertEquals(base + "files/waves.wav", view.banners.get(0).getMusicUrl());

        ContentServer.stop();
        view.calls.clear();
        new SleepMusicPresenter(view).refreshData();
        // showNetError appends its code with no separator, so code -1 logs as "showNetError-1".
        await(view, 3);
        assertTrue(view.calls.containsAll(List.of("showLoading", "showNetError-1", "hideBanner")));
    }

    @Test
    public void sleepListPagesThenNetError() {
        Recorder view = new Recorder();
        SleepListPresenter presenter = new SleepListPresenter(view);
        // The first page of tab 1 yields 10 tracks with more=true and refresh=true, then
        // updateHasMore true, in exactly this order.
        presenter.refreshData(1);
        await(view, 4);
        assertEquals(List.of("showLoading", "hideLoadingView", "loadRecListSuccess more=true refresh=true", "updateHasMore true"), view.calls);
        assertEquals(10, view.tracks.size());
        assertEquals("Rain", view.tracks.get(0).getName());

        // The next page adds three calls; the success at index 5 has more=false and refresh=false,
        // the tab's last page.
        presenter.loadMore();
        await(view, 7);
        assertEquals("loadRecListSuccess more=false refresh=false", view.calls.get(5));
        assertEquals("Cicadas", view.tracks.get(1).getName());

        // Another tab starts again at its first page.
        presenter.refreshData(2);
        // Switching tab reports refresh=true again, with that tab's 3 tracks.
        await(view, 10);
        assertEquals("loadRecListSuccess more=false refresh=true", view.calls.get(8));
        assertEquals(3, view.tracks.size());

        ContentServer.stop();
        // A page request while offline adds a single net-error call.
        presenter.loadMore();
        await(view, 11);
        assertEquals("showNetError-1", view.calls.get(10));
    }

    @Test
    public void wallpaperListAndItsDeviceFileThenNetError() throws Exception {
        List<String> calls = new ArrayList<>();
        List<WallpaperListInfo> got = new ArrayList<>();
        // The wallpaper presenter has its own view contract, so this anonymous view records into
        // local lists instead of the Recorder.
        WallPaperListView view = new WallPaperListView() {
            public void loadRecListSuccess(List<WallpaperListInfo> list, boolean more, boolean first, boolean clear) {
                got.addAll(list);
                calls.add("loadRecListSuccess");
            }
            public void updateHasMore(boolean hasMore) { calls.add("updateHasMore " + hasMore); }
            public void showEmpty() { calls.add("showEmpty"); }
            public void showNetError(int code) { calls.add("showNetError" + code); }
            public void showLoading() { calls.add("showLoading"); }
            public void hideLoadingView() { calls.add("hideLoadingView"); }
        };
        new ListPresenter(view).refreshData();
        await(calls, 4);
        // got gathers every list passed to loadRecListSuccess; the served list has three
        // wallpapers.
        assertEquals(3, got.size());
        assertEquals("102", got.get(1).getBinCode());
        // The second wallpaper carries bin code "102" and is not marked uploaded.
        assertFalse(got.get(1).isUpload());
        File bin = File.createTempFile("wallpaper", ".bin");
        // Fetches that wallpaper's device file through the same HTTP client; the served file is
        // 1024 bytes.
        OkhttpClientManager.getInstance(null).download(got.get(1).getBinUrl(), bin);
        assertEquals(1024, bin.length());

        ContentServer.stop();
        new ListPresenter(view).refreshData();
        // Offline the refresh adds two calls, the second being the net error.
        await(calls, 6);
        assertEquals("showNetError-1", calls.get(5));
    }

    private static void await(Recorder view, int calls) {
        await(view.calls, calls);
    }

    /**
     * Polls until the list holds count entries and fails after 10 s of wall-clock time, listing
     * the calls seen so far. Each pass idles the main looper so results that network threads
     * posted to it get delivered, then sleeps 5 ms.
     */
    private static void await(List<String> calls, int count) {
        long end = System.currentTimeMillis() + 10000;
        while (calls.size() < count) {
            if (System.currentTimeMillis() > end) fail("calls so far: " + calls);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * One recorder for all these view contracts: each callback appends its name, and callbacks
     * carrying data keep the latest list or project for assertions. The two setDataSuccess
     * overloads differ only in parameter type.
     */
    private static class Recorder implements DeviceContract.DeviceView, ProjectInfoContract.View, HomeContract.HomeView,
            SleepMusicContract.TabView, SleepMusicContract.BannerView, SleepMusicContract.SortListView {
        final List<String> calls = new ArrayList<>();
        ProjectBeanInfo project;
        List<AdConfigInfoData> ads;
        List<SleepTabItemInfo> tabs;
        List<SleepBannerInfo> banners;
        List<SleepListInfo> tracks;

        public void setDataSuccess(ProjectBeanInfo info, boolean isCache, boolean isRefresh) {
            project = info;
            calls.add("setDataSuccess project");
        }
        public void setDataSuccess(List<AdConfigInfoData> data, boolean isCache, boolean isRefresh) {
            ads = data;
            calls.add("setDataSuccess ads");
        }
        public void loadFail() { calls.add("loadFail"); }
        public void loadTabSuccess(List<SleepTabItemInfo> items, boolean isCache) {
            tabs = items;
            calls.add("loadTabSuccess");
        }
        public void setBannerSuccess(List<SleepBannerInfo> items, boolean isCache, boolean isRefresh) {
            banners = items;
            calls.add("setBannerSuccess");
        }
        public void hideBanner() { calls.add("hideBanner"); }
        public void loadRecListSuccess(List<SleepListInfo> list, boolean hasMore, boolean isCache, boolean isRefresh) {
            tracks = list;
            // The hasMore and refresh flags go into the entry so tests can tell pages apart.
            calls.add("loadRecListSuccess more=" + hasMore + " refresh=" + isRefresh);
        }
        public void updateHasMore(boolean hasMore) { calls.add("updateHasMore " + hasMore); }
        public void showLoading() { calls.add("showLoading"); }
        public void showEmpty() { calls.add("showEmpty"); }
        public void showNetError(int code) { calls.add("showNetError" + code); }
        public void hideLoadingView() { calls.add("hideLoadingView"); }
    }
}
