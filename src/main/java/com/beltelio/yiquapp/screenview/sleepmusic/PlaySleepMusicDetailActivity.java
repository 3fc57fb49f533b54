/*
 * Runs the detail screen for a single sleep-music track. It reads the track from the launching
 * Intent and starts a background download when no local URL is cached. It drives the shared
 * MusicPlayerManager, refreshes the elapsed and total time labels from musicTimer, and keeps the
 * favorite button in step with FavoriteDBManager. It also runs a sleep countdown through
 * CountdownManager and, when a track ends, moves through the favorite list according to the
 * PlayOrderManager mode. The four track fields are shared by all of these paths and are
 * overwritten whenever the track changes, and MusicPlayEvent messages are sent and received
 * through NotificationCenter.
 */
package com.beltelio.yiquapp.screenview.sleepmusic;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseActivity;
import com.beltelio.yiquapp.beaninfo.MusicBeanInfo;
import com.beltelio.yiquapp.component.dialog.DefineTimeDialog;
import com.beltelio.yiquapp.component.dialog.FavoriteMusicListDialog;
import com.beltelio.yiquapp.component.dialog.TimePickDialog;
import com.beltelio.yiquapp.database.download.UrlDBManager;
import com.beltelio.yiquapp.database.favorite.FavoriteDBManager;
import com.beltelio.yiquapp.network.NetworkStateManager;
import com.beltelio.yiquapp.network.download.OkhttpClientManager;
import com.beltelio.yiquapp.screenview.ai.gpt.manager.AudioPlayerManager;
import com.beltelio.yiquapp.utils.CommonUtils;
import com.beltelio.yiquapp.utils.DownLoadUtil;
import com.beltelio.yiquapp.utils.RxTimer;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;
import com.beltelio.yiquapp.utils.notification.NotificationCenter;
import com.beltelio.yiquapp.utils.notification.Subscriber;
import com.jieli.component.utils.ToastUtil;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.ActivitySleepMusicDetailBinding;
import unnamed.AnalyticsManager;
import unnamed.CountdownManager;
import unnamed.MusicDownloadTask;
import unnamed.MusicPlayEvent;
import unnamed.MusicPlayerManager;
import unnamed.PlayOrderManager;
import unnamed.SleepMusicViewModel;

public class PlaySleepMusicDetailActivity extends BaseActivity<ActivitySleepMusicDetailBinding> {

    /**
     * Current track, read by playback, favorites, analytics and events alike.
     * updateMusicInfo(MusicBeanInfo) and playMusicNext replace all four together, so they must
     * stay consistent with one another.
     */
    private String musicId, musicUrl, musicName, iconUrl;
    public static final String EXTRA_MUSIC_ID = "musicId";
    public static final String EXTRA_MUSIC_URL = "musicUrl";
    public static final String EXTRA_MUSIC_NAME = "musicName";
    public static final String EXTRA_ICON_URL = "iconUrl";
    public static final String EXTRA_TYPE = "type";

    /**
     * Local guard for pauseMusic only. handlePlayPause asks the player itself whether it is
     * playing, so this flag can differ from the real player state.
     */
    private boolean isPaused = false;
    private boolean isFavorite = false;
    /**
     * Countdown milliseconds still to go. timerWork lowers it by 1000 on each tick and copies it
     * back into CountdownManager.
     */
    private long remainingTime;
    private ObjectAnimator rotationAnimator;
    /**
     * Built in initVariables with core size 5 and an unbounded LinkedBlockingQueue, so it never
     * grows past 5 threads and extra downloads wait in the queue. onDestroy shuts it down.
     */
    private ThreadPoolExecutor downloadExecutor;
    /**
     * Drives the per-second elapsed-time label. It is cancelled on pause and on destroy.
     */
    private final RxTimer musicTimer = new RxTimer();
    private DefineTimeDialog timeDialog;
    /**
     * 播放页面跳转
     */
    public static void actionStart(Context mContext, String musicId, String musicUrl, String musicName, String iconUrl) {
        // The four extras are read back under the same keys in initVariables.
        Intent intent = new Intent(mContext, PlaySleepMusicDetailActivity.class);
        intent.putExtra(EXTRA_MUSIC_ID, musicId);
        intent.putExtra(EXTRA_MUSIC_URL, musicUrl);
        intent.putExtra(EXTRA_MUSIC_NAME, musicName);
        intent.putExtra(EXTRA_ICON_URL, iconUrl);
        mContext.startActivity(intent);
        // 埋点上报
        ArrayMap<String, String> eventInfoMap = new ArrayMap<>();
        // String.valueOf turns a null musicId into the text "null" rather than throwing.
        eventInfoMap.put("music_id", String.valueOf(musicId));
        eventInfoMap.put("music_name", musicName);
        AnalyticsManager.getInstance().onEvent(mContext, "music_click", eventInfoMap);
    }

