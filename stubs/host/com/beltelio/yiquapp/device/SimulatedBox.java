// Stand-in for a box device (a charging case that drives its earbuds), which can't be had here: a
// simulated GATT peer behind Robolectric's Bluetooth shadows. It offers the BleUuids service, takes
// every 88 88 CMD SUB LEN payload frame that BleManager writes and answers it from its own state on
// its own thread, as a real link delivers notifications off the main thread. Queries are answered
// with sub-code 02, settings with sub-code 01 and a status byte (0 = done, 1 = refused).
package com.beltelio.yiquapp.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BleUuids;

/**
 * Robolectric's connection interceptor hands each new GATT to accept, which publishes the service,
 * stores the link under the object's lock and places Link between the shadow and the app's
 * callback. Link clones each written frame and queues it on the single radio thread. There answer
 * logs the frame, updates the public state fields and replies through notifyApp, which delivers
 * only after a descriptor write has enabled notifications and while the current link is open. The
 * radio executor runs tasks in order, so drain returns once earlier frames are answered, and
 * frames queued by send stay in order with the replies.
 */
public class SimulatedBox {
    public static final int MAX_VOLUME = 16;
    public static final int KEY_TYPES = 4;
    public static final int KEY_FUNCTIONS = 8;
    /** The key function that needs noise control. */
    public static final int FUNCTION_NOISE_CONTROL = 7;
    public static final int EQ_PRESETS = 6;

    public final BluetoothDevice device;
    public final String earbudsAddress;
    public final List<byte[]> received = Collections.synchronizedList(new ArrayList<>());

    public volatile String name;
    public volatile int leftBattery = 100;
    public volatile int rightBattery = 90;
    public volatile int caseBattery = 60;
    public volatile int volume = 8;
    public volatile boolean ancSupported = true;
    public volatile int ancMode;
    public volatile int eqPreset;
    public final int[] keyFunctions = {1, 1, 3, 3};
    public volatile int resets;
    public volatile String text;

    private final String defaultName;
    private final ExecutorService radio = Executors.newSingleThreadExecutor();
    private final ByteArrayOutputStream textFrames = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private volatile boolean subscribed;

