/*
 * Keeps one GATT connection to a single BLE device and exchanges framed commands with it.
 * getInstance reuses the live manager or builds one that connects over LE right away. The GATT
 * callback then discovers services, turns on notifications, and sends every incoming frame to
 * handleCharacteristicData. That method routes each frame by its command byte and sub-code to the
 * listeners set on the manager. Outgoing commands go straight to the write characteristic, except
 * long text, which sendTransText splits into frames sent 150 ms apart through a write queue.
 */
package unnamed;

import static unnamed.BleUuids.DESCRIPTOR_UUID;
import static unnamed.BleUuids.NOTIFY_CHARACTERISTIC_UUID;
import static unnamed.BleUuids.SERVICE_UUID;
import static unnamed.BleUuids.WRITE_CHARACTERISTIC_UUID;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.beltelio.yiquapp.utils.LogUtils;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;
import com.beltelio.yiquapp.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

public class BleManager {
    /**
     * Held weakly, so the manager survives only while a caller keeps a strong reference;
     * getInstance builds a new one once it has been collected.
     */
    private static WeakReference<BleManager> instance;
    private BluetoothGatt gatt;
    private BluetoothDevice device;
    private Context context;
    /**
     * Set by initialize as soon as connectGatt is requested, before the link is up. Cleared by the
     * disconnect callback, close and disconnectBle, so a connection still being set up already
     * counts as connected.
     */
    private boolean connected = false;
    private boolean connecting = false;
    /**
     * Payload bytes per text frame in sendTransText, not the negotiated ATT MTU. A 0x15/0x02
     * device frame changes it, and close and disconnectBle reset it to 240.
     */
    private int mtuSize = 240;
    /**
     * Filled only by sendTransText and drained one entry at a time by processWriteQueue.
     */
    private final Queue<byte[]> writeQueue = new LinkedList<>();
    /**
     * True from the moment a queued frame is written until the 150 ms delay has passed; it stops a
     * second drain from starting meanwhile.
     */
    private boolean writeInProgress = false;
    private boolean ready = false;