    private SleepMusicViewModel viewModel;
    /**
     * Set in onCreate so initMusicView is posted only once per instance.
     */
    private boolean isInitStarted = false;


    @Override
    public void initVariables() {
        super.initVariables();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Any extra may be null. The code below relies on musicId being a decimal integer whenever
        // a download is needed.
        musicId = intent.getStringExtra(EXTRA_MUSIC_ID);
        musicUrl = intent.getStringExtra(EXTRA_MUSIC_URL);
        musicName = intent.getStringExtra(EXTRA_MUSIC_NAME);
        iconUrl = intent.getStringExtra(EXTRA_ICON_URL);

        // 下载在后台线程池中执行
        downloadExecutor = new ThreadPoolExecutor(5, 10, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

        // 仅当本地数据库没有 URL 缓存时才触发下载，否则使用本地 URL
        String localMusicUrl = UrlDBManager.getInstance().getLocalUrlById(this, String.valueOf(musicId));
        // A download starts only when nothing is cached and a remote URL exists. For example, an
        // empty cache with "https:…" downloads but keeps streaming from the remote URL for now.
        if (TextUtils.isEmpty(localMusicUrl)  && !TextUtils.isEmpty(musicUrl)) {
            MusicBeanInfo musicBeanInfo = new MusicBeanInfo();
            // parseInt throws NumberFormatException if musicId is null or not numeric.
            musicBeanInfo.setId(Integer.parseInt(musicId));
            musicBeanInfo.setName(musicName);
            musicBeanInfo.setDownloadUrl(musicUrl);
            download(musicBeanInfo);
        } else {
             // This branch also runs when musicUrl is empty, and then it replaces musicUrl with
             // whatever the lookup returned, which may itself be empty.
             musicUrl = localMusicUrl; // 使用本地 URL
        }
    }
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The ViewModel is scoped to this activity, so it survives configuration changes.
        viewModel = new ViewModelProvider(this).get(SleepMusicViewModel.class);

        // setupMusicPlayer starts playback and installs the play/pause listener, while setListener
        // wires the remaining buttons.
        setupBackButton();
        setupSetTimeButton();
        updateFavoriteIcon();
        setupMusicPlayer();
        setListener();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isInitStarted) {
        	// 使用 Flag 防止重复执行初始化任务
            isInitStarted = true;
            // initMusicView is posted to the UI queue, so it runs after onCreate returns, when
            // binding is expected to be ready.
            runOnUiThread(() -> {
                initMusicView();
            });
        }
    }

    // 1. 启动播放任务
    private class PlayerMusicTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            playerMusic();
            return null;
        }
    }

    // 2. 初始化歌曲视图任务（如更新 UI 和计时器）
    private class InitMusicViewTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // 在后台线程中执行初始化操作
            initMusicView();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // 在主线程更新 UI
            startMusicTimer();
        }
    }


    /**
     * Refreshes the name and icon, then restarts the time labels. It is called whenever the track
     * fields change.
     */
    private void initMusicView() {
        updateMusicInfo();
        startMusicTimer();
    }


    private void setupBackButton() {
        binding.btnBack.setOnClickListener(v -> finish());
    }


    // =================== 播放基础动作区 ===================

    private void handlePlayPause() {
        // 根据播放器当前状态决定操作
        if (MusicPlayerManager.getInstance(PlaySleepMusicDetailActivity.this).isPlaying()) {
            // The branch follows the player's real state. If another screen paused the track, the
            // next click therefore resumes it.
            pauseMusic();
        } else {
            playMusic();
        }
    }

    private void pauseMusic() {
        // Repeated pause requests are ignored until playMusic or playerMusic clears the flag.
        if (isPaused) {
            // 已经是暂停状态，不需要执行
            return;
        }
        // The manager is paused first and the elapsed ticker second, so the label freezes on the
        // paused position.
        MusicPlayerManager.getInstance(PlaySleepMusicDetailActivity.this).pauseMusic(this);
        pauseMusicTimer();
        binding.btnPlayPause.setBackgroundResource(R.drawable.ic_playing_btn);
        isPaused = true;
    }

    private void playMusic() {
        // 在后台线程启动播放任务
        new Thread(() -> {
            // Handles both the download and the playback of the current fields. The UI update
            // below is posted without waiting for this task.
            new MusicDownloadTask(this, musicUrl, musicId, musicName).execute(); 
            
            // 回到主线程更新 UI
            runOnUiThread(() -> {
                binding.btnPlayPause.setBackgroundResource(R.drawable.ic_pause);
                isPaused = false;
                startMusicTimer();
            });
        }).start();
    }

    /**
     * musicTimer is final and initialized, so the null check never fails. cancel only stops the
     * ticks and leaves the label as it was.
     */
    private void pauseMusicTimer() {
        if (musicTimer != null) {
            musicTimer.cancel();
        }
    }
    /**
     * 音频下载
     *
     * @param musicBeanInfo 音频信息
     */
    private void download(final MusicBeanInfo musicBeanInfo) {
        // DownLoadUtil reports back through handler, and only failures are acted on there.
        // Exceptions thrown on the pool thread are logged here, not rethrown.
        Runnable runnable = () -> {
            try {
                new DownLoadUtil().download(this, musicBeanInfo, handler);
            } catch (Exception e) {
                // 捕获后台线程中可能的异常
                Log.e("Download", "Error downloading music", e);
            }
        };
        // The task runs on the pool and not on the UI thread, because downloading blocks.
        downloadExecutor.execute(runnable);
    }

    // =================== UI 更新和设置区 ===================

    @SuppressLint("SetTextI18n")
    private void startMusicTimer() {
        // Shows the total length that the player reports now. A MusicPlayEvent of type 2 can later
        // correct it once the real duration is known.
        String time = formatTime(MusicPlayerManager.getInstance(this).getCurrentDuration());
        Log.d("PlayMusicActivity", "time =" + time);
        binding.layoutTime.setVisibility(View.VISIBLE);
        binding.tvDuration.setText(time);

        // Each tick reads the live position again instead of counting on its own, so seeks and
        // pauses are reflected.
        musicTimer.interval(0, 1000, number -> updateMusicTextView());
    }

    @SuppressLint("SetTextI18n")
    private void updateMusicTextView() {
        // The value is truncated to whole seconds. For example, 125,400 ms gives 125 s, that is
        // minute 2, second 5, shown as "02:05".
        long currentPosition = MusicPlayerManager.getInstance(PlaySleepMusicDetailActivity.this).getCurrentPosition() / 1000;
        int minute = (int) (currentPosition / 60);
        int second = (int) (currentPosition % 60);
        String time = String.format(Locale.getDefault(), "%02d:%02d", minute, second); // 使用 Locale 避免格式问题
        binding.tvCurrentTime.setText(time);
    }


    private void updateMusicInfo() {
        runOnUiThread(() -> {
            // Uses only the fields, so it shows whatever track they hold at that moment.
            binding.tvMusicName.setText(musicName);
            binding.ivMusicIcon.showRoundImg(iconUrl);
        });
    }

    private void updateMusicInfo(MusicBeanInfo musicBean) {
        Log.d("PlayMusicActivity", "updateMusicInfo called with musicBean: " + musicBean);

        // Without data, the fields and UI stay on the previous track.
        if (musicBean == null) {
            Log.e("PlayMusicActivity", "MusicBean is null");
            return;
        }

        // 确保binding和相关UI组件不为空
        if (binding == null || binding.tvMusicName == null || binding.ivMusicIcon == null) {
            Log.e("PlayMusicActivity", "Binding or UI components are null");
            return;
        }


        // 更新UI
        runOnUiThread(() -> {
            // The fields are assigned inside the UI-thread runnable, so code that reads them must
            // also run on the UI thread to see the new track.
            musicId = String.valueOf(musicBean.getId());
            musicUrl = musicBean.getDownloadUrl();
            musicName = musicBean.getName();
            iconUrl = musicBean.getImgUrl();
            binding.tvMusicName.setText(musicName);
            binding.ivMusicIcon.showRoundImg(iconUrl); // 更新专辑图片

            // Called after musicId changes so the favorite lookup queries the new track.
            updateFavoriteIcon(); // 更新收藏图标
        });
    }

    private void setupSetTimeButton() {
        // Reflects a countdown that may already be running from an earlier visit, since
        // CountdownManager keeps its state across screens.
        updateSetTimeBtn(CountdownManager.isCountdownRunning());
    }


    private void updateFavoriteIcon() {
        // 避免在主线程中执行数据库操作
        new Thread(() -> {
            // Reads musicId on the worker thread. The result is applied on the UI thread, and
            // isFavorite changes only there.
            boolean isMusicCollectedByID = FavoriteDBManager.getInstance().isMusicCollectedByID(PlaySleepMusicDetailActivity.this, musicId);
            runOnUiThread(() -> {
                isFavorite = isMusicCollectedByID;
                binding.btnFavorite.setBackgroundResource(isFavorite ? R.drawable.ic_favorite_select : R.drawable.ic_favorite_unselect);
            });
        }).start();
    }

    private void setupMusicPlayer() {
        // The button icons are set inside playerMusic, so it is posted to the UI thread.
        runOnUiThread(() -> {
            playerMusic();
        });
    }

    @SuppressLint("InflateParams")
    private void setListener() {
        // Passes the current isFavorite value, which switchFavoriteBtn uses to choose between
        // adding and removing.
        binding.btnFavorite.setOnClickListener(v -> switchFavoriteBtn(isFavorite));

        binding.btnSetTime.setOnClickListener(v -> showSetTimeDialog());

        binding.btnTiming.setOnClickListener(v -> showSetTimeDialog());

        // A new dialog is built on each click. Its callbacks can switch the track, refresh the
        // favorite state after a delete, and store the play order.
        binding.btnFavoriteList.setOnClickListener(v -> new FavoriteMusicListDialog(musicName, PlaySleepMusicDetailActivity.this, new FavoriteMusicListDialog.OnClickListener() {
            @Override
            public void onItemClick(MusicBeanInfo data) {
                // The fields for the chosen track are set on the UI thread, then playerMusic runs
                // there too.
                updateMusicInfo(data);
                runOnUiThread(() -> {
                    playerMusic();
                    initMusicView(); // 更新歌曲视图
                });
            }

            @Override
            public void onDeleteClick() {
                updateFavoriteIcon(); // 更新收藏图标
            }

            @Override
            public void onPlayModel(int playModel, List<MusicBeanInfo> favoriteMusicInfoList) {
                // 保存选择的播放顺序模式
                if (PlayOrderManager.MODE_SINGLE_LOOP == playModel) {
                    // Only the three known modes are stored. Any other value falls through to
                    // MODE_RANDOM.
                    PlayOrderManager.setMusicPlayOrderMode(PlaySleepMusicDetailActivity.this, PlayOrderManager.MODE_SINGLE_LOOP);
                } else if (PlayOrderManager.MODE_LIST_LOOP == playModel) {
                    PlayOrderManager.setMusicPlayOrderMode(PlaySleepMusicDetailActivity.this, PlayOrderManager.MODE_LIST_LOOP);
                } else {
                    PlayOrderManager.setMusicPlayOrderMode(PlaySleepMusicDetailActivity.this, PlayOrderManager.MODE_RANDOM);
                }
            }
        }).show());
    }
    /**
     * 收藏事件切换
     *
     * @param isFavorite 是否已收藏
     */
    private void switchFavoriteBtn(boolean isFavorite) {
        // The parameter shadows the field. Only the field is written here, which keeps later
        // clicks correct.
        if (isFavorite) { // 取消收藏
            if (TextUtils.isEmpty(musicId)) {
                return;
            }
            // Removing needs only the id. Adding below also needs a URL and simply returns when
            // either is empty.
            FavoriteDBManager.getInstance().deleteFavoriteDBbyID(this, musicId);
            binding.btnFavorite.setBackgroundResource(R.drawable.ic_favorite_unselect);
            this.isFavorite = false;
        } else { // 增加收藏
            if (TextUtils.isEmpty(musicId) || TextUtils.isEmpty(musicUrl)) {
                return;
            }

            // The same musicUrl is passed for both URL arguments.
            FavoriteDBManager.getInstance().insertMusicFavoriteDB(this, musicId, musicName, musicUrl, musicUrl, iconUrl);

            binding.btnFavorite.setBackgroundResource(R.drawable.ic_favorite_select);
            this.isFavorite = true;

            // The toast is shown only when adding, never when removing.
            Toast toast = Toast.makeText(this, R.string.sleep_player_toast_add_to_favorite, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        }
    }


    private void timeDialogData(int time) {
        // Converts minutes to milliseconds, for example 30 gives 1,800,000. A long cast keeps
        // large values from overflowing int.
        remainingTime = (long) time * 60 * 1000;
        // Restarts playback only when the paused track is this screen's track. getCurrentMusicUrl
        // must not be null here.
        if (time > 0
                && MusicPlayerManager.getInstance(PlaySleepMusicDetailActivity.this).isPaused()
                && MusicPlayerManager.getInstance(PlaySleepMusicDetailActivity.this).getCurrentMusicUrl().equals(musicUrl)) {
            playMusic();
        }
        timerWork();
    }

    private void timerWork() {
        // Pausing any countdown already running first keeps two callbacks from counting down the
        // same field.
        if (CountdownManager.isCountdownRunning()) {
            CountdownManager.pauseCountdownTimer();
        }
        CountdownManager.startCountdown(remainingTime, millisUntilFinished -> {
            // Uses the field instead of millisUntilFinished. For example, one minute shows
            // "00:01:00" on the first tick and "00:00:01" on the sixtieth, then reaches 0 and
            // ends.
            if (remainingTime > 999) {
                long hours = TimeUnit.MILLISECONDS.toHours(remainingTime);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(remainingTime) % 60;
                long seconds = TimeUnit.MILLISECONDS.toSeconds(remainingTime) % 60;
                String str = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
                binding.tvCountdown.setText(str);

                // CountdownManager gets the new value so onResume can continue from it after the
                // screen returns.
                remainingTime -= 1000;
                CountdownManager.setRemainingTime(remainingTime);
            } else {
                // Whether the music pauses at zero depends on a stored preference. Without it, the
                // countdown ends but playback goes on.
                if (SPBelteLioUtils.getInstance().getBoolean("SP_KEY_MUSIC_TIMER", false)) {
                    pauseMusic();
                }

                if (CountdownManager.isCountdownRunning()) {
                    CountdownManager.pauseCountdownTimer();
                }
                // Switches back to the set-time button once the countdown is over.
                updateSetTimeBtn(false);
            }
        });
    }

    private void updateSetTimeBtn(boolean isRunning) {
        // Exactly one of the two buttons is visible, and both open the same dialog.
        if (isRunning) {
            binding.btnTiming.setVisibility(View.VISIBLE);
            binding.btnSetTime.setVisibility(View.GONE);
        } else {
            binding.btnTiming.setVisibility(View.GONE);
            binding.btnSetTime.setVisibility(View.VISIBLE);
        }
    }

    private void showSetTimeDialog() {
        // Kept in a field so the custom-time callback can mark its choice in this dialog.
        timeDialog = new DefineTimeDialog(PlaySleepMusicDetailActivity.this, new DefineTimeDialog.OnDialogClickListener() {
            @Override
            public void onSelectTime(int minutes) {
                timeDialogData(minutes);
                updateSetTimeBtn(CountdownManager.isCountdownRunning());
            }

            @Override
            public void onCustomTime() {
                new TimePickDialog(PlaySleepMusicDetailActivity.this, new TimePickDialog.OnDialogClickListener() {
                    @Override
                    public void onSelect(int hour, int minute) {
                        // For example, 1 hour 30 minutes gives 90 minutes, which becomes 5,400,000
                        // ms.
                        int totalMinutes = hour * 60 + minute;
                        timeDialogData(totalMinutes);
                        timeDialog.updateSelectedTimeUIByDefine(totalMinutes);
                        updateSetTimeBtn(CountdownManager.isCountdownRunning());
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        timeDialog.show();
    }

    // =================== 歌曲播放核心逻辑区 ===================

    private void playerMusic() {
        // Without network it returns before touching the player or the listeners. The toast is
        // posted to the UI thread because this method may run from another thread.
        if (!NetworkStateManager.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastShort(R.string.loading_no_net_view_text_hint);
                }
            });
            return;
        }
        String currentMusicUrl = MusicPlayerManager.getInstance(PlaySleepMusicDetailActivity.this).getCurrentMusicUrl();
        // The same remote track is already loaded and paused, so no new task starts and the button
        // shows the play icon. Any other case starts the current fields afresh.
        if (MusicPlayerManager.getInstance(PlaySleepMusicDetailActivity.this).isPaused()
                && currentMusicUrl.contains("https:")
                && currentMusicUrl.equals(musicUrl)) {
            binding.btnPlayPause.setBackgroundResource(R.drawable.ic_playing_btn);
            MusicPlayerManager.getInstance(PlaySleepMusicDetailActivity.this).pauseMusic(PlaySleepMusicDetailActivity.this);
        } else {
            binding.btnPlayPause.setBackgroundResource(R.drawable.ic_pause);
            new MusicDownloadTask(this, musicUrl, musicId, musicName).execute();
            isPaused = false;
        }

        // Restarted after either branch so the labels match the track that was just chosen.
        startMusicTimer();

        // Installed here and not in setListener, so the button stays inactive until playback has
        // first been set up.
        binding.btnPlayPause.setOnClickListener(view -> handlePlayPause()); // 统一调用 handlePlayPause

        // Each call replaces the manager's completion callback with this activity's handler.
        MusicPlayerManager.getInstance(PlaySleepMusicDetailActivity.this).setCompletionListener(this::handleMusicCompletion);
    }

    /**
     * 歌曲播放完成回调
     */
    private void handleMusicCompletion() {
        // Advances first, so the published event already describes the next track.
        playMusicNext();
        showMusic();
    }

    /**
     * 播放下一首
     */
    private void playMusicNext() {
        // In single-loop mode the fields are left as they are, so the same musicUrl plays again.
        if (PlayOrderManager.getMusicPlayOrderMode() != PlayOrderManager.MODE_SINGLE_LOOP) {
            List<MusicBeanInfo> musicFavoriteList = PlayOrderManager.getFavoriteMusicList();

            if (!CommonUtils.isEmpty(musicFavoriteList)) {
                // The index wraps around. With 3 favorites and a current index of 2, it moves to 3
                // and then back to 0.
                int currentSongIndex = PlayOrderManager.getCurrentMusicIndex() + 1;
                if (currentSongIndex >= musicFavoriteList.size()) {
                    currentSongIndex = 0;
                }

                // All four fields are taken from one entry, keeping them consistent.
                musicUrl = musicFavoriteList.get(currentSongIndex).getDownloadUrl();
                musicId = Integer.toString(musicFavoriteList.get(currentSongIndex).getId());
                musicName = musicFavoriteList.get(currentSongIndex).getName();
                iconUrl = musicFavoriteList.get(currentSongIndex).getImgUrl();
                initMusicView();

                // The stored index is updated only after the UI refresh, and only when the list is
                // not empty.
                PlayOrderManager.setCurrentMusicIndex(currentSongIndex);
                Log.d("PlayerMusicManager", "playMusicNext() currentSongIndex = " + currentSongIndex);
            }
        }

        // Called in every mode, using whichever URL and id the fields now hold.
        MusicPlayerManager.getInstance(PlaySleepMusicDetailActivity.this).playNextMusic(PlaySleepMusicDetailActivity.this, musicUrl, musicId);
        binding.btnPlayPause.setBackgroundResource(R.drawable.ic_pause);

        isPaused = false;
        startMusicTimer();
    }

    /**
     * 发布当前播放状态通知
     */
    private void showMusic() {
        MusicPlayEvent musicPlayEvent = new MusicPlayEvent();
        // Type 1 is the state this screen publishes. The subscriber below reacts to types 2 and 0.
        musicPlayEvent.type = 1;
        musicPlayEvent.musicId = musicId;
        musicPlayEvent.musicName = musicName;
        musicPlayEvent.musicUrl = musicUrl;
        musicPlayEvent.iconUrl = iconUrl;
        // Sends the live position so listeners can show where playback stands.
        musicPlayEvent.position = MusicPlayerManager.getInstance(this).getCurrentPosition();
        NotificationCenter.defaultCenter().publish(musicPlayEvent);
    }

    /**
     * 处理消息
     */
    private final int MSG_DOWNLOAD_FAIL = DownLoadUtil.MSG_DOWNLOAD_FAIL;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even though DownLoadUtil
     * posts from pool threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only download failure is handled, and only for analytics. Other message codes are
            // ignored.
            switch (msg.what) {
                case MSG_DOWNLOAD_FAIL: {
                    // 埋点上报
                    ArrayMap<String, String> eventInfoMap = new ArrayMap<>();
                    eventInfoMap.put("music_id", musicId);
                    eventInfoMap.put("music_name", musicName);
                    AnalyticsManager.getInstance().onEvent(PlaySleepMusicDetailActivity.this, "music_download_fail", eventInfoMap);
                    break;
                }
                default:
                    break;
            }
        }
    };

    private String formatTime(int milliseconds) {
        // mm:ss with minutes uncapped, as the elapsed label. For example, 3,725,000 ms gives
        // "62:05".
        int minutes = milliseconds / 60000;
        // Seconds are taken after dropping the leftover milliseconds, so 59,999 ms shows "00:59".
        int seconds = (milliseconds / 1000) % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    @Override
    public ActivitySleepMusicDetailBinding getViewBinding() {
        return ActivitySleepMusicDetailBinding.inflate(getLayoutInflater());
    }

    /**
     * Receives events from other parts of the app while subscribed, between onResume and
     * onDestroy.
     */
    private final Subscriber<MusicPlayEvent> musicEventSubscriber = musicEvent -> {
        // Type 2 carries the real duration for the total-time label.
        if (musicEvent.type == 2) {
            String timeText = formatTime(musicEvent.duration);
            binding.tvDuration.setText(timeText);
        } else if (musicEvent.type == 0) {
            // Type 0 asks for a pause. The icon is set even when the player was already stopped.
            if (MusicPlayerManager.getInstance(this).isPlaying()) {
                MusicPlayerManager.getInstance(this).pauseMusic(this);
            }
            binding.btnPlayPause.setBackgroundResource(R.drawable.ic_playing_btn);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Stops audio held by AudioPlayerManager so it does not overlap with this screen's music.
        AudioPlayerManager.getInstance().audioStopMusic(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AudioPlayerManager.getInstance().audioStopMusic(this);
        // The subscription is added in onResume and removed only in onDestroy.
        NotificationCenter.defaultCenter().subscribe(MusicPlayEvent.class, musicEventSubscriber);
        // 在后台线程恢复倒计时
        new Thread(() -> {
            // Continues a countdown started earlier from the value CountdownManager kept.
            // Otherwise the label is cleared on the UI thread.
            if (CountdownManager.isCountdownRunning()) {
                remainingTime = CountdownManager.getRemainingTime();
                timerWork();
            } else {
                runOnUiThread(() -> binding.tvCountdown.setText(""));
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 暂停计时器
        pauseMusicTimer();
        // Publishes the final track and position so listeners can keep showing them after this
        // screen closes.
        showMusic();
        NotificationCenter.defaultCenter().unsubscribe(MusicPlayEvent.class, musicEventSubscriber);
        // Cancels requests held by the OkHttp client manager so downloads stop with the screen.
        OkhttpClientManager.getInstance(this).cancelRequest();
        // 确保 Executor 被关闭
        if (!downloadExecutor.isShutdown()) {
            // shutdownNow interrupts running downloads and drops queued ones.
            downloadExecutor.shutdownNow();
        }
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
    }
}
