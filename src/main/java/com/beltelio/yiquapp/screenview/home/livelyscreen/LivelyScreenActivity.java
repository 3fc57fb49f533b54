/*
 * Lets the user choose wallpapers and send them to one of two child display devices linked to a
 * main device address passed in the intent. initView loads the stored device record, subscribes to
 * connect and download events, loads the wallpaper list through ListPresenter, then builds the UI
 * and observes the view model. The selected tab (isSelectOne) decides which child address the
 * upload, delete, connect and pairing actions use. An upload click asks WallPaperUploader to
 * download; the DownloadEvent subscriber then starts transferScreenInfo, and the view model's
 * progressData drives the progress panel through updateStateUI. The shared isUploading flag blocks
 * tab switches, item clicks and photo actions while a transfer runs.
 */
package com.beltelio.yiquapp.screenview.home.livelyscreen;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseActivity;
import com.beltelio.yiquapp.beaninfo.wallpaper.WallpaperListInfo;
import com.beltelio.yiquapp.component.LoadingView;
import com.beltelio.yiquapp.component.dialog.CancelWallPaperDialog;
import com.beltelio.yiquapp.component.dialog.ExitWallPaperDialog;
import com.beltelio.yiquapp.component.dialog.PhoneSelectDialog;
import com.beltelio.yiquapp.component.dialog.WqDialog;
import com.beltelio.yiquapp.database.livelydevice.LivelyDeviceInfo;
import com.beltelio.yiquapp.database.livelydevice.LivelyDeviceInfoDao;
import com.beltelio.yiquapp.database.livelydevice.LivelyDeviceInfoDatabase;
import com.beltelio.yiquapp.network.base.BaseCacheUtils;
import com.beltelio.yiquapp.network.cache.CacheKeyEnum;
import com.beltelio.yiquapp.screenview.home.wallpaper.contract.WallPaperListView;
import com.beltelio.yiquapp.utils.CommonUtils;
import com.beltelio.yiquapp.utils.GsonUtils;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;
import com.beltelio.yiquapp.utils.notification.NotificationCenter;
import com.beltelio.yiquapp.utils.notification.Subscriber;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

import java.util.List;

import unnamed.ActivityLivelyScreenBinding;
import unnamed.BleManager2;
import unnamed.ConnectEvent;
import unnamed.CropHelper;
import unnamed.DownloadEvent;
import unnamed.ListPresenter;
import unnamed.Resource;
import unnamed.ResultCallback;
import unnamed.UiThreadUtils;
import unnamed.WallPaperAdapter;
import unnamed.WallPaperUploader;

/**
 * Receives list results from ListPresenter as a WallPaperListView, retry taps from the loading
 * view through LoadingView.CallBack, and crop results through UCropFragmentCallback.
 */
public class LivelyScreenActivity extends BaseActivity<ActivityLivelyScreenBinding> implements WallPaperListView, LoadingView.CallBack, UCropFragmentCallback {
    /**
     * Intent extra holding the main device address. initView closes the page at once when this
     * extra is missing or empty.
     */
    public static final String EXTRA_MAIN_DEVICE_ADDRESS = "mainDeviceAddress";
    private ListPresenter listPresenter;
    private DeviceLivelyWallPaperViewModel wallPaperViewModel;
    private CropHelper cropHelper;
    //recyclerView
    private RecyclerView recyclerView;
    private WallPaperAdapter wallPaperAdapter;
    /**
     * Set to true by a successful DownloadEvent. It is set back to false by a stopped, idle or
     * cancelled state in updateStateUI, or by any ConnectEvent. Each change is copied into the
     * adapter with setStateLoading.
     */
    private boolean isUploading = false;
    private LivelyDeviceInfoDao deviceInfoDao;
    /**
     * Stored row for mainDeviceAddress. It stays null until a child device has been saved for it,
     * and while it is null the upload and delete buttons do nothing and the disconnected layout is
     * shown.
     */
    private LivelyDeviceInfo deviceInfo;
    private String mainDeviceAddress;

    @Override
    public ActivityLivelyScreenBinding getViewBinding() {
        return ActivityLivelyScreenBinding.inflate(getLayoutInflater());
    }

    /**
     * Created in initUI. Its cropImagePath is set in onCropFinish and cleared when a list
     * wallpaper is picked.
     */
    WallPaperUploader wallPaperUploader;
    /**
     * Set by a list item click and cleared by checkDeviceConnectState. Upload and delete do
     * nothing while it is null.
     */
    WallpaperListInfo selectedWallpaper;