    private BleManager(Context context) {
        // Keeps the application context so the manager does not hold on to an Activity passed in
        // by the caller.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two callers cannot both see a missing manager and open two connections. The
     * device argument is read only when a new manager is built, and then its address is logged, so
     * it must be non-null on that path.
     */
    public static synchronized BleManager getInstance(Context context, BluetoothDevice device) {
        BleManager manager = instance != null ? instance.get() : null;

        Log.w("BleManager", "manager====getInstance===========");
        // A manager is replaced when it has been collected or when connected is false, for example
        // after the GATT disconnect callback. The new one starts connecting at once through
        // initialize.
        if (manager == null || manager.isDisconnected()) {
            manager = new BleManager(context);
            Log.w("BleManager", "manager====getInstance==========="+device.getAddress());
            manager.setDevice(device);
            manager.initialize();
            instance = new WeakReference<>(manager);
        }
        return manager;
    }


    /**
     * The platform calls these methods when the connection state changes and when a GATT operation
     * finishes. They only update fields and forward to the listeners held by the enclosing
     * manager.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtils.e("BleManager", "manager====getInstance=========newState==" + newState);
            // Service discovery has to finish before getService can find anything, so every later
            // read, write or notification setup depends on this call.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                LogUtils.e("zzzzzzzzzzzzzzzzzzzzzzz", "Connected to GATT server.");
                // Replaces the handle stored by initialize with the one the platform passes back
                // for this connection.
                BleManager.this.gatt = gatt;
                BleManager.this.gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogUtils.e("zzzzzzzzzzzzzzzzzzzzzzz", "Disconnected from GATT server.");
                connected = false;
                LogUtils.e("BleManager", "Disconnected from GATT server.");
                if (bleManagerCallback != null) {
                    bleManagerCallback.onBleDisconnected();
                } else {
                    LogUtils.e("lttttt","空空空!!!");
                }
                close();
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                new StringBuilder().append("MTU changed to ").append(mtu);
            } else {
                new StringBuilder().append("Failed to change MTU, status: ").append(status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtils.e("zzzzzzzzzzzzzzzzzzzzzzz", "Services discovered.");
                // Enables local notification delivery on the notify characteristic when the
                // expected service is found. The call below repeats this and also writes the
                // descriptor.
                for (BluetoothGattService service : gatt.getServices()) {
                    LogUtils.e("zzzzzzzzzzzzzzzzzzzzzzz", "Service UUID: " + service.getUuid().toString());
                    if (service.getUuid().equals(BleUuids.SERVICE_UUID)) {
                        BluetoothGattService deviceService = gatt.getService(BleUuids.SERVICE_UUID);
                        if (deviceService != null) {
                            BluetoothGattCharacteristic characteristic = deviceService.getCharacteristic(BleUuids.NOTIFY_CHARACTERISTIC_UUID);
                            if (characteristic != null) {
                                gatt.setCharacteristicNotification(characteristic, true);
                            }
                        }
                    }
                }
                // Enables local delivery again and writes the client configuration descriptor so
                // the device starts sending notifications. ret is true when that descriptor write
                // was started, or when no descriptor exists and local enabling worked.
                boolean ret = BleManager.this.setCharacteristicNotification(BleUuids.SERVICE_UUID, BleUuids.NOTIFY_CHARACTERISTIC_UUID, true);
                LogUtils.e("zzzzzzzzzzzzzzzzzzzzzzz", "ret: " + ret);
                // onNotificationSetupComplete follows only a started descriptor write. Its outcome
                // is reported later in onDescriptorWrite, so the listener may be told before the
                // device has confirmed.
                if (ret && bleManagerCallback != null) {
                    bleManagerCallback.onNotificationSetupComplete();
                }
            } else {
                LogUtils.e("zzzzzzzzzzzzzzzzzzzzzzz", "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            new StringBuilder().append("onCharacteristicRead: ----------------------------------------status---").append(status);
            super.onCharacteristicRead(gatt, characteristic, status);
            // This older overload reads the value from the characteristic object, and null or
            // empty values are dropped before dispatch.
            final byte[] value = characteristic.getValue();
            if (value != null && value.length > 0) {
                handleCharacteristicData(characteristic, value);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            final byte[] value = characteristic.getValue();
            if (value != null && value.length > 0) {
                handleCharacteristicData(characteristic, value);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                new StringBuilder().append("onCharacteristicWrite write successfully ").append(status);
            } else {
                Log.w("BleManager", "Failed to write descriptor: " + status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                new StringBuilder().append("onDescriptorWrite write successfully ").append(status);
            } else {
                Log.w("BleManager", "Failed to write descriptor: " + status);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                new StringBuilder().append("onDescriptorRead write successfully 2222222222222").append(status);
            } else {
                Log.w("BleManager", "Failed to write descriptor: " + status);
            }
        }

        @Override
        public void onDescriptorRead(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattDescriptor descriptor, int status, @NonNull byte[] value) {
            super.onDescriptorRead(gatt, descriptor, status, value);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                new StringBuilder().append("onDescriptorRead write successfully ").append(status);
            } else {
                Log.w("BleManager", "Failed to write descriptor: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic, @NonNull byte[] value) {
            new StringBuilder().append("onCharacteristicChanged data: ").append(Arrays.toString(value));
            handleCharacteristicData(characteristic, value);
        }

        @Override
        public void onCharacteristicRead(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic, @NonNull byte[] value, int status) {
            new StringBuilder().append("onCharacteristicRead data: ").append(Arrays.toString(value));
            handleCharacteristicData(characteristic, value);
        }
    };

    /**
     * Checks the frame against each command in turn without stopping at a match, so one frame can
     * reach more than one listener. Only frames from the notify characteristic are dispatched, so
     * read results from other characteristics end here.
     */
    private void handleCharacteristicData(BluetoothGattCharacteristic characteristic, byte[] value) {
        new StringBuilder().append("handleCharacteristicData command:").append(HexUtil.bytesToHex(value, false));
        // Device frames carry the command in byte 2 and a sub-code in byte 3; shorter frames are
        // ignored.
        if (value.length < 4) {
            return;
        }
        // Signed byte compare; every code tested below is under 0x80, so the sign never matters.
        byte command = value[2];

        byte subCode = value[3];

        if (NOTIFY_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            // Matches command 0x01 with any sub-code, which is the command byte that getBattery
            // sends.
            if (batteryCallback != null && command == 0x01) {
                batteryCallback.onBatteryStatusChanged(value);
            }
        }
        if (NOTIFY_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            if (eqCallback != null && command == 0x02) {
                eqCallback.onEQStatusChanged(value);
            }
        }

        if (NOTIFY_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            // Key-setting status needs sub-code 0x02, while the 0x08 checks further down accept
            // other sub-codes.
            if (keySettingCallback != null && command == 0x05 && subCode == 0x02) {
                keySettingCallback.onKeySettingStatusChanged(value);
            }
        }
        if (NOTIFY_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            if (supportAncCallback != null && command == 0x03 ) {
                supportAncCallback.onIsSupportStatusChanged(value);
            }
        }
        if (NOTIFY_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            if (ancCallback != null && command == 0x04) {
                ancCallback.onAncGet(value);
            }
        }
        if (NOTIFY_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            if (ancModelCallback != null && command == 0x07&& subCode == 0x01) {
                ancModelCallback.onAncModelStatusChanged(value);
            }
        }

        if (NOTIFY_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            if (eqModelCallback != null && command == 0x06) {
                eqModelCallback.onEQModelChanged(value);
            }
        }
        if (NOTIFY_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            // Command 0x08 matches here for any sub-code. A frame such as 88 88 08 01 ...
            // therefore fires both this listener and keySettingResponseCallback below.
            if (keySettingModelCallback != null && command == 0x08) {
                keySettingModelCallback.onKeySettingModelChanged(value);
            }
        }

        if (NOTIFY_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            if (volumeCallback != null && command == 0x0B ) {
                volumeCallback.onVolumeChanged(value);
            }
        }
        if (NOTIFY_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            if(keySettingResponseCallback != null && command == 0x08 && subCode == 0x01) {
                keySettingResponseCallback.onKeySettingResponse(value);
            }
        }
        if (NOTIFY_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            if (setVolumeCallback != null && command == 0x0C && subCode == 0x01) {
                setVolumeCallback.onSetVolumeChanged(value);
            }
        }
        if (NOTIFY_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            if (searchDeviceCallback != null && command == 0x0A && subCode == 0x01) {
                searchDeviceCallback.onSearchDeviceChanged(value);
            }
        }
        if (NOTIFY_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            if (updateDeviceNameCallback != null && command == 0x09 && subCode == 0x02) {
                updateDeviceNameCallback.onUpdateDeviceNameChanged(value);
            }
        }
        if (NOTIFY_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            if (deviceStatusCallback != null && command == 0x0E && subCode == 0x02) {
                deviceStatusCallback.onGetDeviceStatusChanged(value);
            }
        }
        if (NOTIFY_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            if (deviceConnectStatusCallback != null && command == 0x0F && subCode == 0x02) {
                // The toast is shown only when a listener is set, because it sits inside the same
                // check.
                ToastUtil.show("仓与耳机断连");
                deviceConnectStatusCallback.onDeviceConnectStatusChanged(value);
            }
        }
        if (NOTIFY_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            if (sdModelStatusCallback != null && command == 0x0D && subCode == 0x02) {
                sdModelStatusCallback.onSDModelStatusChanged(value);
            }
        }
        // This branch calls no listener; it only resizes the frames sendTransText will build.
        if (NOTIFY_CHARACTERISTIC_UUID.equals(characteristic.getUuid()) &&command == 0x15 && subCode == 0x02) {
            if (value.length >= 7) { // Ensure the value has enough data
                // Masking with 0xFF reads byte 6 as unsigned, 0 to 255.
                int frameSize = value[6] & 0xFF;
                // Clamped to 11..250. For example 0x05 becomes 11, 0x80 stays 128 and 0xFF becomes
                // 250. The upper bound keeps 5 + payload length within one byte in sendTransText,
                // since 5 + 250 = 255.
                mtuSize = Math.min(Math.max(frameSize, 11), 250); // Keep the frame size within bounds
            }
        }
    }

    /**
     * Sends one frame, then waits 150 ms on the main looper before clearing the flag and calling
     * itself for the next frame. The pace is set by this delay, not by onCharacteristicWrite.
     * Commands sent by the other methods call writeCharacteristic directly and do not pass through
     * this queue.
     */
    private void processWriteQueue() {

        if (writeInProgress || writeQueue.isEmpty()) {
            return;
        }

        writeInProgress = true;
        // Polled before the write, so the frame leaves the queue whether or not
        // writeCharacteristic starts it.
        byte[] data = writeQueue.poll();
        if (data != null) {
            writeCharacteristic(BleUuids.SERVICE_UUID, BleUuids.WRITE_CHARACTERISTIC_UUID, data);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                writeInProgress = false;
                processWriteQueue();
            }, 150); // Ensure 150 ms gap
        } else {
            writeInProgress = false;
        }
    }

    @SuppressLint("MissingPermission")
    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
            connected = false;
        }
        mtuSize = 240;
    }

    @SuppressLint("MissingPermission")
    public void disconnectBle() {
        if (gatt != null) {
            // These two preference flags are written only when a connection handle exists; the
            // keys are read elsewhere.
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_GET_BOX_DEFAULT_MAC", false);
            SPBelteLioUtils.getInstance().putBoolean("KEY_RETRY_CONNECT_FIRST", true);
            // disconnect is followed at once by close, so the handle is gone before any disconnect
            // callback could use it.
            gatt.disconnect();
            gatt.close();
            gatt = null;
            connected = false;
        }
        mtuSize = 240;
        // The listener is notified even when there was no handle to close.
        if (bleManagerCallback != null) {
            bleManagerCallback.onBleDisconnected();
        }
    }

    public boolean isDisconnected() {
        return !connected;
    }

    @SuppressLint("MissingPermission")
    public boolean readCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        if (gatt == null) return false;
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service == null) return false;

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
        if (characteristic == null) return false;

        return gatt.readCharacteristic(characteristic);
    }

    @SuppressLint("MissingPermission")
    public void setMtu() {
        gatt.requestMtu(512);
    }

    @SuppressLint("MissingPermission")
    public boolean setCharacteristicNotification(UUID serviceUuid, UUID characteristicUuid, boolean enabled) {
        if (this.gatt == null) {
            return false;
        }
        //      获取服务
        final BluetoothGattService service = gatt.getService(serviceUuid);
        if (service == null) {
            return false;
        }
        //      获取Charac
        final BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
        if (characteristic == null) {
            return false;
        }

        final boolean result = gatt.setCharacteristicNotification(characteristic, enabled);
        new StringBuilder().append("result----------: ").append(result);
        //      开启通知后写入描述符
        if (result) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(DESCRIPTOR_UUID);
            if (descriptor != null) {
                // The descriptor value picks enable or disable to match the flag, so passing false
                // also writes the disable value to the device.
                byte[] value = enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
                descriptor.setValue(value);
                return gatt.writeDescriptor(descriptor);
            }
        }
        return result;
    }

    @SuppressLint("MissingPermission")
    public boolean writeCharacteristic(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        new StringBuilder().append("bluetoothGatt--------------: ").append(gatt);
        if (this.gatt == null) {
            return false;
        }

        final BluetoothGattService service = gatt.getService(serviceUuid);
        new StringBuilder().append("service--------------: ").append(service);
        if (service == null) {
            return false;
        }
        final BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
        new StringBuilder().append("characteristic--------------: ").append(characteristic);

        if (characteristic == null) {
            return false;
        }
        new StringBuilder().append("writeCharacteristic--------------: ").append(HexUtil.bytesToHex(value, false));
        // The value is stored on the shared characteristic object and then written, so two writes
        // started close together both use this one object.
        characteristic.setValue(value);
        return gatt.writeCharacteristic(characteristic);
    }

    // Set the callback interface
    public void setBatteryCallback(BatteryStatusCallback callback) {
        // Each setter keeps a single listener and replaces the one before it; passing null stops
        // delivery for that command.
        this.batteryCallback = callback;
    }

    public void setEQCallback(EQStatusCallback callback) {
        this.eqCallback = callback;
    }

    public void setEQModelCallback(EQModelCallback callback) {
        this.eqModelCallback = callback;
    }

    public void setKeySettingModelCallback(KeySettingModelCallback callback) {
        this.keySettingModelCallback = callback;
    }

    public void setKeySettingCallback(KeySettingStatusCallback callback) {
        this.keySettingCallback = callback;
    }

    public void setKeySettingResponseCallback(KeySettingResponseCallback callback) {
        this.keySettingResponseCallback = callback;
    }

    public void setSupportAncCallback(IsSupportStatusCallback callback) {
        this.supportAncCallback = callback;
    }

    public void setAncCallback(AncCallback callback) {
        this.ancCallback = callback;
    }

    public void setAncModelCallback(AncModelStatusCallback callback) {
        this.ancModelCallback = callback;
    }

    public void setVolumeCallback(VolumeCallback callback) {
        this.volumeCallback = callback;
    }

    public void setVolumeResponseCallback(SetVolumeCallback callback) {
        this.setVolumeCallback = callback;
    }

    public void setSearchDeviceCallback(SearchDeviceCallback callback) {
        this.searchDeviceCallback = callback;
    }

    public void setUpdateDeviceNameCallback(UpdateDeviceNameCallback callback) {
        this.updateDeviceNameCallback = callback;
    }

    public void setDeviceStatusCallback(DeviceStatusCallback callback) {
        this.deviceStatusCallback = callback;
    }

    public void setDeviceConnectStatusCallback(DeviceConnectStatusCallback callback) {
        this.deviceConnectStatusCallback = callback;
    }

    public void setSdModelStatusCallback(SDModelStatusCallback callback) {
        this.sdModelStatusCallback = callback;
    }

    // BatteryStatus callback interface
    public interface BatteryStatusCallback {
        /**
         * Listeners get the whole frame, header bytes included, and must parse it themselves from
         * index 0.
         */
        void onBatteryStatusChanged(byte[] data);
    }

    public interface EQStatusCallback {
        void onEQStatusChanged(byte[] data);
    }

    public interface EQModelCallback {
        void onEQModelChanged(byte[] data);
    }

    public interface KeySettingStatusCallback {
        void onKeySettingStatusChanged(byte[] data);
    }

    public interface KeySettingModelCallback {
        void onKeySettingModelChanged(byte[] data);
    }

    public interface KeySettingResponseCallback {
        /**
         * Called for command 0x08 with sub-code 0x01, together with KeySettingModelCallback for
         * the same frame.
         */
        void onKeySettingResponse(byte[] data);
    }

    public interface IsSupportStatusCallback {
        void onIsSupportStatusChanged(byte[] data);
    }

    public interface AncCallback {
        void onAncGet(byte[] data);
    }

    public interface AncModelStatusCallback {
        void onAncModelStatusChanged(byte[] data);
    }

    public interface VolumeCallback {
        void onVolumeChanged(byte[] data);
    }

    public interface SetVolumeCallback {
        void onSetVolumeChanged(byte[] data);
    }

    public interface SearchDeviceCallback {
        void onSearchDeviceChanged(byte[] data);
    }

    public interface UpdateDeviceNameCallback {
        void onUpdateDeviceNameChanged(byte[] data);
    }

    public interface DeviceStatusCallback {
        void onGetDeviceStatusChanged(byte[] data);
    }

    public interface DeviceConnectStatusCallback {
        void onDeviceConnectStatusChanged(byte[] data);
    }

    public interface SDModelStatusCallback {
        void onSDModelStatusChanged(byte[] data);
    }

    // Command getter for battery status
    public void getBattery() {
        // Query frames share one layout: two 0x88 header bytes, a command byte, 0x01, and a length
        // byte that is 0 because no data follows. The command byte is the one
        // handleCharacteristicData matches on the reply.
        byte[] batteryCommand = {(byte) 0x88, (byte) 0x88, 0x01, 0x01, 0x00};
        new StringBuilder().append("getBattery command: ").append(HexUtil.bytesToHex(batteryCommand, false));
        writeCharacteristic(SERVICE_UUID, WRITE_CHARACTERISTIC_UUID, batteryCommand);
    }

    public void getKeySetting() {
        byte[] keyCommand = {(byte) 0x88, (byte) 0x88, 0x05, 0x01, 0x00};
        new StringBuilder().append("getKeySetting command: ").append(HexUtil.bytesToHex(keyCommand, false));
        writeCharacteristic(SERVICE_UUID, WRITE_CHARACTERISTIC_UUID, keyCommand);
    }

    public void getIsSupportANC() {
        byte[] getIsSupportANC = {(byte) 0x88, (byte) 0x88, 0x03, 0x01, 0x00};
        new StringBuilder().append("getIsSupportANC command: ").append(HexUtil.bytesToHex(getIsSupportANC, false));
        writeCharacteristic(SERVICE_UUID, WRITE_CHARACTERISTIC_UUID, getIsSupportANC);
    }

    public void getANC() {
        byte[] getANC = {(byte) 0x88, (byte) 0x88, 0x04, 0x01, 0x00};
        new StringBuilder().append("getANC command: ").append(HexUtil.bytesToHex(getANC, false));
        writeCharacteristic(SERVICE_UUID, WRITE_CHARACTERISTIC_UUID, getANC);
    }

    public void setAncModel(byte[] ancModel) {
        // The caller builds the whole frame; it is sent unchanged, with no header or length added.
        // The same holds for the other setters that take a byte array.
        writeCharacteristic(SERVICE_UUID, WRITE_CHARACTERISTIC_UUID, ancModel);
    }

    public void setKeySettingModel(byte[] KeyModel) {
        writeCharacteristic(SERVICE_UUID, WRITE_CHARACTERISTIC_UUID, KeyModel);
    }

    public void getEQ() {
        byte[] getEQ = {(byte) 0x88, (byte) 0x88, 0x02, 0x01, 0x00};
        new StringBuilder().append("getEQ command: ").append(HexUtil.bytesToHex(getEQ, false));
        writeCharacteristic(SERVICE_UUID, WRITE_CHARACTERISTIC_UUID, getEQ);
    }

    public void setEQModel(byte[] EQModel) {
        writeCharacteristic(SERVICE_UUID, WRITE_CHARACTERISTIC_UUID, EQModel);
    }

    public void searchDevice(byte[] searchDevice) {
        writeCharacteristic(SERVICE_UUID, WRITE_CHARACTERISTIC_UUID, searchDevice);
    }

    public void getVolume() {
        byte[] getVolume = {(byte) 0x88, (byte) 0x88, 0x0B, 0x01, 0x00};
        new StringBuilder().append("getVolume command: ").append(HexUtil.bytesToHex(getVolume, false));
        writeCharacteristic(SERVICE_UUID, WRITE_CHARACTERISTIC_UUID, getVolume);
    }

    public void setVolume(int value) {
        new StringBuilder().append(" setVolume 000 value ").append(value);
        // Negative input is replaced by 0x10 (16). Values above 255 keep only their low 8 bits
        // when cast, so 300 is sent as 44.
        if (value<0){
            value = 0x10;
        }
        byte volumeData = (byte) value;
        // Length byte 0x01 says one data byte, the volume, follows the header.
        byte[] setVolume = {(byte) 0x88, (byte) 0x88, 0x0C, 0x01, 0x01, volumeData};
        new StringBuilder().append("setVolume command: ").append(HexUtil.bytesToHex(setVolume, false));
        writeCharacteristic(SERVICE_UUID, WRITE_CHARACTERISTIC_UUID, setVolume);
    }

    public void sendOutSideSleepMusicModel() {
        byte[] outSideSleepMusicModel = {(byte) 0x88, (byte) 0x88, 0x14, 0x01, 0x00};
        new StringBuilder().append("sendOutSideSleepMusicModel command: ").append(HexUtil.bytesToHex(outSideSleepMusicModel, false));
        writeCharacteristic(SERVICE_UUID, WRITE_CHARACTERISTIC_UUID, outSideSleepMusicModel);
    }

    public void sendIntoSleepMusicModel() {
        byte[] intoSleepMusicModel = {(byte) 0x88, (byte) 0x88, 0x13, 0x01, 0x00};
        new StringBuilder().append("sendIntoSleepMusicModel command: ").append(HexUtil.bytesToHex(intoSleepMusicModel, false));
        writeCharacteristic(SERVICE_UUID, WRITE_CHARACTERISTIC_UUID, intoSleepMusicModel);
    }

    public void sendResetFactory() {
        byte[] resetFactoryModel = {(byte) 0x88, (byte) 0x88, 0x12, 0x01, 0x00};
        new StringBuilder().append("sendResetFactory command: ").append(HexUtil.bytesToHex(resetFactoryModel, false));
        writeCharacteristic(SERVICE_UUID, WRITE_CHARACTERISTIC_UUID, resetFactoryModel);
    }

    public void getDeviceStatus() {
        byte[] deviceStatus = {(byte) 0x88, (byte) 0x88, 0x0E, 0x01, 0x00};
        // Sent without a hex log, unlike the other query commands; the reply is dispatched as
        // command 0x0E, sub-code 0x02.
        writeCharacteristic(SERVICE_UUID, WRITE_CHARACTERISTIC_UUID, deviceStatus);
    }

    public void updateDeviceName(String deviceName) {
        // The length is counted in UTF-8 bytes, not characters. For "Ab" the frame is 88 88 09 01
        // 02 41 62.
        byte[] nameBytes = deviceName.getBytes(StandardCharsets.UTF_8);
        new StringBuilder().append("deviceName-->").append(deviceName);

        String decodedName = new String(nameBytes, StandardCharsets.UTF_8);
        new StringBuilder().append("decodedName-->").append(decodedName);

        byte[] updateDeviceName = new byte[5 + nameBytes.length];
        updateDeviceName[0] = (byte) 0x88;
        updateDeviceName[1] = (byte) 0x88;
        updateDeviceName[2] = (byte) 0x09;
        updateDeviceName[3] = (byte) 0x01;
        // Cast to one byte, so a name longer than 255 bytes wraps in this field while the full
        // array is still copied after it.
        updateDeviceName[4] = (byte) nameBytes.length;

        // 将 deviceName 的字节数组复制到 updateDeviceName 数组中
        System.arraycopy(nameBytes, 0, updateDeviceName, 5, nameBytes.length);
        new StringBuilder().append("updateDeviceName command: ").append(HexUtil.bytesToHex(updateDeviceName, false));
        new StringBuilder().append("updateDeviceName command: ").append(Arrays.toString(updateDeviceName));
        writeCharacteristic(SERVICE_UUID, WRITE_CHARACTERISTIC_UUID, updateDeviceName);
    }


    // Callbacks
    private BatteryStatusCallback batteryCallback;
    /**
     * Gets connection-level events rather than command replies, and is held apart from the
     * per-command listeners.
     */
    private BleManagerCallback bleManagerCallback;
    private EQStatusCallback eqCallback;
    private EQModelCallback eqModelCallback;
    private KeySettingStatusCallback keySettingCallback;
    private KeySettingModelCallback keySettingModelCallback;
    private KeySettingResponseCallback keySettingResponseCallback;
    private IsSupportStatusCallback supportAncCallback;
    private AncCallback ancCallback;
    private AncModelStatusCallback ancModelCallback;
    private VolumeCallback volumeCallback;
    private SetVolumeCallback setVolumeCallback;
    private SearchDeviceCallback searchDeviceCallback;
    private UpdateDeviceNameCallback updateDeviceNameCallback;
    private DeviceStatusCallback deviceStatusCallback;
    private DeviceConnectStatusCallback deviceConnectStatusCallback;
    private SDModelStatusCallback sdModelStatusCallback;

    public void setBleManagerCallback(BleManagerCallback bleManagerCallback) {
        this.bleManagerCallback = bleManagerCallback;
    }


    public void setDevice(BluetoothDevice device) {
        // Only used by the next initialize call; setting a device does not reconnect an existing
        // link.
        this.device = device;
    }

    @SuppressLint("MissingPermission")
    public void initialize() {
        // A second call while connected does nothing, so a new device set afterwards is ignored
        // until the link drops.
        if (connected) {
            Log.w("BleManager", "BleManager is already initialized.");
            return;
        }
        Log.w("BleManager", "device =" + device);
        if (device != null) {
            Log.w("BleManager", "device 44444444444444444444444444=" + device);
            // autoConnect is false, so this is a direct connection attempt over LE. Results arrive
            // in gattCallback, which later replaces gatt with the handle it is given.
            gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            connected = true;
        } else {
            Log.e("BleManager", "BluetoothDevice is null, cannot initialize.");
        }
    }

    public void sendTransText(String textData) {

        // Empty, null and the literal text "null" send nothing.
        if (TextUtils.isEmpty(textData) || textData.equals("null")) {
            return;
        } else {
            byte[] encodedData = textData.getBytes(StandardCharsets.UTF_8);
            // mtuSize is read once, so all frames of one message use the same size even if a 0x15
            // reply changes it midway.
            final int MTU_SIZE = mtuSize; // Payload bytes per frame
            final int totalTextLength = encodedData.length;
            new StringBuilder().append("totalTextLength: ").append(totalTextLength);
            // Ceiling division. With 500 bytes and a size of 240: 500 / 240 = 2, remainder 20, so
            // 3 frames of 240, 240 and 20 bytes.
            int totalFrames = totalTextLength / MTU_SIZE + (totalTextLength % MTU_SIZE == 0 ? 0 : 1);
            new StringBuilder().append("Total Frames: ").append(totalFrames);
            for (int i = 0; i < totalFrames; i++) {
                int start = i * MTU_SIZE;
                int end = Math.min(start + MTU_SIZE, totalTextLength);
                // Cuts at byte positions, so a multi-byte UTF-8 character can be split across two
                // frames; the receiver has to join payloads in index order before decoding.
                byte[] payload = Arrays.copyOfRange(encodedData, start, end); // 截取片段
                int payloadLength = payload.length;
                byte[] command = new byte[10 + payloadLength];
                command[0] = (byte) 0x88; // 头部
                command[1] = (byte) 0x88; // 头部
                command[2] = (byte) 0x11; // 功能码
                command[3] = (byte) 0x01;
                // Counts the five bytes from byte 5 to byte 9 plus the payload. In the 500-byte
                // example the last frame has 5 + 20 = 25, and a 250-byte payload gives exactly
                // 255.
                command[4] = (byte) (5 + payloadLength); // 长度 = 后续所有字段 + 负载

                // The whole message length is sent in 16 bits, big-endian: 500 becomes 0x01 0xF4.
                // Only the low 16 bits of a longer length are kept.
                command[5] = (byte) ((totalTextLength >> 8) & 0xFF); // 总长度高字节
                command[6] = (byte) (totalTextLength & 0xFF);        // 总长度低字节

                int frameOffset = i; // 当前帧的索引，从0开始

                // 插入帧索引高字节和低字节
                command[7] = (byte) (frameOffset >> 8); // 帧索引高字节
                command[8] = (byte) (frameOffset);      // 帧索引低字节

                new StringBuilder().append("Frame 99999999999999999 ").append(HexUtil.bytesToHex(command, false));
                // 当前帧负载数据长度
                command[9] = (byte) payloadLength;

                new StringBuilder().append("Payload Length in Frame: ").append(command[9]); // 确认写入的payloadLength
                new StringBuilder().append("Frame 777777777777777777 ").append(HexUtil.bytesToHex(command, false));
                // Copy payload into the command packet
                System.arraycopy(payload, 0, command, 10, payloadLength);

                // 日志输出，确保payloadLength和数据内容正确
                new StringBuilder().append("Frame ").append(i).append(": Payload Length = ").append(payloadLength).append(", Payload = ").append(new String(payload, StandardCharsets.UTF_8));
                new StringBuilder().append("Frame ").append(i).append(": ").append(HexUtil.bytesToHex(command, false));


                // Frames are only queued here; processWriteQueue below sends the first one and
                // paces the rest.
                writeQueue.add(command);
            }
            processWriteQueue();
        }

    }

    public interface BleManagerCallback {
        /**
         * Called from the GATT disconnect callback and from disconnectBle.
         */
        void onBleDisconnected();

        /**
         * Called after service discovery once the notification descriptor write has been started.
         */
        void onNotificationSetupComplete();
    }


}
