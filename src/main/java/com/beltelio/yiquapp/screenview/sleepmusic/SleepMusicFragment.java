/*
 * Builds the sleep-music home screen: category tabs, each backed by a SleepMusicSortListFragment,
 * plus a banner, a mini player bar and a countdown label. Tab and banner lists are shown from the
 * local cache first and then refreshed through SleepMusicPresenter; loadTabSuccess,
 * setBannerSuccess and showNetError handle the results and write non-empty lists back to the
 * cache. Playback changes reach the screen as MusicPlayEvent notifications handled by
 * timerSubscriber, which fills the mini player and restarts the one-second countdown ticks.
 * initView creates the presenters and network manager that initData and the callbacks rely on, and
 * onDestroy undoes its subscription, timer and receiver registration.
 */
package com.beltelio.yiquapp.screenview.sleepmusic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseFragment;
import com.beltelio.yiquapp.beaninfo.MusicBeanInfo;
import com.beltelio.yiquapp.beaninfo.adconfig.AdConfigInfoData;
import com.beltelio.yiquapp.beaninfo.sleep.SleepBannerInfo;
import com.beltelio.yiquapp.beaninfo.sleep.SleepTabItemInfo;
import com.beltelio.yiquapp.component.LoadingView;
import com.beltelio.yiquapp.component.dialog.AddDeviceTipDialog;
import com.beltelio.yiquapp.component.dialog.FavoriteMusicListDialog;
import com.beltelio.yiquapp.network.NetworkStateManager;
import com.beltelio.yiquapp.network.base.BaseCacheUtils;
import com.beltelio.yiquapp.network.cache.CacheKeyEnum;
import com.beltelio.yiquapp.screenview.ai.gpt.manager.AudioPlayerManager;
import com.beltelio.yiquapp.screenview.home.scan.AddDeviceActivity;
import com.beltelio.yiquapp.utils.CommonUtils;
import com.beltelio.yiquapp.utils.GsonUtils;
import com.beltelio.yiquapp.utils.RxTimer;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;
import com.beltelio.yiquapp.utils.StatusBarUtils;
import com.beltelio.yiquapp.utils.Utils;
import com.beltelio.yiquapp.utils.notification.NotificationCenter;
import com.beltelio.yiquapp.utils.notification.Subscriber;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.AdConfigContract;
import unnamed.AdConfigPresenter;
import unnamed.AnalyticsManager;
import unnamed.CountdownManager;
import unnamed.FragmentSleepMusicBinding;
import unnamed.MusicDownloadTask;
import unnamed.MusicPlayEvent;
import unnamed.MusicPlayerManager;
import unnamed.PlayOrderManager;
import unnamed.SleepBannerAdapter;
import unnamed.SleepMusicPresenter;
import unnamed.SleepMusicViewModel;
import unnamed.SleepTabPagerAdapter;

public class SleepMusicFragment extends BaseFragment<FragmentSleepMusicBinding> implements SleepMusicContract.TabView, SleepMusicContract.BannerView, LoadingView.CallBack, AdConfigContract.AdConfigView {

    public static final String TAG = "SleepMusicFragment" ;


    /**
     * Tab selected when the tabs are built; this class only reads it, so it stays 0 here.
     */
    public int currentTab = 0;

    /**
     * One page per tab, rebuilt by initTabView; the list is cleared first so a cache pass followed
     * by a network pass does not append duplicate pages.
     */
    public List<BaseFragment> fragments = new ArrayList<>();

    public AddDeviceTipDialog addDeviceDialog;
    public SleepBannerAdapter bannerAdapter;
    public FragmentSleepMusicBinding binding;
    public SleepMusicPresenter sleepMusicPresenter;
    public NetworkStateManager networkStateManager;
    public AdConfigPresenter adConfigPresenter;
    // 数据缓存
    public String cacheJson;
    // 剩余时间
    public long remainingMillis = 0;
    /**
     * Drives updateRemainingTimerView; it is always cancelled before a new interval starts, so
     * only one interval runs, and it is cancelled again in onDestroy.
     */
    public final RxTimer countdownTimer = new RxTimer();

    public SleepMusicViewModel viewModel;

    /**
     * Track shown in the mini player, set from the latest type-1 MusicPlayEvent or a pick in the
     * favorite list; the click listeners read these fields when tapped, not when they were
     * registered.
     */
    public String musicId;
    public String musicName;
    public String musicUrl;
    public String musicImgUrl;