    /**
     * Shared by the back arrow; onBackPressed applies the same rule. During a transfer, leaving
     * goes through a confirmation dialog instead of closing straight away.
     */
    private void backAction() {
        //如果正在上传，则弹窗提醒退出后上传中断
        if (isUploading) {
            showBackDialog();
        } else {
            finish();
        }
    }

    /**
     * Acts only on a wallpaper already marked as uploaded. The loading dialog shown here is hidden
     * by the transferResult observer in addObserver.
     */
    private void handleDeleteClick(String macAddress) {

        if (!isFinishing() && selectedWallpaper != null && selectedWallpaper.isUpload()) {
            showLoadingDialog(getString(R.string.loading_view_text_hint));
            wallPaperViewModel.deleteLivelyScreen(macAddress, selectedWallpaper.getBinCode());
        }

    }

    /**
     * Starts only the download step. The transfer to the device begins in downloadEventSubscriber
     * once the download reports back, and that subscriber also hides this loading dialog.
     */
    private void handleUploadClick(String macAddress) {
        if (!isFinishing() && selectedWallpaper != null) {
            showLoadingDialog(getString(R.string.loading_view_text_hint));
            wallPaperUploader.download(selectedWallpaper);
        }
    }

    private WqDialog dialog;
    /**
     * Built lazily and reused while not null. dismissDisConnectDialog resets it to null, so the
     * next disconnect builds a fresh dialog.
     */
    private WqDialog disConnectDialog;

    /**
     * Subscribed strongly in initView and removed in onDestroy. A connectState of 1 is handled as
     * a connection; any other value is handled as a disconnect.
     */
    private final Subscriber<ConnectEvent> connectEventSubscriber = new Subscriber<ConnectEvent>() {
        @Override
        public void onEvent(ConnectEvent connectMessageEvent) {

            // The child is saved before deviceInfo is read again, so the fresh row already holds
            // the new address. For example, on the first connect with no stored row,
            // saveChildDevice inserts one and the read that follows returns it instead of null.
            if (connectMessageEvent.connectState == 1) {
                saveChildDevice(connectMessageEvent.deviceAddress, connectMessageEvent.deviceName);
                deviceInfo = deviceInfoDao.getDeviceByAddress(mainDeviceAddress);
                binding.layoutDisconnected.setVisibility(View.GONE);
                binding.layoutConnected.setVisibility(View.VISIBLE);
                wallPaperViewModel.createBond(connectMessageEvent.deviceAddress);


                // The list, info and time queries are sent 1000 ms after createBond rather than
                // straight away.
                UiThreadUtils.getUiThreadHandler().postDelayed(() -> {
                    wallPaperViewModel.getDeviceLivelyScreenList(connectMessageEvent.deviceAddress);
                    wallPaperViewModel.getDeivceInfo(connectMessageEvent.deviceAddress);
                    wallPaperViewModel.syncTime(connectMessageEvent.deviceAddress);
                }, 1000);

            } else if (deviceInfo != null) {
                // A disconnect changes the layout only when the address belongs to the selected
                // tab. For example, with tab two selected, a drop of device one leaves the
                // connected panel as it is.
                if (isSelectOne) {

                    if (deviceInfo.getDeviceAddressOne().equals(connectMessageEvent.deviceAddress)) {
                        binding.layoutDisconnected.setVisibility(View.VISIBLE);
                        binding.layoutConnected.setVisibility(View.GONE);
                    }

                } else {

                    if (deviceInfo.getDeviceAddressTwo().equals(connectMessageEvent.deviceAddress)) {
                        binding.layoutDisconnected.setVisibility(View.VISIBLE);
                        binding.layoutConnected.setVisibility(View.GONE);
                    }

                }
            }

            // Every connect event, whether a connection or a drop, ends the upload state, resets
            // the upload panel and hides any loading dialog, including the connecting dialog shown
            // by checkDeviceConnectState.
            isUploading = false;
            wallPaperAdapter.setStateLoading(isUploading);

            //初始化上传界面
            initUpView();

            hideLoadingDialog();

        }
    };

