// Stand-in for the vendor RCSP SDK's controller (com.jieli.bluetooth.impl.rcsp.RCSPController),
// which is not served. It keeps each simulated earbud's state by address (name, battery, volume,
// volume sync, noise-control modes, key settings, EQ, sleep mode) and answers the app's requests
// from the state of the device in use. A device connects only when Android's Bluetooth adapter is on
// and has it bonded, so Robolectric's Bluetooth shadows decide whether an earbud is there.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class RCSPController {

    /** A simulated earbud's state. */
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
        /** Sleep mode: on or off, its sound playing or paused, and that sound's number. */
        public boolean sleepMode;
        public boolean sleepPlaying;
        public int sleepSound = 1;
    }

    private static RCSPController instance;
    private final Map<String, Earbud> earbuds = new HashMap<>();
    /** The state of the device in use. */
    private Earbud earbud;
    private final List<BTRcspEventCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothDevice usingDevice;

    public static synchronized RCSPController getInstance() {
        if (instance == null) {
            instance = new RCSPController();
        }
        return instance;
    }

    /** The simulated earbud at this address; the start runner and tests set it up before it connects. */
    public Earbud earbud(String address) {
        return earbuds.computeIfAbsent(address, a -> new Earbud());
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
                earbud = earbud(device.getAddress());
                if (earbud.name == null) {
                    earbud.name = device.getName();
                }
            }
            notifyConnection(device, present ? 1 : 2);
        });
    }

    /**
     * The link goes down 200 ms later in real time, as a device's does, so the asking code still
     * sees the device connected, from whichever thread it asks.
     */
    public void disconnectDevice(BluetoothDevice device) {
        Runnable down = () -> {
            if (device != null && device.equals(usingDevice)) {
                usingDevice = null;
                earbud.ringing = false;
                notifyConnection(device, 0);
            }
        };
        CompletableFuture.delayedExecutor(200, TimeUnit.MILLISECONDS).execute(() -> handler.post(down));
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
                Earbud searched = earbud;
                handler.postAtTime(() -> searched.ringing = false, earbud,
                        android.os.SystemClock.uptimeMillis() + timeoutSec * 1000L);
            }
            boolean ringing = earbud.ringing;
            reply(() -> callback.onSuccess(device, ringing));
        }
    }

    /**
     * The earbud's sleep mode takes commands ff f6 op arg: f7 turns it on (its sound plays), f8 off;
     * f4 chooses sound arg, which plays in sleep mode; f9 pauses (01) or plays (00) it; f6, f5 and f3
     * ask for the mode, the playing state and the sound. Each answer and change is reported as custom
     * data in the form of the command that sets that state: ff f6 f7 01 or ff f6 f8 01 (on, off),
     * ff f6 f9 00 or ff f6 f9 01 (playing, paused), ff f6 f4 sound.
     */
    public void sendCustomCmd(BluetoothDevice device, byte[] data, OnRcspActionCallback<Boolean> callback) {
        if (!check(device, callback)) {
            return;
        }
        int op = data.length == 4 && data[0] == (byte) 0xFF && data[1] == (byte) 0xF6 ? data[2] & 0xFF : 0;
        switch (op) {
            case 0xF7:
            case 0xF8:
                earbud.sleepMode = op == 0xF7;
                earbud.sleepPlaying = earbud.sleepMode;
                break;
            case 0xF4:
                earbud.sleepSound = data[3];
                earbud.sleepPlaying = earbud.sleepMode;
                break;
            case 0xF9:
                earbud.sleepPlaying = earbud.sleepMode && data[3] == 0;
                break;
            case 0xF6:
            case 0xF5:
            case 0xF3:
                break;
            default:
                reply(() -> callback.onError(device, new BaseError()));
                return;
        }
        reply(() -> callback.onSuccess(device, true));
        if (op == 0xF7 || op == 0xF8 || op == 0xF6) {
            report(device, earbud.sleepMode ? 0xF7 : 0xF8, 1);
        } else if (op == 0xF3) {
            report(device, 0xF4, earbud.sleepSound);
        } else {
            report(device, 0xF9, earbud.sleepPlaying ? 0 : 1);
        }
    }

    private void report(BluetoothDevice device, int op, int arg) {
        byte[] data = {(byte) 0xFF, (byte) 0xF6, (byte) op, (byte) arg};
        reply(() -> {
            for (BTRcspEventCallback c : callbacks) {
                c.onCustomData(device, data);
            }
        });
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
