// Stand-in for the vendor RCSP SDK's controller (com.jieli.bluetooth.impl.rcsp.RCSPController),
// which is not served. It keeps one simulated earbud's state (name, battery, volume, volume sync,
// noise-control modes, key settings, EQ) and answers the app's requests from it. A device connects
// only when Android's Bluetooth adapter is on and has it bonded, so Robolectric's Bluetooth shadows
// decide whether an earbud is there.
package com.jieli.bluetooth.impl.rcsp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.device.voice.VolumeInfo;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class RCSPController {

    /** The simulated earbud. The start runner and tests set it up before it connects. */
    public static class Earbud {
        public String name;
        public String pendingName;
        public int leftBattery = 100;
        public int rightBattery = 100;
        public int caseBattery;
        public int volume = 8;
        public int maxVol = 16;
        public boolean volumeSync;
        public boolean supportAnc = true;
        /** False when the device is a box. */
        public boolean tws = true;
        public final List<Integer> voiceModes = new ArrayList<>(java.util.Arrays.asList(0, 1, 2));
        public int currentMode;
        public final List<ADVInfoResponse.KeySettings> keySettings = new ArrayList<>();
        public byte[] eq = new byte[BluetoothConstant.DEFAULT_EQ_FREQS.length];
        public boolean ringing;
    }

    private static RCSPController instance;
    public final Earbud earbud = new Earbud();
    private final List<BTRcspEventCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothDevice usingDevice;

    public static synchronized RCSPController getInstance() {
        if (instance == null) {
            instance = new RCSPController();
        }
        return instance;
    }

    public void addBTRcspEventCallback(BTRcspEventCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeBTRcspEventCallback(BTRcspEventCallback callback) {
        callbacks.remove(callback);
    }

    /** Connects when the adapter is on and has the device bonded; reports 3, then 1 or 2. */
    public void connectDevice(BluetoothDevice device) {
        notifyConnection(device, 3);
        handler.post(() -> {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            boolean present = device != null && adapter != null && adapter.isEnabled()
                    && adapter.getBondedDevices().contains(device);
            if (present) {
                usingDevice = device;
                if (earbud.name == null) {
                    earbud.name = device.getName();
                }
            }
            notifyConnection(device, present ? 1 : 2);
        });
    }

    /**
     * The link goes down a moment later, as a device's does. Asked from another thread (a device's
     * reply), that moment passes in real time before the main thread hears of it, so the asking code
     * still sees the device connected, as on a real link.
     */
    public void disconnectDevice(BluetoothDevice device) {
        Runnable down = () -> {
            if (device != null && device.equals(usingDevice)) {
                usingDevice = null;
                earbud.ringing = false;
                notifyConnection(device, 0);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handler.post(down);
        } else {
            CompletableFuture.delayedExecutor(200, TimeUnit.MILLISECONDS).execute(() -> handler.post(down));
        }
    }

    public boolean isDeviceConnected() {
        return usingDevice != null;
    }

    public BluetoothDevice getUsingDevice() {
        return usingDevice;
    }

    public TargetInfoResponse getDeviceInfo() {
        if (usingDevice == null) {
            return null;
        }
        return new TargetInfoResponse(currentVolume(), earbud.maxVol, earbud.volumeSync, earbud.supportAnc, false, usingDevice.getAddress(), earbud.tws);
    }

    public void getDeviceSettingsInfo(BluetoothDevice device, int mask, OnRcspActionCallback<ADVInfoResponse> callback) {
        if (check(device, callback)) {
            reply(() -> callback.onSuccess(device, new ADVInfoResponse(earbud.name, earbud.leftBattery, earbud.rightBattery,
                    earbud.caseBattery, new ArrayList<>(earbud.keySettings))));
        }
    }

    /** Replaces the function of the binding with the same key and action. */
    public void configKeySettings(BluetoothDevice device, ADVInfoResponse.KeySettings settings, OnRcspActionCallback<Boolean> callback) {
        if (check(device, callback)) {
            for (int i = 0; i < earbud.keySettings.size(); i++) {
                ADVInfoResponse.KeySettings old = earbud.keySettings.get(i);
                if (old.getKeyNum() == settings.getKeyNum() && old.getAction() == settings.getAction()) {
                    earbud.keySettings.set(i, settings);
                }
            }
            reply(() -> callback.onSuccess(device, true));
        }
    }

    public void adjustVolume(BluetoothDevice device, int volume, OnRcspActionCallback<Boolean> callback) {
        if (check(device, callback)) {
            earbud.volume = Math.max(0, Math.min(volume, earbud.maxVol));
            reply(() -> callback.onSuccess(device, true));
            reply(() -> {
                for (BTRcspEventCallback c : callbacks) {
                    c.onVolumeChange(device, new VolumeInfo());
                }
            });
        }
    }

    public void getAllVoiceModes(BluetoothDevice device, OnRcspActionCallback<List<VoiceMode>> callback) {
        if (check(device, callback)) {
            List<VoiceMode> modes = new ArrayList<>();
            for (int mode : earbud.voiceModes) {
                modes.add(new VoiceMode(mode));
            }
            reply(() -> callback.onSuccess(device, modes));
        }
    }

    public void getCurrentVoiceMode(BluetoothDevice device, OnRcspActionCallback<VoiceMode> callback) {
        if (check(device, callback)) {
            reply(() -> callback.onSuccess(device, new VoiceMode(earbud.currentMode)));
        }
    }

    public void setCurrentVoiceMode(BluetoothDevice device, VoiceMode voiceMode, OnRcspActionCallback<Boolean> callback) {
        if (!check(device, callback)) {
            return;
        }
        if (!earbud.supportAnc || !earbud.voiceModes.contains(voiceMode.getMode())) {
            reply(() -> callback.onError(device, new BaseError()));
            return;
        }
        earbud.currentMode = voiceMode.getMode();
        reply(() -> callback.onSuccess(device, true));
        reply(() -> {
            for (BTRcspEventCallback c : callbacks) {
                c.onVoiceModeChanged(device, voiceMode);
            }
        });
    }

    public void getEqInfo(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        if (check(device, callback)) {
            if (callback != null) {
                reply(() -> callback.onSuccess(device, true));
            }
            reply(() -> {
                for (BTRcspEventCallback c : callbacks) {
                    c.onEqChange(device, new EqInfo(earbud.eq.clone()));
                }
            });
        }
    }

    public void configEqInfo(BluetoothDevice device, EqInfo eqInfo, OnRcspActionCallback<Boolean> callback) {
        if (check(device, callback)) {
            earbud.eq = eqInfo.getValue().clone();
            reply(() -> callback.onSuccess(device, true));
        }
    }

    /** The new name is stored on the earbud and takes effect when it restarts. */
    public void configDeviceName(BluetoothDevice device, String name, OnRcspActionCallback<Boolean> callback) {
        if (check(device, callback)) {
            earbud.pendingName = name;
            reply(() -> callback.onSuccess(device, true));
        }
    }

    /** The earbud restarts, takes its stored name and reconnects. */
    public void rebootDevice(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        if (check(device, callback)) {
            if (earbud.pendingName != null) {
                earbud.name = earbud.pendingName;
                earbud.pendingName = null;
            }
            reply(() -> callback.onSuccess(device, true));
            notifyConnection(device, 1);
        }
    }

    /** Makes the earbud ring (op 1) for timeoutSec seconds, or stops it (op 0). */
    public void searchDev(BluetoothDevice device, int op, int timeoutSec, OnRcspActionCallback<Boolean> callback) {
        if (check(device, callback)) {
            earbud.ringing = op == 1;
            handler.removeCallbacksAndMessages(earbud);
            if (earbud.ringing) {
                handler.postAtTime(() -> earbud.ringing = false, earbud,
                        android.os.SystemClock.uptimeMillis() + timeoutSec * 1000L);
            }
            boolean ringing = earbud.ringing;
            reply(() -> callback.onSuccess(device, ringing));
        }
    }

    public void sendCustomCmd(BluetoothDevice device, byte[] data, OnRcspActionCallback<Boolean> callback) {
        if (check(device, callback)) {
            reply(() -> callback.onSuccess(device, true));
        }
    }

    private int currentVolume() {
        if (!earbud.volumeSync) {
            return earbud.volume;
        }
        // With volume sync the earbud follows the phone's media volume.
        AudioManager audio = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
        return Math.round(audio.getStreamVolume(AudioManager.STREAM_MUSIC) * (float) earbud.maxVol
                / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    private boolean check(BluetoothDevice device, OnRcspActionCallback<?> callback) {
        if (usingDevice != null && usingDevice.equals(device)) {
            return true;
        }
        if (callback != null) {
            reply(() -> callback.onError(device, new BaseError()));
        }
        return false;
    }

    private void notifyConnection(BluetoothDevice device, int status) {
        reply(() -> {
            for (BTRcspEventCallback c : callbacks) {
                c.onConnection(device, status);
            }
        });
    }

    /** Answers arrive later on the main thread, as a device's replies over the air do. */
    private void reply(Runnable answer) {
        handler.post(answer);
    }
}