    /**
     * A code of 0 counts as a finished download, and the bin file is then sent to the child
     * address of the selected tab using the selected wallpaper's bin code. Any other code shows
     * the no-network toast.
     */
    private final Subscriber<DownloadEvent> downloadEventSubscriber = new Subscriber<DownloadEvent>() {
        @Override
        public void onEvent(DownloadEvent downloadMessageEvent) {
            if (downloadMessageEvent.code == 0) {

                if (deviceInfo != null) {

                    // The flag is raised before the transfer call, so further clicks are ignored
                    // from this point.
                    isUploading = true;
                    wallPaperAdapter.setStateLoading(isUploading);
                    if (isSelectOne) {
                        wallPaperViewModel.transferScreenInfo(LivelyScreenActivity.this, deviceInfo.getDeviceAddressOne(), downloadMessageEvent.binPath, selectedWallpaper.getBinCode());
                    } else {
                        wallPaperViewModel.transferScreenInfo(LivelyScreenActivity.this, deviceInfo.getDeviceAddressTwo(), downloadMessageEvent.binPath, selectedWallpaper.getBinCode());

                    }
                }

            } else {
                ToastUtils.showShort(R.string.loading_no_net_view_text_hint);
            }
            // Runs in both branches, closing the dialog opened by handleUploadClick.
            hideLoadingDialog();
        }
    };
    /**
     * Makes sure that only the first clearing page with items is written to the cache in the life
     * of this page.
     */
    private boolean listCached = false;

    @Override
    public void loadRecListSuccess(List<WallpaperListInfo> list, boolean isHaveMore, boolean isFirst, boolean isClear) {
        // A null or empty page leaves the adapter and the cache unchanged.
        if (!CommonUtils.isEmpty(list)) {

            if (isClear && !listCached) {
                //保存缓存
                String json = GsonUtils.toJson(list);
                BaseCacheUtils.putToCache(CacheKeyEnum.WALLPAPER_LIST_CACHE_KEY.getKey(), json);
                listCached = true;
            }
            setAdapterData(list, isClear);

        }


    }

    @Override
    public void updateHasMore(boolean hasMore) {

    }

    /**
     * After setData the whole list is redrawn; the adapter uses stable ids, set in
     * setServiceImgAdapter.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void setAdapterData(List<WallpaperListInfo> listInfo, boolean isClear) {
        wallPaperAdapter.setData(listInfo, isClear);
        wallPaperAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadingProgress(boolean isLoading) {
        // Only logs the flag; no view changes here.
        LogUtils.i("是否在裁剪图片----> " + isLoading);
    }

    @Override
    public void showEmpty() {
        binding.loadingView.showNoDataView();
    }

    @Override
    public void showNetError(int code) {
        binding.loadingView.showNoNetView();
    }

    @Override
    public void showLoading() {
        binding.loadingView.showLoadingView();
    }

    @Override
    public void hideLoadingView() {
        // Checks binding for null before hiding the loading view.
        if (binding != null) {
            binding.loadingView.hide();
            binding.loadingView.hideAllView();
        }
    }

    @Override
    public void onRetry() {
        // Called by the loading view's retry; the reload reaches the adapter again through
        // loadRecListSuccess.
        if (listPresenter != null) {
            listPresenter.refreshData();
        }
    }

    /**
     * Confirming cancels the running transfer first and then closes the page.
     */
    private void showBackDialog() {

        new ExitWallPaperDialog(this, new ExitWallPaperDialog.OnClickListListener() {
            @Override
            public void onOk() {
                wallPaperViewModel.cancelTransfer();

                finish();
            }
        }).show();

    }

    /**
     * Opened from the cancel-upload button. Confirming has the same effect as showBackDialog: the
     * transfer is cancelled and the page closes.
     */
    private void showCancelDialog() {

        new CancelWallPaperDialog(this, new CancelWallPaperDialog.OnClickListListener() {
            @Override
            public void onOk() {
                wallPaperViewModel.cancelTransfer();

                finish();
            }
        }).show();

    }

    /**
     * True selects tab one and deviceAddressOne, false selects tab two and deviceAddressTwo. It
     * also decides which slot saveChildDevice fills and which flag the pairing page receives.
     */
    private boolean isSelectOne = true;

    /**
     * Hides the progress and crop panels and resets the bar to 0 and "0%". With isDeleted true,
     * the delete button is shown in place of the upload button.
     */
    private void initUpView(boolean isDeleted) {
        binding.layoutUploading.setVisibility(View.GONE);
        binding.progressUpload.setVisibility(View.GONE);
        binding.progressUpload.setProgress(0);
        binding.progressUpload.setText("0%");
        binding.tvUploading.setVisibility(View.GONE);
        binding.layoutCrop.setVisibility(View.GONE);
        if (isDeleted) {
            binding.btnDelete.setVisibility(View.VISIBLE);
            binding.btnUpload.setVisibility(View.GONE);
        } else {
            binding.btnUpload.setVisibility(View.VISIBLE);
            binding.btnUpload.setText(getString(R.string.upload));
            binding.btnDelete.setVisibility(View.GONE);
        }
        binding.btnCancelUpload.setVisibility(View.GONE);
    }