    /** Makes the device at address a box; it accepts the connection shortly after connectGatt. */
    public SimulatedBox(String address, String name, String earbudsAddress) {
        this.defaultName = name;
        this.name = name;
        this.earbudsAddress = earbudsAddress;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    private void accept(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(BleUuids.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BleUuids.WRITE_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notifyCharacteristic = new BluetoothGattCharacteristic(BleUuids.NOTIFY_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(BleUuids.DESCRIPTOR_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notifyCharacteristic);
        ShadowBluetoothGatt link = shadowOf(newGatt);
        link.addDiscoverableService(service);
        link.allowCharacteristicNotification(notifyCharacteristic);
        synchronized (this) {
            gatt = newGatt;
            app = link.getGattCallback();
            notify = notifyCharacteristic;
            subscribed = false;
        }
        link.setGattCallback(new Link(app, link));
        new Handler(Looper.getMainLooper()).post(() -> link.notifyConnection(device.getAddress()));
    }

    /** Waits until every frame written so far is answered. */
    public void drain() {
        try {
            radio.submit(() -> { }).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends a frame the box starts itself, such as 88 88 0F 02 00 when it loses the earbuds. */
    public void send(byte[] frame) {
        radio.execute(() -> notifyApp(frame));
    }

    private void notifyApp(byte[] frame) {
        BluetoothGatt currentGatt;
        BluetoothGattCallback callback;
        synchronized (this) {
            currentGatt = gatt;
            callback = app;
        }
        if (subscribed && currentGatt != null && !shadowOf(currentGatt).isClosed()) {
            callback.onCharacteristicChanged(currentGatt, notify, frame);
        }
    }

    private void reply(int command, int sub, int... payload) {
        byte[] frame = new byte[5 + payload.length];
        frame[0] = (byte) 0x88;
        frame[1] = (byte) 0x88;
        frame[2] = (byte) command;
        frame[3] = (byte) sub;
        frame[4] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            frame[5 + i] = (byte) payload[i];
        }
        notifyApp(frame);
    }

    private static int status(boolean done) {
        return done ? 0 : 1;
    }

    /** Answers one frame from the app. Frames without the 88 88 header or the length byte are dropped. */
    private void answer(byte[] frame) {
        received.add(frame);
        if (frame.length < 5 || frame[0] != (byte) 0x88 || frame[1] != (byte) 0x88) {
            return;
        }
        byte[] p = Arrays.copyOfRange(frame, 5, frame.length);
        switch (frame[2]) {
            case 0x01:
                reply(0x01, 0x02, 0, leftBattery, rightBattery, caseBattery);
                break;
            case 0x02:
                reply(0x02, 0x02, 0, eqPreset);
                break;
            case 0x03:
                reply(0x03, 0x02, 0, ancSupported ? 1 : 0);
                break;
            case 0x04:
                reply(0x04, 0x02, 0, ancMode);
                break;
            case 0x05:
                reply(0x05, 0x02, 0, keyFunctions[0], keyFunctions[1], keyFunctions[2], keyFunctions[3]);
                break;
            case 0x06: {
                boolean done = p.length == 1 && (p[0] & 0xFF) < EQ_PRESETS;
                if (done) {
                    eqPreset = p[0];
                }
                reply(0x06, 0x01, status(done));
                break;
            }
            case 0x07: {
                boolean done = ancSupported && p.length == 1 && (p[0] & 0xFF) <= 2;
                if (done) {
                    ancMode = p[0];
                }
                reply(0x07, 0x01, status(done));
                break;
            }
            case 0x08: {
                int function = p.length == 2 ? p[1] & 0xFF : -1;
                boolean done = p.length == 2 && (p[0] & 0xFF) < KEY_TYPES && function >= 0 && function < KEY_FUNCTIONS
                        && (ancSupported || function != FUNCTION_NOISE_CONTROL);
                if (done) {
                    keyFunctions[p[0]] = function;
                }
                reply(0x08, 0x01, status(done));
                break;
            }
            case 0x09: {
                boolean done = p.length > 0 && p.length == (frame[4] & 0xFF);
                if (done) {
                    name = new String(p, StandardCharsets.UTF_8);
                    shadowOf(device).setName(name);
                }
                reply(0x09, 0x02, status(done));
                break;
            }
            case 0x0A:
                reply(0x0A, 0x01, 0);
                break;
            case 0x0B:
                reply(0x0B, 0x02, 0, volume);
                break;
            case 0x0C: {
                boolean done = p.length == 1 && (p[0] & 0xFF) <= MAX_VOLUME;
                if (done) {
                    volume = p[0];
                }
                reply(0x0C, 0x01, status(done));
                break;
            }
            case 0x0E: {
                String[] mac = earbudsAddress.split(":");
                int[] payload = new int[7];
                for (int i = 0; i < 6; i++) {
                    payload[1 + i] = Integer.parseInt(mac[i], 16);
                }
                reply(0x0E, 0x02, payload);
                break;
            }
            case 0x11:
                receiveText(p);
                break;
            case 0x12:
                resetFactory();
                break;
            default:
                break;
        }
    }

    /** Text frames: total length (2 bytes), frame index (2 bytes), payload length, payload. */
    private void receiveText(byte[] p) {
        if (p.length < 5) {
            return;
        }
        int total = (p[0] & 0xFF) << 8 | (p[1] & 0xFF);
        if (((p[2] & 0xFF) << 8 | (p[3] & 0xFF)) == 0) {
            textFrames.reset();
        }
        textFrames.write(p, 5, Math.min(p[4] & 0xFF, p.length - 5));
        if (textFrames.size() >= total) {
            text = new String(textFrames.toByteArray(), 0, total, StandardCharsets.UTF_8);
        }
    }

    private void resetFactory() {
        resets++;
        name = defaultName;
        shadowOf(device).setName(defaultName);
        volume = 8;
        ancMode = 0;
        eqPreset = 0;
        keyFunctions[0] = keyFunctions[1] = 1;
        keyFunctions[2] = keyFunctions[3] = 3;
    }

    /** The app's side of the link: every callback reaches the app; written frames and the CCC write reach the box. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private final ShadowBluetoothGatt link;

        Link(BluetoothGattCallback app, ShadowBluetoothGatt link) {
            this.app = app;
            this.link = link;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                app.onConnectionStateChange(gatt, status, newState);
            } else {
                // A real link reports the loss later, and never after close().
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (!link.isClosed()) {
                        app.onConnectionStateChange(gatt, status, newState);
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            subscribed = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] frame = characteristic.getValue().clone();
            radio.execute(() -> answer(frame));
            app.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            app.onMtuChanged(gatt, mtu, status);
        }
    }
}