    /**
     * Dismisses and forgets the dialog, so the next showAddDeviceDialog builds a new instance.
     */
    private void dismissAddDeviceDialog() {
        if (addDeviceDialog != null) {
            if (addDeviceDialog.isShowing()) {
                addDeviceDialog.dismiss();
            }
            addDeviceDialog = null;
        }
    }

    /**
     * Copies the current cover URL and name fields into the mini player, so callers must set those
     * fields first.
     */
    private void initBottom(){
        binding.musicCover.showRoundImg(musicImgUrl);
        binding.musicNameText.setText(musicName);
    }

    /**
     * Builds one page and one tab title per item, in list order. Each id must parse as an int: a
     * non-numeric id throws NumberFormatException, which the cache path in initData catches and
     * loadTabSuccess does not. Each page also receives this fragment's arguments, which
     * newInstance copies into its own bundle.
     */
    private void initTabView(List<SleepTabItemInfo> list) {
        fragments.clear();
        binding.tabContainer.setVisibility(View.VISIBLE);
        String[] tabNames = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).getName();
            int sortId = Integer.parseInt(list.get(i).getId());
            tabNames[i] = name;
            fragments.add(SleepMusicSortListFragment.newInstance(sortId, name,getArguments()));
        }

        // 适配器
        SleepTabPagerAdapter adapter = new SleepTabPagerAdapter(fragments, getChildFragmentManager());
        binding.viewPager.setAdapter(adapter);
        //设置缓存
        binding.viewPager.setOffscreenPageLimit(fragments.size());
        binding.viewPager.setScroll(false);
        //设置和Tab关联
        binding.tabLayout.setViewPager(binding.viewPager, tabNames);
        binding.tabLayout.setCurrentTab(currentTab);
        binding.tabLayout.setIndicatorColor(getResources().getColor(R.color.login_text_bg));
        // Posted so the selected-text colour is applied after the tab strip is laid out; the
        // isAdded check avoids calling getResources on a detached fragment, which throws.
        binding.tabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    binding.tabLayout.setTextSelectColor(getResources().getColor(R.color.text_important_color));
                }
            }
        });
    }

    public static SleepMusicFragment newInstance() {
        return new SleepMusicFragment();
    }

    @Override
    public String getPageName() {
        return "sleep";
    }

    @Override
    public void hideBanner() {
        // Passing null hides the banner through the empty branch of setBanner.
        setBanner(null, false);
    }

    @Override
    public void hideLoadingView() {
        if (binding != null) {
            binding.loadingView.hide();
            binding.loadingView.hideAllView();
        }
    }

    /**
     * Needs networkStateManager and sleepMusicPresenter from initView. Cached tabs are shown at
     * once when present, and a fresh request is always made afterwards; loadTabSuccess rebuilds
     * the tabs when new items arrive.
     */
    @Override
    public void initData() {
        // 监听网络状态变化
        networkStateManager.setNetworkStateListener(new NetworkStateManager.NetworkStateListener() {
            @Override
            public void onNetworkConnected() {
                //网络已连接
                sleepMusicPresenter.refreshData();
            }

            @Override
            public void onNetworkDisconnected() {
            }
        });

        cacheJson = BaseCacheUtils.getCacheData(CacheKeyEnum.SLEEP_TAB_CACHE_KEY.getKey());
        if (!TextUtils.isEmpty(cacheJson)) {
            // The loading view is hidden as soon as a cache string exists, even if parsing below
            // then fails.
            hideLoadingView();
            try {
                List<SleepTabItemInfo> cachedTabs = new Gson().fromJson(cacheJson, new TypeToken<List<SleepTabItemInfo>>() {}.getType());
                initTabView(cachedTabs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sleepMusicPresenter.refreshData();
    }

    @Override
    public void initView() {
        super.initView();
        viewModel = new ViewModelProvider(this).get(SleepMusicViewModel.class);
        StatusBarUtils.setStatusBarDark(getActivity(), false);
        networkStateManager = new NetworkStateManager(getActivity());
        networkStateManager.registerNetworkReceiver();
        // If a countdown is already running, its display resumes from the remaining time in
        // CountdownManager; otherwise the label is hidden.
        if (CountdownManager.isCountdownRunning()) {
            remainingMillis = CountdownManager.getRemainingTime();
            binding.countdownText.setVisibility(View.VISIBLE);
            countdownTimer.cancel();
            countdownTimer.interval(0, 1000, aLong -> updateRemainingTimerView());
        } else {
            binding.countdownText.setVisibility(View.GONE);
            countdownTimer.cancel();
        }
        // Paired with the unsubscribe in onDestroy.
        NotificationCenter.defaultCenter().subscribe(MusicPlayEvent.class, timerSubscriber);
        // Routes the loading view's retry action to onRetry.
        binding.loadingView.setLoadingViewCallBack(this);
        sleepMusicPresenter = new SleepMusicPresenter(this);
        adConfigPresenter = new AdConfigPresenter(this);
        binding.tabLayout.setNestedScrollingEnabled(false);
        binding.tabContainer.setVisibility(View.GONE);
        // Restores the saved play order from preferences, defaulting to list loop when nothing is
        // stored.
        int loopMode = SPBelteLioUtils.getInstance().getInt("music_loop_mode", PlayOrderManager.MODE_LIST_LOOP);
        PlayOrderManager.setMusicPlayOrderMode(getContext(), loopMode);
    }

    @Override
    public void loadFail() {
    }

    @Override
    public void loadTabSuccess(@Nullable List<SleepTabItemInfo> items, boolean isCache) {
        Log.i(TAG, "loadTabSuccess:list:" + items.size());
        // A null or empty result leaves the current tabs and the cache untouched; a non-empty one
        // replaces the cache and rebuilds every tab page.
        if (!CommonUtils.isEmpty(items)) {
            String json = GsonUtils.toJson(items);
            BaseCacheUtils.putToCache(CacheKeyEnum.SLEEP_TAB_CACHE_KEY.getKey(), json);
            initTabView(items);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarDark(getActivity(), false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in initView, including the countdown interval.
        NotificationCenter.defaultCenter().unsubscribe(MusicPlayEvent.class, timerSubscriber);
        countdownTimer.cancel();
        networkStateManager.unregisterNetworkReceiver();
    }

    @Override
    public void onRetry() {
        if (sleepMusicPresenter != null) {
            sleepMusicPresenter.refreshData();
        }
    }

    @Override
    public FragmentSleepMusicBinding createBinding(ViewGroup container) {
        binding = FragmentSleepMusicBinding.inflate(getLayoutInflater(), container, false);
        return binding;
    }

    @Override
    public void setBannerSuccess(List<SleepBannerInfo> items, boolean isCache, boolean isRefresh) {
        // Only non-empty lists are cached and shown; an empty result leaves the current banner as
        // it is.
        Log.i(TAG, "saveResultData:list:" + items.size());
        if (!CommonUtils.isEmpty(items)) {
            String json = GsonUtils.toJson(items);
            Log.i(TAG, "saveResultData:json:" + json);
            BaseCacheUtils.putToCache(CacheKeyEnum.SLEEP_BANNER_CACHE_KEY.getKey(), json);
            setBanner(items, isRefresh);

        }
    }

    @Override
    public void setDataSuccess(List<AdConfigInfoData> data, boolean isCache, boolean isRefresh) {
    }

    @Override
    public void showEmpty() {
        binding.loadingView.showNoDataView();
    }

    @Override
    public void showLoading() {
        binding.loadingView.showLoadingView();
    }

    @Override
    public void showNetError(int code) {
        cacheJson = BaseCacheUtils.getCacheData(CacheKeyEnum.SLEEP_TAB_CACHE_KEY.getKey());
        if (!TextUtils.isEmpty(cacheJson)) {
            binding.loadingView.setVisibility(View.GONE);
        } else {
            if (code == 1007) {
                binding.loadingView.showNoDataView();
            } else {
                binding.loadingView.showNoNetView();
            }
        }
    }

    /**
     * Shows the banner only for a non-empty list. The adapter is created on the first call only,
     * so isRefresh reaches its constructor just that once; later calls swap the data through
     * setDatas. The click listener is attached again on every call.
     */
    private void setBanner(List<SleepBannerInfo> data, boolean isRefresh) {
        if (CommonUtils.isEmpty(data)) {
            binding.banner.setVisibility(View.GONE);
        } else {
            binding.banner.setVisibility(View.VISIBLE);
        }
        if (bannerAdapter == null) {
            bannerAdapter = new SleepBannerAdapter(getActivity(), data, isRefresh);
            binding.banner.setAdapter(bannerAdapter)
                    .addBannerLifecycleObserver(this)//添加生命周期观察者
                    .setIndicator(new CircleIndicator(getActivity()))
                    .setBannerRound2(20)
            ;
        }
        bannerAdapter.setDatas(data);
        bannerAdapter.setOnItemClickListener(new SleepBannerAdapter.OnItemClickListener() {
            @Override
            public void click(SleepBannerInfo bean) {
                // The title is the app name with the banner id appended; for example, id 12 gives
                // the app name followed by 12.
                PlaySleepMusicDetailActivity.actionStart(getActivity(), String.valueOf(bean.getId()),bean.getMusicUrl(),getString(R.string.app_name) + bean.getId(),bean.getImageUrl());
            }
        });
    }

    /**
     * Replaces any existing dialog with a new one and shows it; the confirm action opens
     * AddDeviceActivity and logs an add_device_click event.
     */
    private void showAddDeviceDialog() {
        dismissAddDeviceDialog();
        if (addDeviceDialog == null) {
            addDeviceDialog = new AddDeviceTipDialog(getActivity(), new AddDeviceTipDialog.OnClickListListener() {
                @Override
                public void onOk() {
                    Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
                    startActivity(intent);
                    // 添加设备按钮点击事件
                    AnalyticsManager.getInstance().onEvent(getActivity(), "add_device_click");
                }
            });
        }

        if (!addDeviceDialog.isShowing()) {
            addDeviceDialog.show();
        }
    }

    /**
     * Type 1 reveals the mini player, copies the track fields, matches the play icon to the player
     * state and attaches the three click listeners again. Type 0 only switches a visible play
     * button to the play icon. Every event, whatever its type, then resyncs the countdown from
     * CountdownManager.
     */
    public final Subscriber<MusicPlayEvent> timerSubscriber = event -> {
        if (event.type == 1) {
            binding.bottomPlayer.setVisibility(View.VISIBLE);
            if (MusicPlayerManager.getInstance(getActivity()).isPlaying()) {
                binding.playButton.setBackgroundResource(R.drawable.ic_sleep_home_suspend);
            } else {
                binding.playButton.setBackgroundResource(R.drawable.ic_sleep_home_play);
            }
            musicId = event.musicId;
            musicName = event.musicName;
            musicUrl = event.musicUrl;
            musicImgUrl = event.iconUrl;
            initBottom();
            // Pauses when playing. Otherwise it starts a MusicDownloadTask for the current fields
            // and shows the pause icon straight away, without waiting for playback to begin.
            binding.playButton.setOnClickListener(v->{
                if (MusicPlayerManager.getInstance(getActivity()).isPlaying()) {
                    MusicPlayerManager.getInstance(getActivity()).pauseMusic(getActivity());
                    binding.playButton.setBackgroundResource(R.drawable.ic_sleep_home_play);
                } else {
                   new MusicDownloadTask(getActivity(), musicUrl, musicId, musicName).execute();
                    binding.playButton.setBackgroundResource(R.drawable.ic_sleep_home_suspend);
                }
            });
            // Opens the favorite list for the current track name; picks and play-mode changes act
            // through the callbacks below, and delete does nothing here.
            binding.musicListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        FavoriteMusicListDialog dialog = new FavoriteMusicListDialog(musicName, getActivity(), new FavoriteMusicListDialog.OnClickListener() {
                            @Override
                            public void onDeleteClick() {

                            }

                            @Override
                            public void onItemClick(MusicBeanInfo info) {
                                // A pick replaces the current track fields, starts that track and
                                // refreshes the mini player.
                                musicId = String.valueOf(info.getId());
                                musicName = info.getName();
                                musicUrl = info.getDownloadUrl();
                                musicImgUrl = info.getImgUrl();
                                new MusicDownloadTask(getActivity(), musicUrl, musicId, musicName).execute();
                                initBottom();
                            }

                            @Override
                            public void onPlayModel(int model, List<MusicBeanInfo> musicList) {
                                // List loop and single loop map to themselves; any other mode
                                // value falls back to random.
                                if (PlayOrderManager.MODE_LIST_LOOP == model) {
                                    PlayOrderManager.setMusicPlayOrderMode(getActivity(), PlayOrderManager.MODE_LIST_LOOP);
                                } else if (PlayOrderManager.MODE_SINGLE_LOOP == model) {
                                    PlayOrderManager.setMusicPlayOrderMode(getActivity(), PlayOrderManager.MODE_SINGLE_LOOP);
                                } else {
                                    PlayOrderManager.setMusicPlayOrderMode(getActivity(), PlayOrderManager.MODE_RANDOM);
                                }
                            }
                        });
                        dialog.show();

                }
            });
            binding.bottomPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with whatever track the fields hold at tap time.
                    PlaySleepMusicDetailActivity.actionStart(getActivity(), musicId,musicUrl,musicName,musicImgUrl);
                }
            });
        } else if (event.type == 0) {
            if (binding != null && binding.bottomPlayer.getVisibility() == View.VISIBLE) {
                binding.playButton.setBackgroundResource(R.drawable.ic_sleep_home_play);
            }
        }
        // Cancelling before the new interval ensures repeated events never leave two intervals
        // decrementing remainingMillis.
        if (CountdownManager.isCountdownRunning()) {
            remainingMillis = CountdownManager.getRemainingTime();
            binding.countdownText.setVisibility(View.VISIBLE);
            countdownTimer.cancel();
            countdownTimer.interval(0, 1000, aLong -> updateRemainingTimerView());
        } else {
            binding.countdownText.setVisibility(View.GONE);
            countdownTimer.cancel();
        }
    };

    /**
     * Each tick subtracts one second and then formats hh:mm:ss. Example: 3,725,500 ms becomes
     * 3,724,500, giving 1 hour, 62 % 60 = 2 minutes and 3724 % 60 = 4 seconds, shown as 01:02:04.
     * Once 999 ms or less remain (1,500 becomes 500), the label is hidden and the play icon
     * follows the player state; the interval itself keeps running until it is cancelled.
     */
    private void updateRemainingTimerView() {
        remainingMillis -= 1000;
        if (remainingMillis > 999) {
            long hours = TimeUnit.MILLISECONDS.toHours(remainingMillis);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis) % 60;
            long seconds = TimeUnit.MILLISECONDS.toSeconds(remainingMillis) % 60;
            String time = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
            if (binding != null) {
                binding.countdownText.setText(time);
            }
        } else {
            if (binding != null) {
                binding.countdownText.setVisibility(View.GONE);
                if (!MusicPlayerManager.getInstance(getActivity()).isPaused() && MusicPlayerManager.getInstance(getActivity()).isPlaying()) {
                    binding.playButton.setBackgroundResource(R.drawable.ic_sleep_home_suspend);
                } else {
                    binding.playButton.setBackgroundResource(R.drawable.ic_sleep_home_play);
                }
            }
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Stops AudioPlayerManager audio whenever this screen resumes, then requests ad config
        // with the value 4 if Utils.requestAd allows it.
        AudioPlayerManager.getInstance().audioStopMusic(getActivity());
        StatusBarUtils.setStatusBarDark(getActivity(), false);
        if (Utils.requestAd(4, "SP_SLEEP_TIME", "SP_SLEEP_CLICK_COUNT"
                , "SP_SLEEP_REQUEST_INTERVAL")) {
            adConfigPresenter.refreshData(4);
        }
    }

    @Override
    public void onFragmentResume(boolean isBack) {
        super.onFragmentResume(isBack);
        // Resyncs the play icon, since playback may have changed while the screen was away.
        if(binding!=null&&binding.bottomPlayer.getVisibility() == View.VISIBLE){
            if (!MusicPlayerManager.getInstance(getActivity()).isPaused() && MusicPlayerManager.getInstance(getActivity()).isPlaying()) {
                binding.playButton.setBackgroundResource(R.drawable.ic_sleep_home_suspend);
            } else {
                binding.playButton.setBackgroundResource(R.drawable.ic_sleep_home_play);
            }
        }


        // A refresh is requested again only if no tab cache exists yet.
        cacheJson = BaseCacheUtils.getCacheData(CacheKeyEnum.SLEEP_TAB_CACHE_KEY.getKey());
        if (TextUtils.isEmpty(cacheJson)) {
            if (sleepMusicPresenter != null) {
                sleepMusicPresenter.refreshData();
            }
        }
    }

}
