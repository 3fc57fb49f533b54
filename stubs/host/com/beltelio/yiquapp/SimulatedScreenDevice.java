// Simulated screen device (stand-in for the charging-case screen hardware): a BLE peer on
// Robolectric's Bluetooth shadows that shows up in LE scans, takes BleManager2's GATT connection
// and answers its frames (LEN u16 LE, GROUP, CMD, payload) from its own state: the wallpaper
// transfer (26 03 announce -> 26 05 unit, 26 06 segment CRCs, 26 00 chunks checked with
// CrcUtils.crc16Check, 26 01 resend, 26 02 done), the screen list (28 08 -> 28 09), the current
// screen (28 02) and delete (28 0A -> 28 0B, or 28 01 for an unknown id). It notifies on its own
// thread, as a real link delivers notifications off the main thread. As a stack does, it runs one
// GATT operation at a time: an MTU request made while the CCC write is pending is refused.
package com.beltelio.yiquapp;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BleManager2;
import unnamed.CrcUtils;

public class SimulatedScreenDevice {

    /** Data bytes per chunk write: the MTU BleManager2 asks for, less ATT and frame headers. */
    public static final int CHUNK_UNIT = 250 - 3 - 11;
    /** Bytes per segment, each checked against its CRC from the 26 06 table. */
    public static final int SEGMENT_UNIT = 4096;
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    public final String address;
    public final String name;
    public final int capacity;
    /** The wallpapers on the device by screen id, in the order they came. */
    public final Map<Integer, byte[]> screens = new LinkedHashMap<>();
    public volatile int currentScreenId = -1;
    /** The first chunk at this offset arrives with a flipped byte (line noise), or -1. */
    public volatile int corruptChunkAt = -1;
    /** While true the device leaves a transfer's announce (26 03) unanswered, as when it is busy. */
    public volatile boolean busy;
    /** The MTU the link agreed on; 23 until a request is taken. */
    public volatile int mtu = 23;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService radio = Executors.newSingleThreadExecutor();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private volatile boolean connected;
    private volatile boolean descriptorPending;
    private int fileSize;
    private int fileCrc;
    private int[] segmentCrcs = new int[0];
    private ByteArrayOutputStream received = new ByteArrayOutputStream();
    private int verified;
    private byte[] pending;

    public SimulatedScreenDevice(String address, String name, int capacity) {
        this.address = address;
        this.name = name;
        this.capacity = capacity;
    }

    /** Makes the device show in LE scans and accept GATT connections. */
    public SimulatedScreenDevice install() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::attach);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        return this;
    }

    private void attach(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(BleManager2.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleManager2.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(BleManager2.NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                // A stack reports a link's end once, even when the app disconnects from within.
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (!connected) {
                        return;
                    }
                    connected = false;
                }
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                // The write completes a moment later, as over the air.
                descriptorPending = true;
                main.post(() -> {
                    descriptorPending = false;
                    app.onDescriptorWrite(g, descriptor, status);
                });
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int requested, int status) {
                if (!descriptorPending) {
                    mtu = requested;
                    app.onMtuChanged(g, requested, status);
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] frame = characteristic.getValue().clone();
                app.onCharacteristicWrite(g, characteristic, status);
                receive(frame);
            }
        });
        main.post(() -> {
            connected = true;
            shadow.notifyConnection(address);
        });
    }

    private synchronized void receive(byte[] frame) {
        ByteBuffer p = ByteBuffer.wrap(frame, 4, frame.length - 4).slice().order(ByteOrder.LITTLE_ENDIAN);
        switch ((frame[2] & 0xFF) << 8 | (frame[3] & 0xFF)) {
            case 0x2603: // 01, size u32, 09, crc u16, 01, name
                if (busy) {
                    break;
                }
                fileSize = p.getInt(1);
                fileCrc = p.getShort(6) & 0xFFFF;
                received = new ByteArrayOutputStream();
                verified = 0;
                pending = null;
                send(0x26, 0x05, ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN)
                        .put((byte) 1).putShort((short) CHUNK_UNIT).putInt(SEGMENT_UNIT).array());
                break;
            case 0x2606: // 01, count u16, crc u16 each
                segmentCrcs = new int[p.getShort(1) & 0xFFFF];
                for (int i = 0; i < segmentCrcs.length; i++) {
                    segmentCrcs[i] = p.getShort(3 + i * 2) & 0xFFFF;
                }
                break;
            case 0x2600: // 01, offset u32, length u16, data
                receiveChunk(p.getInt(1), Arrays.copyOfRange(frame, 11, 11 + (p.getShort(5) & 0xFFFF)));
                break;
            case 0x2802: // 00, id u16: the received file becomes that screen, which is shown
                int id = p.getShort(1) & 0xFFFF;
                if (pending != null) {
                    screens.put(id, pending);
                    pending = null;
                }
                currentScreenId = id;
                break;
            case 0x2808:
                ByteBuffer list = ByteBuffer.allocate(2 + screens.size() * 2).order(ByteOrder.LITTLE_ENDIAN)
                        .put((byte) capacity).put((byte) screens.size());
                for (int screenId : screens.keySet()) {
                    list.putShort((short) screenId);
                }
                send(0x28, 0x09, list.array());
                break;
            case 0x280A: // id u16
                boolean deleted = screens.remove(p.getShort(0) & 0xFFFF) != null;
                send(0x28, deleted ? 0x0B : 0x01, new byte[]{(byte) (deleted ? 0 : 1)});
                break;
            default:
                break;
        }
    }

    /**
     * Chunks must come in order; one out of order is dropped (the resend asked for brings it).
     * Each segment, once whole, is checked against its CRC; a bad one is dropped and asked for
     * again from its start. The whole file is then checked against the announced CRC.
     */
    private void receiveChunk(int offset, byte[] data) {
        if (offset != received.size()) {
            return;
        }
        if (offset == corruptChunkAt) {
            corruptChunkAt = -1;
            data[0] ^= 0xFF;
        }
        received.write(data, 0, data.length);
        byte[] bytes = received.toByteArray();
        while (verified < bytes.length && (bytes.length - verified >= SEGMENT_UNIT || bytes.length == fileSize)) {
            int end = Math.min(verified + SEGMENT_UNIT, bytes.length);
            int segment = verified / SEGMENT_UNIT;
            if (segment >= segmentCrcs.length
                    || CrcUtils.crc16Check(Arrays.copyOfRange(bytes, verified, end), end - verified) != segmentCrcs[segment]) {
                received = new ByteArrayOutputStream();
                received.write(bytes, 0, verified);
                send(0x26, 0x01, ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN)
                        .put((byte) 1).putInt(verified).putShort((short) CHUNK_UNIT).array());
                return;
            }
            verified = end;
        }
        if (verified == fileSize) {
            boolean ok = CrcUtils.crc16Check(bytes, fileSize) == fileCrc;
            pending = ok ? bytes : null;
            send(0x26, 0x02, new byte[]{1, (byte) (ok ? 0 : 2)});
        }
    }

    private void send(int group, int cmd, byte[] payload) {
        byte[] frame = ByteBuffer.allocate(payload.length + 4).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) (payload.length + 4)).put((byte) group).put((byte) cmd).put(payload).array();
        radio.execute(() -> {
            if (connected) {
                notify.setValue(frame);
                app.onCharacteristicChanged(gatt, notify);
            }
        });
    }
}
