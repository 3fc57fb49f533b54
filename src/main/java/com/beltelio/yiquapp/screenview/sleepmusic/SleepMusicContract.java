/*
 * Declares the view callbacks that drive the sleep music screen in three parts: a tab strip, a
 * banner and a sorted list. Each success callback gets an isCache flag. The banner and list
 * callbacks also get isRefresh, and the list callback gets hasMore. The tab and list views also
 * take loading, empty and network error states, and the error state carries an int code.
 */
package com.beltelio.yiquapp.screenview.sleepmusic;

import com.beltelio.yiquapp.beaninfo.sleep.SleepBannerInfo;
import com.beltelio.yiquapp.beaninfo.sleep.SleepListInfo;
import com.beltelio.yiquapp.beaninfo.sleep.SleepTabItemInfo;

import java.util.List;

public interface SleepMusicContract {

    interface TabView {
        void loadTabSuccess(List<SleepTabItemInfo> items, boolean isCache);

        void showLoading();

        void showEmpty();

        void showNetError(int code);

        void hideLoadingView();
    }

    interface BannerView {
        void setBannerSuccess(List<SleepBannerInfo> items, boolean isCache, boolean isRefresh);

        void hideBanner();
    }

    interface SortListView {
        void loadRecListSuccess(List<SleepListInfo> playList, boolean hasMore, boolean isCache, boolean isRefresh);

        void updateHasMore(boolean hasMore);

        void showLoading();

        void showEmpty();

        void showNetError(int code);

        void hideLoadingView();
    }
}
