/*
 * refreshData stores the tab's sortId and asks for page 1, and loadMore asks for the page after
 * the last one that arrived. Both go through load, which requests the list with
 * OkhttpClientManager. On success it records the page, reports the tracks or the empty state, and
 * always passes hasMore on to the view. On failure it reports the error code and changes no state.
 */
package unnamed;

import com.beltelio.yiquapp.base.BaseApplication;
import com.beltelio.yiquapp.beaninfo.sleep.SleepListInfo;
import com.beltelio.yiquapp.network.base.BaseResponse;
import com.beltelio.yiquapp.network.download.OkhttpClientManager;
import com.beltelio.yiquapp.screenview.sleepmusic.SleepMusicContract;
import com.beltelio.yiquapp.utils.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Loads one tab's tracks page by page. A full page means more may follow. The loading view shows
 * until the first page arrives.
 */
public class SleepListPresenter {

    public static final int PAGE_SIZE = 10;

    private final SleepMusicContract.SortListView view;
    private int sortId;
    /**
     * Last page that arrived; it starts at 0, so a loadMore before any success asks for page 1.
     */
    private int page;
    /**
     * Set by a reply that has tracks or that is past page 1; from then on load skips showLoading.
     */
    private boolean loaded;

    public SleepListPresenter(SleepMusicContract.SortListView view) {
        this.view = view;
    }

    public void refreshData(int sortId) {
        this.sortId = sortId;
        load(1);
    }

    public void loadMore() {
        load(page + 1);
    }

    private void load(int nextPage) {
        if (!loaded) {
            view.showLoading();
        }
        String path = "api/sleep/list?sortId=" + sortId + "&page=" + nextPage + "&pageSize=" + PAGE_SIZE;
        OkhttpClientManager.getInstance(BaseApplication.getInstance()).requestData(path,
                new TypeToken<BaseResponse<List<SleepListInfo>>>() {}.getType(),
                new OkhttpClientManager.ResultCallback<BaseResponse<List<SleepListInfo>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<SleepListInfo>> reply) {
                        List<SleepListInfo> list = reply.getData();
                        // A short page ends the list: 10 tracks give true, while 7 tracks or a
                        // null list give false.
                        boolean hasMore = list != null && list.size() >= PAGE_SIZE;
                        // Set only on success, so after a failed loadMore the next call asks for
                        // the same page again.
                        page = nextPage;
                        // Only an empty first page shows the empty state; an empty later page
                        // still goes to loadRecListSuccess.
                        if (nextPage == 1 && CommonUtils.isEmpty(list)) {
                            view.showEmpty();
                        } else {
                            loaded = true;
                            view.hideLoadingView();
                            view.loadRecListSuccess(list, hasMore, false, nextPage == 1);
                        }
                        view.updateHasMore(hasMore);
                    }

                    @Override
                    public void onFail(int code) {
                        view.showNetError(code);
                    }
                });
    }
}