    /**
     * Must run after the view model exists, because setServiceImgAdapter passes the adapter to it.
     * The adapter must also be created before its click listener is set and before
     * checkDeviceConnectState resets it.
     */
    private void initUI() {
        recyclerView = binding.rvWallpaper;

        binding.loadingView.setLoadingViewCallBack(this);

        wallPaperUploader = new WallPaperUploader(this);

        cropHelper = new CropHelper();

        //初始化服务端图片列表Adapter
        setServiceImgAdapter();

        binding.tvConnectTip.setText(getString(R.string.string_lively_connect_tip, "1"));

        binding.tvTitle.setText(R.string.mine_wallpaper);

        // Read once here and captured by both tab listeners, which compare it with "dark" to pick
        // the text colour of the tab that is not selected.
        String theme = SPBelteLioUtils.getInstance().getString("THEMES");

        binding.tvScreenOne.setTextColor(getColor(R.color.base_common_white));


        // At start-up this either shows the connected panel for tab one or starts connecting to
        // its stored address.
        checkDeviceConnectState(isSelectOne);

        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backAction();
            }
        });

        wallPaperAdapter.setItemClickListener(new WallPaperAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, WallpaperListInfo wallpaperListInfo) {
                LogUtils.i("点击服务端壁纸----->  " + wallpaperListInfo);
                // Clicks are ignored during a transfer, so the selection cannot change while a bin
                // is being sent.
                if (isUploading) return;

                //重置上传面板
                initUpView();

                if (wallpaperListInfo != null) {

                    //壁纸已经上传过，显示删除面板
                    if (wallpaperListInfo.isUpload()) {
                        binding.btnDelete.setVisibility(View.VISIBLE);
                        binding.btnUpload.setVisibility(View.GONE);

                    }

                    //显示选中壁纸的预览图
                    binding.ivPreview.showImgWithCache(wallpaperListInfo.getImageUrl());
                    // The preview no longer shows the cropped photo, so it is not uploaded.
                    wallPaperUploader.cropImagePath = null;

                    // Stored last; the upload and delete buttons read this selection.
                    selectedWallpaper = wallpaperListInfo;
                }
            }

            @Override
            public void onSelectItemChange(boolean isUpload) {
                if (isUpload) {
                    binding.btnDelete.setVisibility(View.VISIBLE);
                    binding.btnUpload.setVisibility(View.GONE);
                } else {
                    binding.btnDelete.setVisibility(View.GONE);
                    binding.btnUpload.setVisibility(View.VISIBLE);
                }
            }
        });

        binding.btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a stored device row there is no address to check, so the click does
                // nothing.
                if (deviceInfo == null) return;

                //判断设备是否已经连接
                BluetoothDevice device = BleManager2.getInstance().getConnectDevice(isSelectOne ? deviceInfo.getDeviceAddressOne() : deviceInfo.getDeviceAddressTwo());
                // A null device from getConnectDevice is handled as a disconnect.
                // showDisConnectDialog then also cancels any transfer.
                boolean isConnected = device != null;
                LogUtils.i("点击壁纸上传---> isConnected : " + isConnected);
                if (!isConnected) {
                    LogUtils.e("【提示】", "设备已经断开-------");
                    showDisConnectDialog();//提示设备断开

                } else if (!isUploading) {
                    //开始上传
                    handleUploadClick(device.getAddress());
                } else {
                    LogUtils.e("【提示】", "正在上传壁纸中-------");

                }

            }
        });

        binding.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same connection check as the upload button, then deletes from the
                // connected device when no transfer is running.
                if (deviceInfo == null) return;

                //判断设备是否已经连接
                BluetoothDevice device = BleManager2.getInstance().getConnectDevice(isSelectOne ? deviceInfo.getDeviceAddressOne() : deviceInfo.getDeviceAddressTwo());
                boolean isConnected = device != null;
                LogUtils.i("点击壁纸上传---> isConnected : " + isConnected);
                if (!isConnected) {
                    LogUtils.e("【提示】", "设备已经断开-------");
                    showDisConnectDialog();//提示设备断开

                } else if (!isUploading) {
                    handleDeleteClick(device.getAddress());
                } else {
                    LogUtils.e("【提示】", "正在上传壁纸中-------");
                }

            }
        });

        binding.btnCancelUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming this dialog cancels the transfer and closes the page, not just the
                // upload.
                showCancelDialog();//取消上传
            }
        });

        //1.打开手机相册选择
        binding.btnSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a new photo is blocked during a transfer.
                if (isUploading) return;

                new PhoneSelectDialog(new PhoneSelectDialog.PhoneSelectDialogCallBack() {
                    @Override
                    public void selectPhone() {
                        // A picked gallery image is handled in onActivityResult, which acts only
                        // on request code 1 with RESULT_OK.
                        cropHelper.openSystem(LivelyScreenActivity.this);
                    }

                    @Override
                    public void takePhone() {
                        cropHelper.openSystemPhone(LivelyScreenActivity.this, new ResultCallback<String>() {
                            @Override
                            public void onResult(String result) {
                                // The camera path only reveals the crop layout here, whatever the
                                // result string is.
                                binding.layoutCrop.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }).show(getSupportFragmentManager(), "LivelyScreenActivity");
            }
        });

        //2.关闭裁剪界面
        binding.btnCloseCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUploading) return;

                // Removes the crop fragment and hides its panel without changing the preview or
                // the stored crop path.
                cropHelper.removeFragmentFromScreen(LivelyScreenActivity.this);
                binding.layoutCrop.setVisibility(View.GONE);

            }
        });

        //3.保存图片裁剪区域
        binding.btnSaveCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUploading) return;

                // The crop panel stays visible here; onCropFinish hides it once a crop result
                // arrives.
                cropHelper.saveCropImg();
                binding.layoutCrop.setVisibility(View.VISIBLE);
            }
        });

        binding.progressUpload.isEnable = false;


        //切换壁纸1还是2，本地选中的选项卡显示
        binding.tvScreenOne.setOnClickListener(v -> {
            // Tab switching is blocked while uploading, because the target address comes from
            // isSelectOne.
            if (isUploading) return;

            // In the dark theme both tab labels stay white. Otherwise the selected tab is white
            // and the other is black. In both cases only the selected tab gets the purple
            // background.
            if (theme.equals("dark")) {
                binding.tvScreenOne.setTextColor(getColor(R.color.base_common_white));
                binding.tvScreenTwo.setTextColor(getColor(R.color.base_common_white));
            } else {
                binding.tvScreenOne.setTextColor(getColor(R.color.base_common_white));
                binding.tvScreenTwo.setTextColor(Color.BLACK);
            }

            binding.tvScreenOne.setBackgroundResource(R.drawable.btn_base_purple);
            binding.tvScreenTwo.setBackgroundColor(Color.TRANSPARENT);


            binding.tvConnectTip.setText(getString(R.string.string_lively_connect_tip, "1"));
            isSelectOne = true;

            // Called after the flag is updated, so the new tab's device is checked and the list
            // and preview are reset.
            checkDeviceConnectState(true);
        });
        binding.tvScreenTwo.setOnClickListener(v -> {
            if (isUploading) return;

            if (theme.equals("dark")) {
                binding.tvScreenTwo.setTextColor(getColor(R.color.base_common_white));
                binding.tvScreenOne.setTextColor(getColor(R.color.base_common_white));
            } else {
                binding.tvScreenTwo.setTextColor(getColor(R.color.base_common_white));
                binding.tvScreenOne.setTextColor(Color.BLACK);
            }

            binding.tvScreenTwo.setBackgroundResource(R.drawable.btn_base_purple);
            binding.tvScreenOne.setBackgroundColor(Color.TRANSPARENT);

            binding.tvConnectTip.setText(getString(R.string.string_lively_connect_tip, "2"));
            isSelectOne = false;

            checkDeviceConnectState(false);


        });


        //跳转配对界面
        binding.btnPairDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag tells the pairing page which slot to fill. The later ConnectEvent saves
                // the device into the slot that isSelectOne names at the moment the event arrives.
                Intent intent = new Intent(LivelyScreenActivity.this, LivelyAddDeviceActivity.class);
                if (isSelectOne) {//去配对蓝牙第一个
                    intent.putExtra("isSelectOne", true);
                } else {//去配对蓝牙第二个
                    intent.putExtra("isSelectOne", false);
                }
                startActivity(intent);

            }
        });

    }

    /**
     * The parameter shadows the field of the same name. With no stored row, only the disconnected
     * layout is shown. Otherwise every wallpaper is marked as not uploaded, the preview and
     * selection are cleared, and the chosen slot is either queried, if it is connected, or a
     * connection is started. The result of that connection arrives as a ConnectEvent.
     */
    private void checkDeviceConnectState(boolean isSelectOne) {
        if (deviceInfo == null) {
            binding.layoutDisconnected.setVisibility(View.VISIBLE);
            binding.layoutConnected.setVisibility(View.GONE);
            return;
        }

        //重置所有壁纸为未上传状态
        if (wallPaperAdapter != null) wallPaperAdapter.setAllNotUpload();

        //清除预览图片
        binding.ivPreview.showImgWithCache("");

        //清空选中的壁纸
        selectedWallpaper = null;

        if (isSelectOne) {
            //判断设备是否连接/

            BluetoothDevice device = BleManager2.getInstance().getConnectDevice(deviceInfo.getDeviceAddressOne());

            if (device != null) {

                binding.layoutDisconnected.setVisibility(View.GONE);
                binding.layoutConnected.setVisibility(View.VISIBLE);

                //1.修改上传状态
                initUpView(false);

                //2.查询设备上的屏幕数据
                wallPaperViewModel.getDeviceLivelyScreenList(device.getAddress());

            } else {
                binding.layoutDisconnected.setVisibility(View.VISIBLE);
                binding.layoutConnected.setVisibility(View.GONE);
                // A slot that was never paired has an empty address, so no connection is tried and
                // the page stays on the disconnected layout with its pair button.
                if (!TextUtils.isEmpty(deviceInfo.getDeviceAddressOne())) {
                    showLoadingDialog(getString(R.string.status_connecting));
                    BleManager2.getInstance().connectDevice(this, deviceInfo.getDeviceAddressOne());
                }
            }


        } else {

            //判断设备是否连接/
            BluetoothDevice device = BleManager2.getInstance().getConnectDevice(deviceInfo.getDeviceAddressTwo());
            if (device != null) {

                binding.layoutDisconnected.setVisibility(View.GONE);
                binding.layoutConnected.setVisibility(View.VISIBLE);

                //1.修改上传状态
                initUpView(false);

                //2.查询设备上的屏幕数据
                wallPaperViewModel.getDeviceLivelyScreenList(device.getAddress());


            } else {
                binding.layoutDisconnected.setVisibility(View.VISIBLE);
                binding.layoutConnected.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(deviceInfo.getDeviceAddressTwo())) {
                    showLoadingDialog(getString(R.string.status_connecting));
                    BleManager2.getInstance().connectDevice(this, deviceInfo.getDeviceAddressTwo());
                }
            }


        }
    }

    private void initUpView() {
        // Shorthand that always shows the upload button, not the delete button.
        initUpView(false);
    }

    //保存配对的子设备，没有主设备记录时新建，否则更新对应的子设备
    private void saveChildDevice(String deviceAddress, String deviceName) {
        // Nothing is saved unless both the address and the name are non-empty.
        if (!TextUtils.isEmpty(deviceAddress) && !TextUtils.isEmpty(deviceName)) {
            if (deviceInfoDao.getDeviceByAddress(mainDeviceAddress) == null) {
                // With no row yet and tab two selected, this inserts (main, "", address, "", name,
                // ""), so only the second slot is filled.
                LivelyDeviceInfo info = isSelectOne
                        ? new LivelyDeviceInfo(mainDeviceAddress, deviceAddress, "", deviceName, "", "")
                        : new LivelyDeviceInfo(mainDeviceAddress, "", deviceAddress, "", deviceName, "");
                deviceInfoDao.insertDeviceDB(info);
            } else if (isSelectOne) {
                // An existing row has only the current tab's slot replaced; the other child stays
                // as it was.
                deviceInfoDao.updateLivelyOneByMainAddress(mainDeviceAddress, deviceAddress, deviceName);
            } else {
                deviceInfoDao.updateLivelyTwoByMainAddress(mainDeviceAddress, deviceAddress, deviceName);
            }
        }
    }


    private void upLoadingView() {
        // Called on every running-state update, so the progress panel and cancel button stay
        // visible for the whole transfer.
        binding.layoutUploading.setVisibility(View.VISIBLE);
        binding.progressUpload.setVisibility(View.VISIBLE);
        binding.tvUploading.setVisibility(View.VISIBLE);
        binding.btnUpload.setVisibility(View.GONE);
        binding.btnCancelUpload.setVisibility(View.VISIBLE);
    }

    /**
     * With isFinish true, the selected wallpaper is marked as uploaded and the delete button
     * replaces the upload button. With false, the upload button returns labelled as a retry. The
     * keep-screen-on flag is cleared in both cases.
     */
    private void upLoadingFinish(boolean isFinish) {
        binding.layoutUploading.setVisibility(View.GONE);
        binding.progressUpload.setVisibility(View.GONE);
        binding.progressUpload.setProgress(0);
        binding.tvUploading.setVisibility(View.GONE);
        binding.btnCancelUpload.setVisibility(View.GONE);
        if (isFinish) {
            binding.btnUpload.setVisibility(View.GONE);
            binding.btnUpload.setText(getString(R.string.upload));
            binding.btnDelete.setVisibility(View.VISIBLE);
            selectedWallpaper.setUpload(true);
        } else {
            binding.btnUpload.setVisibility(View.VISIBLE);
            binding.btnUpload.setText(getString(R.string.retry));
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    private void setServiceImgAdapter() {

        // Two-column vertical staggered grid.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();

        // Change animations are turned off so that redrawing items after state changes does not
        // cross-fade them.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        wallPaperAdapter = new WallPaperAdapter(this);

        wallPaperAdapter.setStateLoading(isUploading);
        wallPaperAdapter.setHasStableIds(true);
        recyclerView.setAdapter(wallPaperAdapter);

        // The view model receives the adapter it will update.
        wallPaperViewModel.setWallpaperListAdapter(wallPaperAdapter);
    }

    private void showDisConnectDialog() {

        if (isFinishing()) return;

        // Any running transfer is cancelled before the user is told the device dropped.
        wallPaperViewModel.cancelTransfer();

        if (disConnectDialog == null) {
            disConnectDialog = new WqDialog.Builder()
                    .title(getString(R.string.upload_failed))
                    .content(getString(R.string.device_dis_connect_upload_fail))
                    .cancel(true)
                    .left(getString(R.string.cancel))
                    .leftColor(getResources().getColor(R.color.gray_d4d4d4))
                    .right(getString(R.string.confirm))
                    .rightColor(getResources().getColor(R.color.white))
                    .leftClickListener((view, dialogFragment) -> {
                        // Cancel only closes the dialog; confirm also closes the page.
                        dismissDisConnectDialog();
                    })
                    .rightClickListener((view, dialogFragment) -> {
                        dismissDisConnectDialog();
                        disConnectDialog = null;
                        finish();
                    })
                    .build();
        }

        if (!disConnectDialog.isShow()) {
            disConnectDialog.show(getSupportFragmentManager(), "disConnectDialog_dialog");
        }
    }

    /**
     * Dismisses the dialog only when it is showing and the page is not destroyed. The reference is
     * cleared either way.
     */
    private void dismissDisConnectDialog() {
        if (disConnectDialog != null) {
            if (disConnectDialog.isShow()) {
                //Dialog已显示
                if (!isDestroyed()) {
                    disConnectDialog.dismiss();
                }
            }
            disConnectDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //手机图片库图片
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri uri = data.getData();
            if (uri != null) {
                LogUtils.i("选择图片库的照片路径---> " + uri);
                //设置裁剪View
                cropHelper.startCrop(this, uri, R.id.activity_wallpaper_image_crop_view);

                binding.layoutCrop.setVisibility(View.VISIBLE);

            } else {
                LogUtils.e("选择图片库的照片路径---", " 错误---");
            }
        }

        //裁剪出错
        if (resultCode == UCrop.RESULT_ERROR) {
            LogUtils.e("选择图片库的照片路径---", " resultCode---> " + resultCode);
        }

    }

    /**
     * The order matters: the view model is created first because initUI hands it the adapter. The
     * page closes early without a main address, and then the device row is read, events are
     * subscribed, the list load is started, and the UI and observers are set up.
     */
    @Override
    public void initView() {
        super.initView();

        wallPaperViewModel = new ViewModelProvider(this).get(DeviceLivelyWallPaperViewModel.class);

        mainDeviceAddress = getIntent().getStringExtra(EXTRA_MAIN_DEVICE_ADDRESS);

        // The early return skips all later setup, including both subscriptions and initUI.
        if (TextUtils.isEmpty(mainDeviceAddress)) {//直接关闭
            finish();
            return;
        }

        //获取设备信息
        deviceInfoDao = LivelyDeviceInfoDatabase.getDatabase(this).deviceInfoDao();
        deviceInfo = deviceInfoDao.getDeviceByAddress(mainDeviceAddress);

        // From here connect and download results reach the two subscribers above until onDestroy
        // removes them.
        NotificationCenter.defaultCenter().subscribeStrongly(ConnectEvent.class, connectEventSubscriber);

        NotificationCenter.defaultCenter().subscribe(DownloadEvent.class, downloadEventSubscriber);


        listPresenter = new ListPresenter(this);
        // Results come back to loadRecListSuccess, and failures come back to showEmpty or
        // showNetError.
        listPresenter.refreshData();


        // The binding already exists at this point, so the upload panel can be reset before the
        // rest of the UI is wired.
        initUpView();

        initUI();

        addObserver();

        startNotifyService(true);

    }

    private void startNotifyService(boolean isDelay) {

    }

    private void addObserver() {
        // Upload progress and terminal states come in through updateStateUI.
        wallPaperViewModel.progressData.observe(this, this::updateStateUI);

        wallPaperViewModel.transferResult.observe(this, deleted -> {
            // A true result means a delete succeeded: the selection is marked as not uploaded and
            // the panel goes back to the upload button. The loading dialog from handleDeleteClick
            // closes in every case.
            if (deleted) {//删除成功
                selectedWallpaper.setUpload(false);
                initUpView();
            }
            hideLoadingDialog();
        });


    }

    /**
     * A running state shows the panel and applies any data of 0 or more; for example, 42 sets the
     * bar to 42 and the text to "42%". A stopped state either finishes or offers a retry. Idle and
     * cancelled states reset the panel.
     */
    private void updateStateUI(Resource<Integer> uploadStateResult) {
        if (uploadStateResult == null) return;

        LogUtils.d("更新设备信息", "updateStateUI---code : " + uploadStateResult.getCode() + ", msg : " + uploadStateResult.getMessage());
        switch (uploadStateResult.getState()) {
            case DeviceLivelyWallPaperViewModel.STATE_RUNNING://传输继续
                LogUtils.i("更新设备信息---传输状态----");
                upLoadingView();
                if (uploadStateResult.getData() != null) {
                    int dataResult = uploadStateResult.getData();
                    if (dataResult >= 0) {
                        binding.progressUpload.setProgress(dataResult);
                        binding.progressUpload.setText(dataResult + "%");
                    }
                }
                break;
            case DeviceLivelyWallPaperViewModel.STATE_STOPPED://传输停止
                LogUtils.i("更新设备信息---传输停止状态----");
                if (uploadStateResult.isSuccess()) {
                    LogUtils.i("更新设备信息---成功----");
                    upLoadingFinish(true);
                } else {
                    LogUtils.i("更新设备信息---失败----");
                    // A failure that arrives when no upload is flagged leaves the panel as it is
                    // and shows no toast.
                    if (isUploading) {
                        upLoadingFinish(false);
                        if (!TextUtils.isEmpty(uploadStateResult.getMessage())) {
                            // The failure message appears as a centred toast with a white
                            // background; an empty message shows nothing.
                            ToastUtils.make().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0)
                                    .setBgColor(getColor(R.color.white))
                                    .setTextColor(getColor(R.color.text_important_color))
                                    .show(uploadStateResult.getMessage());
                        }
                    }
                }
                // The stopped state clears the flag on success and on failure alike.
                isUploading = false;
                break;
            case DeviceLivelyWallPaperViewModel.STATE_IDLE://空闲
                LogUtils.i("更新设备信息---空闲状态----");
                isUploading = false;
                initUpView();
                break;
            case DeviceLivelyWallPaperViewModel.STATE_CANCELLED://传输被取消
                LogUtils.i("更新设备信息---传输被取消状态----");
                isUploading = false;
                initUpView();
                break;
        }

        // The adapter is synced with the flag after every handled state, including states that
        // left it unchanged.
        wallPaperAdapter.setStateLoading(isUploading);

    }


    @Override
    public void onResume() {
        super.onResume();

        startNotifyService(false);

    }

    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {
        switch (result.mResultCode) {
            case RESULT_OK:
                //裁剪结束,隐藏裁剪的布局界面
                binding.layoutCrop.setVisibility(View.GONE);
                // The cropped file's path is passed to the uploader and shown as an uncached
                // preview. The selected list wallpaper is not cleared here.
                final Uri resultUri = UCrop.getOutput(result.mResultData);// 裁剪后图片的绝对路径
                if (resultUri != null) {
                    String imageCachePath = resultUri.getPath();
                    LogUtils.i("图片裁剪结果---> " + imageCachePath);
                    wallPaperUploader.cropImagePath = imageCachePath;

                    //图片从缓存变成非缓存图片
                    binding.ivPreview.showImgNoCache(imageCachePath);

                    // Resets the panel so the upload button is shown for the cropped image.
                    initUpView();


                }

                break;
            // The crop layout is hidden and the error is logged; no preview or path changes.
            case UCrop.RESULT_ERROR: //图片裁剪错误
                LogUtils.i("【提示】图片裁剪错误----");
                //隐藏加载裁剪进度的Loading
                binding.layoutCrop.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as backAction, used for the system back gesture.
        if (isUploading) {
            showBackDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Both unsubscribe calls below also run when initView closed the page early.
        super.onDestroy();

        // A turned screen hands the view model on to the new page, still listening.
        if (!isChangingConfigurations()) wallPaperViewModel.release();

        // Both are made by initUI, which a page opened without a main address never reaches.
        if (cropHelper != null) cropHelper.onDestroy();

        if (wallPaperUploader != null) wallPaperUploader.onDestroy();

        NotificationCenter.defaultCenter().unsubscribe(ConnectEvent.class, connectEventSubscriber);

        NotificationCenter.defaultCenter().unsubscribe(DownloadEvent.class, downloadEventSubscriber);

    }

}
