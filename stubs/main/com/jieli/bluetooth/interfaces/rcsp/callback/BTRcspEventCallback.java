// Stand-in for the vendor RCSP SDK's event callback (not served): device events, each a no-op
// until a caller overrides it.
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.device.voice.VolumeInfo;

public abstract class BTRcspEventCallback {
    /** status: 0 disconnected, 1 connected, 2 connection failed, 3 connecting. */
    public void onConnection(BluetoothDevice device, int status) {
    }

    public void onSwitchConnectedDevice(BluetoothDevice device) {
    }

    public void onHighAndBassChange(BluetoothDevice device, int high, int bass) {
    }

    public void onVolumeChange(BluetoothDevice device, VolumeInfo volume) {
    }

    public void onVoiceModeChanged(BluetoothDevice device, VoiceMode voiceMode) {
    }

    public void onEqChange(BluetoothDevice device, EqInfo eqInfo) {
    }

    /** Data the device sends of its own accord, in a form its maker and the app agree on. */
    public void onCustomData(BluetoothDevice device, byte[] data) {
    }
}
