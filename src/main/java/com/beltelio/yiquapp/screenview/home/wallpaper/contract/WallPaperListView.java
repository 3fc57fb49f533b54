/*
 * Callbacks a wallpaper list source uses to deliver pages of wallpapers, the has-more flag, empty,
 * network-error and loading states to a screen.
 */
package com.beltelio.yiquapp.screenview.home.wallpaper.contract;

import com.beltelio.yiquapp.beaninfo.wallpaper.WallpaperListInfo;

import java.util.List;

public interface WallPaperListView {
    void loadRecListSuccess(List<WallpaperListInfo> list, boolean isHaveMore, boolean isFirst, boolean isClear);

    void updateHasMore(boolean hasMore);

    void showEmpty();

    void showNetError(int code);

    void showLoading();

    void hideLoadingView();
}
