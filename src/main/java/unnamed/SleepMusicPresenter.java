/*
 * refreshData sends two separate requests through one OkhttpClientManager. The tabs drive the
 * loading, empty, error and content states of the tab view. The banners only show or hide the
 * banner. The two callbacks call different view roles and share no presenter state.
 */
package unnamed;

import com.beltelio.yiquapp.base.BaseApplication;
import com.beltelio.yiquapp.beaninfo.sleep.ResponseTabInfo;
import com.beltelio.yiquapp.beaninfo.sleep.SleepBannerInfo;
import com.beltelio.yiquapp.network.base.BaseResponse;
import com.beltelio.yiquapp.network.download.OkhttpClientManager;
import com.beltelio.yiquapp.screenview.sleepmusic.SleepMusicContract;
import com.beltelio.yiquapp.utils.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Loads the sleep-music tabs and banners. The loading view shows until the tabs first arrive.
 */
public class SleepMusicPresenter {

    private final SleepMusicContract.TabView tabView;
    private final SleepMusicContract.BannerView bannerView;
    /**
     * Set by any successful tab reply, even an empty one, so later refreshes skip showLoading; a
     * failed request leaves it unchanged.
     */
    private boolean loaded;

    /**
     * The bound V extends TabView & BannerView makes the compiler require one object that
     * implements both, which is then kept under each role.
     */
    public <V extends SleepMusicContract.TabView & SleepMusicContract.BannerView> SleepMusicPresenter(V view) {
        this.tabView = view;
        this.bannerView = view;
    }

    public void refreshData() {
        if (!loaded) {
            tabView.showLoading();
        }
        OkhttpClientManager manager = OkhttpClientManager.getInstance(BaseApplication.getInstance());
        manager.requestData("api/sleep/tabs", ResponseTabInfo.class, new OkhttpClientManager.ResultCallback<ResponseTabInfo>() {
            @Override
            public void onSuccess(ResponseTabInfo reply) {
                loaded = true;
                if (CommonUtils.isEmpty(reply.getData())) {
                    tabView.showEmpty();
                } else {
                    tabView.hideLoadingView();
                    tabView.loadTabSuccess(reply.getData(), false);
                }
            }

            @Override
            public void onFail(int code) {
                tabView.showNetError(code);
            }
        });
        manager.requestData("api/sleep/banners", new TypeToken<BaseResponse<List<SleepBannerInfo>>>() {}.getType(),
                new OkhttpClientManager.ResultCallback<BaseResponse<List<SleepBannerInfo>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<SleepBannerInfo>> reply) {
                        if (CommonUtils.isEmpty(reply.getData())) {
                            bannerView.hideBanner();
                        } else {
                            bannerView.setBannerSuccess(reply.getData(), false, true);
                        }
                    }

                    @Override
                    public void onFail(int code) {
                        // A failed banner request just hides the banner; no error is shown for it.
                        bannerView.hideBanner();
                    }
                });
    }
}
