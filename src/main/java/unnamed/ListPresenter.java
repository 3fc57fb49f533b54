/*
 * Fetches the wallpaper list once per refreshData call and moves the view through its loading,
 * empty, content or error states. The whole list comes in one reply, so paging is switched off
 * after every success.
 */
package unnamed;

import com.beltelio.yiquapp.base.BaseApplication;
import com.beltelio.yiquapp.beaninfo.wallpaper.WallpaperListInfo;
import com.beltelio.yiquapp.network.base.BaseResponse;
import com.beltelio.yiquapp.network.download.OkhttpClientManager;
import com.beltelio.yiquapp.screenview.home.wallpaper.contract.WallPaperListView;
import com.beltelio.yiquapp.utils.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Loads the server's wallpaper list for the screen devices, in one page.
 */
public class ListPresenter {

    private final WallPaperListView view;

    public ListPresenter(WallPaperListView view) {
        this.view = view;
    }

    public void refreshData() {
        view.showLoading();
        OkhttpClientManager.getInstance(BaseApplication.getInstance()).requestData("api/wallpaper/list",
                new TypeToken<BaseResponse<List<WallpaperListInfo>>>() {}.getType(),
                new OkhttpClientManager.ResultCallback<BaseResponse<List<WallpaperListInfo>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<WallpaperListInfo>> reply) {
                        // An empty list shows the empty state instead of content. Either way
                        // updateHasMore(false) follows, since there is no next page to load.
                        if (CommonUtils.isEmpty(reply.getData())) {
                            view.showEmpty();
                        } else {
                            view.hideLoadingView();
                            view.loadRecListSuccess(reply.getData(), false, true, true);
                        }
                        view.updateHasMore(false);
                    }

                    @Override
                    public void onFail(int code) {
                        // On failure only the error is shown, with the request's code; the
                        // has-more flag is left as it was.
                        view.showNetError(code);
                    }
                });
    }
}
