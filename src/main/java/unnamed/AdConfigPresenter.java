/*
 * Requests the ad config from the server and routes the reply to the view. Both refreshData
 * overloads build a request path and share load, which passes the reply's data list to the view on
 * success or reports failure.
 */
package unnamed;

import com.beltelio.yiquapp.base.BaseApplication;
import com.beltelio.yiquapp.beaninfo.adconfig.AdConfigInfo;
import com.beltelio.yiquapp.network.download.OkhttpClientManager;

/**
 * Loads the ad config: every ad slot, or those of one ad type.
 */
public class AdConfigPresenter {

    private final AdConfigContract.AdConfigView view;

    public AdConfigPresenter(AdConfigContract.AdConfigView view) {
        this.view = view;
    }

    public void refreshData() {
        load("api/ad/config");
    }

    public void refreshData(int adType) {
        // The type goes in as a query parameter; for adType 2 the path is api/ad/config?type=2.
        load("api/ad/config?type=" + adType);
    }

    private void load(String path) {
        OkhttpClientManager.getInstance(BaseApplication.getInstance()).requestData(path, AdConfigInfo.class,
                new OkhttpClientManager.ResultCallback<AdConfigInfo>() {
                    @Override
                    public void onSuccess(AdConfigInfo reply) {
                        // Data always comes from a fresh request here, so the flags tell the view
                        // it is not from cache and should replace what it shows.
                        view.setDataSuccess(reply.getData(), false, true);
                    }

                    @Override
                    public void onFail(int code) {
                        // The failure code is not passed on, so the view cannot tell failure
                        // causes apart.
                        view.loadFail();
                    }
                });
    }
}
