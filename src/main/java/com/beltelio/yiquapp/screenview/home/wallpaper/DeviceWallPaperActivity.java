/*
 * Gets the charging case's EDR address from the view model and closes if it is empty. It then
 * connects to that address through BleManager2 and asks ListPresenter for the server's wallpapers,
 * which arrive in loadRecListSuccess. A ConnectEvent reporting state 1 for that address makes the
 * view model fetch the wallpapers already on the case. Tapping a wallpaper previews it. Upload
 * downloads it, and a DownloadEvent with code 0 passes the file and bin code to
 * transferScreenInfo. The view model's progress then drives the button text. Subscriptions and the
 * uploader are released in onDestroy.
 */
package com.beltelio.yiquapp.screenview.home.wallpaper;

import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseActivity;
import com.beltelio.yiquapp.beaninfo.wallpaper.WallpaperListInfo;
import com.beltelio.yiquapp.screenview.home.livelyscreen.DeviceLivelyWallPaperViewModel;
import com.beltelio.yiquapp.screenview.home.wallpaper.contract.WallPaperListView;
import com.beltelio.yiquapp.utils.ToastUtil;
import com.beltelio.yiquapp.utils.notification.NotificationCenter;
import com.beltelio.yiquapp.utils.notification.Subscriber;

import java.util.List;

import unnamed.ActivityDeviceWallpaperBinding;
import unnamed.BleManager2;
import unnamed.ConnectEvent;
import unnamed.DownloadEvent;
import unnamed.ListPresenter;
import unnamed.Resource;
import unnamed.WallPaperAdapter;
import unnamed.WallPaperUploader;

/**
 * The wallpapers of the connected earbuds' charging case (the view model's chargingCaseInfo): the
 * server's wallpapers, those on the case marked; the tapped one is previewed and uploaded to the
 * case over BleManager2, as LivelyScreenActivity does for a screen device.
 */
public class DeviceWallPaperActivity extends BaseActivity<ActivityDeviceWallpaperBinding> implements WallPaperListView {
    private DeviceLivelyWallPaperViewModel viewModel;
    private WallPaperAdapter wallPaperAdapter;
    private WallPaperUploader wallPaperUploader;
    private WallpaperListInfo selectedWallpaper;
    /**
     * The case's address; every ConnectEvent is checked against it, so events for other devices
     * are ignored.
     */
    private String address;

    private final Subscriber<ConnectEvent> connectEventSubscriber = event -> {
        // Only a state-1 event for this case fetches its wallpaper list; every other event is
        // ignored.
        if (event.connectState == 1 && address.equals(event.deviceAddress)) {
            viewModel.getDeviceLivelyScreenList(address);
        }
    };

    private final Subscriber<DownloadEvent> downloadEventSubscriber = event -> {
        // Code 0 starts the transfer with the downloaded file and the bin code of the selected
        // wallpaper; any other code shows the no-network hint.
        if (event.code == 0) {
            viewModel.transferScreenInfo(this, address, event.binPath, selectedWallpaper.getBinCode());
        } else {
            ToastUtil.show(R.string.loading_no_net_view_text_hint);
        }
    };

    @Override
    public ActivityDeviceWallpaperBinding getViewBinding() {
        return ActivityDeviceWallpaperBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        super.initView();
        viewModel = new ViewModelProvider(this).get(DeviceLivelyWallPaperViewModel.class);
        address = viewModel.getChargingCaseInfo().getEdrAddr();
        // No connected earbuds: no case to show.
        if (TextUtils.isEmpty(address)) {
            finish();
            return;
        }
        binding.titleBar.setTitle(R.string.device_wallpaper, this);
        wallPaperUploader = new WallPaperUploader(this);
        wallPaperAdapter = new WallPaperAdapter(this);
        binding.rvWallpaper.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        binding.rvWallpaper.setAdapter(wallPaperAdapter);
        // The view model gets the adapter, so the case's wallpaper list it fetches can update the
        // grid directly.
        viewModel.setWallpaperListAdapter(wallPaperAdapter);
        wallPaperAdapter.setItemClickListener(new WallPaperAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, WallpaperListInfo wallpaperListInfo) {
                selectedWallpaper = wallpaperListInfo;
                binding.ivPreview.showImgWithCache(wallpaperListInfo.getImageUrl());
            }

            @Override
            public void onSelectItemChange(boolean isUpload) {
            }
        });
        binding.btnUpload.setOnClickListener(v -> {
            // With nothing tapped yet, Upload does nothing.
            if (selectedWallpaper != null) {
                wallPaperUploader.download(selectedWallpaper);
            }
        });
        viewModel.progressData.observe(this, this::updateStateUI);
        // Both subscriptions are made before connectDevice, so the events that call leads to find
        // them registered.
        NotificationCenter.defaultCenter().subscribe(ConnectEvent.class, connectEventSubscriber);
        NotificationCenter.defaultCenter().subscribe(DownloadEvent.class, downloadEventSubscriber);
        BleManager2.getInstance().connectDevice(this, address);
        // The presenter reports back through this page's WallPaperListView methods.
        new ListPresenter(this).refreshData();
    }

    /** Running shows the percentage on the button; a stop shows Upload, or Retry and the reason. */
    private void updateStateUI(Resource<Integer> result) {
        if (result.getState() == DeviceLivelyWallPaperViewModel.STATE_RUNNING) {
            // The data is the percentage, so 42 shows "42%".
            binding.btnUpload.setText(result.getData() + "%");
        } else if (result.isSuccess()) {
            binding.btnUpload.setText(R.string.upload);
        } else {
            binding.btnUpload.setText(R.string.retry);
            if (!TextUtils.isEmpty(result.getMessage())) {
                ToastUtil.show(result.getMessage());
            }
        }
    }

    @Override
    public void loadRecListSuccess(List<WallpaperListInfo> list, boolean isHaveMore, boolean isFirst, boolean isClear) {
        // The isClear flag is passed on to the adapter; the other flags are not used.
        wallPaperAdapter.setData(list, isClear);
        wallPaperAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateHasMore(boolean hasMore) {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showNetError(int code) {
        // Every error code gets the same no-network toast.
        ToastUtil.show(R.string.loading_no_net_view_text_hint);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A turned screen hands the view model on to the new page, still listening.
        if (!isChangingConfigurations()) viewModel.release();
        // The uploader is null when the page closed early because the address was empty.
        if (wallPaperUploader != null) {
            wallPaperUploader.onDestroy();
        }
        NotificationCenter.defaultCenter().unsubscribe(ConnectEvent.class, connectEventSubscriber);
        NotificationCenter.defaultCenter().unsubscribe(DownloadEvent.class, downloadEventSubscriber);
    }
}
