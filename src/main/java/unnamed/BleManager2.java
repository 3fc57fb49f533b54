/*
 * Manages Bluetooth LE links to devices that expose one custom service, queues writes to its write
 * characteristic, and turns notification frames into events published on NotificationCenter.
 * connectDevice stores a GATT per MAC address in gattMap; the shared gattCallback then runs
 * discovery, an MTU request and the notification descriptor write, and the descriptor write's
 * completion publishes connect state 1. writeData and the other command builders put frames on
 * requestQueue. processNextRequest writes the head request, and onCharacteristicWrite clears busy
 * and schedules the next one. Outgoing frames start with their own total length as a little-endian
 * short, followed by a group byte and a command byte.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.beltelio.yiquapp.utils.LogUtils;
import com.beltelio.yiquapp.utils.notification.NotificationCenter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BleManager2 {

    // 服务/特征
    public static final UUID SERVICE_UUID = UUID.fromString("00006800-0000-1000-8000-00805F9B34FB");
    public static final UUID WRITE_UUID = UUID.fromString("00006801-0000-1000-8000-00805F9B34FB");
    public static final UUID NOTIFY_UUID = UUID.fromString("00006802-0000-1000-8000-00805F9B34FB");

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    public static volatile BleManager2 instance;

    /**
     * Returns null for an empty address or an address with no GATT in gattMap, and otherwise the
     * device of the stored GATT.
     */
    public BluetoothDevice getConnectDevice(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        BluetoothGatt gatt = gattMap.get(address);
        return gatt != null ? gatt.getDevice() : null;
    }
    /**
     * One queued frame. retryCount counts failed attempts, and an offset of -1 means the write
     * publishes no progress event.
     */
    public static class WriteRequest {
        public String macAddress;
        public byte[] data;
        public int retryCount = 0;
        public int offset = -1;

        public WriteRequest(String macAddress , byte[] data , int retryCount) {
            this.macAddress = macAddress;
            this.data = data;
            this.retryCount = retryCount;
        }
        public WriteRequest(String macAddress , byte[] data , int retryCount , int offset) {
            this.macAddress = macAddress;
            this.data = data;
            this.retryCount = retryCount;
            this.offset = offset;
        }
    }

    /**
     * Set to the device of the most recent connectDevice call, including when that address was
     * already in gattMap.
     */
    public BluetoothDevice connectedDevice;
    public final String TAG = "HeBleManager";
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The head is the request being written. It stays queued until its write succeeds or its
     * retries run out, so a retry peeks the same object again.
     */
    public final ConcurrentLinkedQueue<WriteRequest> requestQueue = new ConcurrentLinkedQueue<>();
    /**
     * True from the start of a characteristic write until its callback. While it is set,
     * processNextRequest starts nothing.
     */
    public volatile boolean busy = false;
    /** The request whose write is in flight; a resend may have cleared it from the queue. */
    private volatile WriteRequest writingRequest;
    /**
     * Filled only by init and used only for scanning. connectDevice looks up the default adapter
     * itself.
     */
    public BluetoothAdapter adapter;


    /**
     * Keyed by MAC address. An entry is added as soon as connectGatt returns, before the link is
     * up, and removed on disconnect.
     */
    public final Map<String, BluetoothGatt> gattMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Only the first call that finds adapter null looks it up, through the application context.
     */
    public void init(Context context){
        if(adapter == null){
            BluetoothManager bluetoothManager = (BluetoothManager) context.getApplicationContext()
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = bluetoothManager.getAdapter();
        }
    }
    private BleManager2() {}

    /**
     * The lock is taken only while instance is still null, so later calls read the volatile field
     * and return.
     */
    public static BleManager2 getInstance() {
        if (instance == null) {
            synchronized (BleManager2.class) {
                if (instance == null) {
                    instance = new BleManager2();
                }
            }
        }
        return instance;
    }

    /**
     * One callback object serves every connection, so each handler reads the address from
     * gatt.getDevice() rather than from connectedDevice.
     */
    @SuppressLint("MissingPermission")
    public final android.bluetooth.BluetoothGattCallback gattCallback = new android.bluetooth.BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // On disconnect the GATT leaves the map before close, so processNextRequest drops
            // later requests for that address.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // 连接成功后立即 discoverServices
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gattMap.remove(gatt.getDevice().getAddress());
                gatt.disconnect();
                gatt.close();
            }

            // Read here so the posted task below uses the address and name as they were at this
            // callback.
            final String macAddress = gatt.getDevice().getAddress(); // 提前获取
            final String name = gatt.getDevice().getName();

            // Events are posted to the main thread. A connect with a non-success status publishes
            // state 2, and a disconnect publishes state 0.
            mainHandler.post(() -> {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // busy is cleared only when nothing is queued, so a write already under
                        // way is not overlapped by a new one.
                        if(requestQueue.size() == 0)
                        busy = false;
                    } else {
                        sendNotifiationMsg(gatt.getDevice(), macAddress, name, 2);
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    sendNotifiationMsg(gatt.getDevice(), macAddress, name, 0);
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // 最终协商的 MTU 结果
                LogUtils.e(TAG, "最终MTU: " + mtu);
            }
            // One GATT operation runs at a time, so notifications are enabled once the MTU
            // exchange has ended.
            enableNotifications(gatt);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The MTU is requested first and notifications are enabled when it completes (at
            // once if the request can't start). The descriptor write's completion is what
            // publishes the ready state.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (!gatt.requestMtu(250)) {
                    enableNotifications(gatt);
                }
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // The UUIDs are compared as strings. A failed write, or a write to another
            // characteristic's descriptor, publishes nothing, and busy stays as it was.
            if ((status == BluetoothGatt.GATT_SUCCESS) && descriptor.getCharacteristic().getUuid().toString().equals(NOTIFY_UUID.toString())) {
                LogUtils.e(TAG, "onDescriptorWrite成功！，等待接收数据");
                sendNotifiationMsg(gatt.getDevice(), gatt.getDevice().getAddress(),gatt.getDevice().getName(), 1);
                busy = false;
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications from other characteristics are ignored.
            if (characteristic.getUuid().equals(NOTIFY_UUID)) {
                byte[] data = characteristic.getValue();
                LogUtils.e(TAG, "接收到数据::::" + HexUtil.bytesToHex(data ,false));
                handleCmd(gatt.getDevice().getAddress() ,data);

            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            // This runs on the main thread. busy is cleared first so the delayed
            // processNextRequest can start the next write. The request written last is the one
            // this callback completes.
            mainHandler.post(() -> {
                // A request that ran out of retries has already been polled in handleWriteFailure.
                // A request whose write succeeds is removed here by identity, and remove simply
                // returns false if a resend already cleared the queue.
                busy = false;
                WriteRequest currentRequest = writingRequest;

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // An offset of -1 marks a plain writeData request, which publishes no progress
                    // event.
                    if(currentRequest != null && currentRequest.offset!= -1) {
                        ScreenEvent event = new ScreenEvent();
                        event.macAddress = gatt.getDevice().getAddress();
                        event.eventType = ScreenEvent.TYPE_PROGRESS;
                        event.bytesTransferred = currentRequest.offset;
                        NotificationCenter.defaultCenter().publish(event);
                    }
                    requestQueue.remove(currentRequest);
                } else {
                    LogUtils.e(TAG, "Write failed: " + status);
                    if (currentRequest != null) {
                        // 处理失败，重试机制
                        handleWriteFailure(currentRequest);
                    }
                }
                // 延迟 10 毫秒后处理下一个请求
                ThreadUtils.getSinglePool().execute(() -> {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    processNextRequest();
                });
            });

        }
    };

    /**
     * Bytes 0 and 1 are not read. Byte 2 selects the group, byte 3 the command, and the payload
     * starts at byte 4. Frames shorter than 4 bytes and unknown group or command pairs publish
     * nothing.
     */
    private void handleCmd(String macAddress, byte[] b) {
        if (b == null || b.length < 4) {
            return;
        }

        byte prefix = b[2];
        byte type = b[3];

        if(prefix == 0x26) {
            byte[] dataPart = Arrays.copyOfRange(b, 4, b.length);
            if(type == 0x05){
                if(dataPart.length < 7)
                    return;
                // The chunk size is payload bytes 1 and 2, little-endian and unsigned. For
                // example, 0x64 0x00 gives 100.
                int chunkSize = ByteBuffer.wrap(dataPart , 1, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
                // Payload bytes 3 to 6 are read as a little-endian int. Payload byte 0 is not
                // used.
                int slice = ByteBuffer.wrap(dataPart , 3, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFF;
                ScreenEvent event = new ScreenEvent();
                event.segmentUnit = slice;
                event.maxFileLength = chunkSize;
                event.macAddress = macAddress;
                event.eventType = ScreenEvent.TYPE_TRANSFER_UNIT;
                NotificationCenter.defaultCenter().publish(event);
            }else if(type == 0x02){
                if(dataPart.length < 2)
                    return;
                // The payload byte is signed, so 0xFF gives -1, and only 0 or 1 count as success.
                int status = dataPart[1];
                ScreenEvent event = new ScreenEvent();
                event.macAddress = macAddress;
                event.success = (status == 0 || status == 1);
                event.eventType = ScreenEvent.TYPE_TRANSFER_DONE;
                NotificationCenter.defaultCenter().publish(event);
            }else if(type == 0x01){
                // Resend request. Payload bytes 1 to 4 are the offset as a little-endian signed
                // int; for example 00 10 00 00 gives 4096. The queue is cleared afterwards, so
                // frames queued before it are dropped, while writingRequest still points at any
                // write in flight.
                LogUtils.e(TAG, "收到重发::::" + HexUtil.bytesToHex(dataPart ,false));
                if(dataPart.length < 7)
                    return;
                int resendOffset = ByteBuffer.wrap(dataPart , 1, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                ByteBuffer.wrap(dataPart , 5, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() ;
                ScreenEvent event = new ScreenEvent();
                event.macAddress = macAddress;
                event.sentBytes = resendOffset;
                event.eventType = ScreenEvent.TYPE_SEND_CHUNK;
                NotificationCenter.defaultCenter().publish(event);
                requestQueue.clear();
            }
        } else if (prefix == 0x28){
            byte[] dataPart = Arrays.copyOfRange(b, 4, b.length);
            // Payload byte 0 is the total count, byte 1 the valid count, then one little-endian
            // short per id. For example 05 02 01 00 07 00 gives 5, 2 and ids [1, 7]. The loop
            // stops early when fewer than 2 bytes remain.
            if(type==0x09){
                if(dataPart.length < 2)
                    return;
                ByteBuffer buf = ByteBuffer.wrap(dataPart).order(ByteOrder.LITTLE_ENDIAN);
                ScreenEvent msg = new ScreenEvent();
                msg.eventType = ScreenEvent.TYPE_SCREEN_LIST;
                int totalPages = buf.get() & 0xFFFF;
                LogUtils.e(TAG ,"支持的总在线表盘数: "+totalPages);
                msg.maxScreenCount = totalPages;
                byte validCount = buf.get();
                int validPages = validCount & 0xFFFF;
                LogUtils.e(TAG ,"有效的在线表盘数: "+validPages);
                msg.screenCount = validPages;
                List<Integer> list = new ArrayList<>();
                msg.existingScreenIds = list;
                for (int i = 0; i < validCount; i++) {
                    if (buf.remaining() < 2)
                        break;
                    int pageNumber = buf.getShort() & 0xFFFF; // 处理16位符号位
                    LogUtils.e(TAG ,"在线表盘编号: "+pageNumber);
                    list.add(pageNumber);
                }
                NotificationCenter.defaultCenter().publish(msg);
            }else if(type == 0x0B){
                ScreenEvent event = new ScreenEvent();
                event.macAddress = macAddress;
                event.success = true;
                event.eventType = ScreenEvent.TYPE_TRANSFER_RESULT;
                NotificationCenter.defaultCenter().publish(event);
                getDeviceLivelyScreenList(macAddress);
            }else if(type == 0x01){
                ScreenEvent event = new ScreenEvent();
                event.macAddress = macAddress;
                event.success = false;
                event.eventType = ScreenEvent.TYPE_TRANSFER_RESULT;
                NotificationCenter.defaultCenter().publish(event);
            }else if(type==0x00){
                if(dataPart.length < 16)
                    return;
                ByteBuffer.wrap(dataPart, 14, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
            }
        }
    }


    /**
     * The request stays at the head for a retry, so a new request fails at most 4 times: attempts
     * 1 to 3 raise retryCount to 3, and the fourth failure polls it. busy is cleared first so the
     * processNextRequest call below can proceed.
     */
    private void handleWriteFailure(WriteRequest request) {
        if (request.retryCount < 3) {
            request.retryCount++;
            LogUtils.e(TAG, "Retry write (" + request.retryCount + "/3)");
            busy= false;
            processNextRequest();
        } else {
            LogUtils.e(TAG, "Write failed after 3 retries");
            requestQueue.poll();
            busy= false;
            processNextRequest();
        }
    }

    /**
     * Peeks the head, not polls, so the request stays queued until its completion or the failure
     * handling removes it. Java monitors are reentrant, so the recursive calls from here and from
     * handleWriteFailure do not block.
     */
    private synchronized void processNextRequest() {
        if (busy) return;
        if (requestQueue.isEmpty()) return;

        WriteRequest currentRequest = requestQueue.peek();
        if (currentRequest == null) return;

        // A request for an address with no GATT is dropped without being retried, and the next
        // one goes on. busy is left as it was.
        BluetoothGatt gatt = gattMap.get(currentRequest.macAddress);
        if (gatt == null) {
            requestQueue.poll();
            processNextRequest();
            return;
        }

        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        if (service == null) {
            handleWriteFailure(currentRequest);
            return;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(WRITE_UUID);
        if (characteristic == null) {
            handleWriteFailure(currentRequest);
            return;
        }
        // Both are set before the write starts, so onCharacteristicWrite can find which request it
        // completes.
        busy = true;
        writingRequest = currentRequest;

        // If this or the write below fails to start, handleWriteFailure clears busy and retries at
        // once, with no 10 ms wait.
        if (!characteristic.setValue(currentRequest.data)) {
            handleWriteFailure(currentRequest);
            return;
        }

        if (!gatt.writeCharacteristic(characteristic)) {
            handleWriteFailure(currentRequest);
        }
    }

    /**
     * autoConnect is false and the transport is forced to LE. An address already in gattMap, even
     * one still connecting, is reported as state 1 with no new connection.
     */
    @SuppressLint("MissingPermission")
    public void connectDevice(Context context, String macAddress) {
        if (TextUtils.isEmpty(macAddress)) return;

        // With no adapter or Bluetooth switched off, state 0 is published with a null device.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            sendNotifiationMsg(null, macAddress , "" , 0);
            return;
        }

        if(gattMap.containsKey(macAddress)){
            sendNotifiationMsg(gattMap.get(macAddress).getDevice(), macAddress,"" , 1);
            connectedDevice = gattMap.get(macAddress).getDevice();
            return;
        }

        try {
            BluetoothGatt gatt = adapter.getRemoteDevice(macAddress)
                    .connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            gattMap.put(macAddress, gatt);

            if (gatt != null && gatt.getDevice() != null) {
                connectedDevice = gatt.getDevice();
            }

        } catch (IllegalArgumentException e) {
            // getRemoteDevice rejects malformed addresses, so nothing is added to gattMap in that
            // case.
            LogUtils.e(TAG, "Invalid MAC address format: " + macAddress);
        }
    }

    /**
     * An empty address or null data is ignored. If a write is in flight, processNextRequest
     * returns at once and the completion callback later picks up this request.
     */
    public void writeData(final String macAddress, final byte[] data) {
        if (TextUtils.isEmpty(macAddress) || data == null) return;
        requestQueue.add(new WriteRequest(macAddress, data, 0));
        processNextRequest(); // 保持队列推进
    }

    /**
     * The offset is published as bytesTransferred once this frame's write succeeds.
     */
    public void writeDataWithProgress(final String macAddress, final byte[] data , int offset) {
        if (TextUtils.isEmpty(macAddress) || data == null) return;
        requestQueue.add(new WriteRequest(macAddress, data, 0 , offset));
        processNextRequest(); // 保持队列推进
    }

    /**
     * A write already started still gets its callback, which clears busy again and finds nothing
     * to remove.
     */
    public void clearAllMsg(){

        requestQueue.clear();
        busy = false;
    }

    /**
     * Because close follows disconnect at once, state 0 is published here directly. An unknown
     * address does nothing.
     */
    public void disconnectDevice(final String macAddress) {
        BluetoothGatt gatt = gattMap.get(macAddress);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gattMap.remove(macAddress);
            sendNotifiationMsg(null, macAddress,"", 0);
        }
    }

    /**
     * setCharacteristicNotification only enables local delivery. The descriptor write tells the
     * device, and its completion raises onDescriptorWrite. If the service, characteristic or
     * descriptor is missing, no ready state is published.
     */
    private void enableNotifications(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        if (service != null) {
            BluetoothGattCharacteristic notifyChar = service.getCharacteristic(NOTIFY_UUID);
            if (notifyChar != null) {
                gatt.setCharacteristicNotification(notifyChar, true);
                BluetoothGattDescriptor descriptor = notifyChar.getDescriptor(
                        BleUuids.DESCRIPTOR_UUID); // 标准CCC描述符
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
            }
        }
    }
    /**
     * connectState 0 is published on disconnect or when Bluetooth is unavailable, 1 when
     * notifications are enabled or the address is already known, and 2 when a connect reports a
     * non-success status.
     */
    private void sendNotifiationMsg(BluetoothDevice device,String addr, String name, int status) {
        ConnectEvent msg = new ConnectEvent();
        msg.device = device;
        msg.deviceAddress = addr;
        msg.deviceName = name;
        msg.connectState = status;
        NotificationCenter.defaultCenter().publish(msg);
    }
    public void disconnectAllDevices() {
        // 遍历所有连接设备并断开
        for (String macAddress : new ArrayList<>(gattMap.keySet())) {
            disconnectDevice(macAddress);
        }
    }


    @SuppressLint("MissingPermission")
    public void startScan(ScanCallback callback) {
        // Scanning needs init to have been called. Until then this returns silently.
        if (adapter == null) return;
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        // A null filter list reports every advertising device. With Bluetooth off there is no
        // scanner, and nothing is scanned.
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.startScan(null, settings, callback);
        }
    }


    @SuppressLint("MissingPermission")
    public void stopScan(ScanCallback callback) {
        // A null callback is skipped, since no scan can be matched to it.
        if (adapter == null) return;
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null && callback != null) {
            scanner.stopScan(callback);
        }
    }

    /**
     * Only raises the link priority for that address. connectedDevice is not changed, and an
     * unknown address does nothing.
     */
    @SuppressLint("MissingPermission")
    public void switchDevice(String macAddress) {
        BluetoothGatt gatt = gattMap.get(macAddress);
        if (gatt != null) {
            gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        }
    }

    public void syncTime(String macAddress) {
        // Unix seconds plus 28800 seconds (eight hours), truncated to a 32-bit int.
        long localSeconds = System.currentTimeMillis()/1000+28800;
        byte[] time = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int)localSeconds).array();
        byte[] trailingZeros = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 0).array();
        // The frame is 10 bytes: length 10, group 0x01, command 0x00, the 4-byte time and two zero
        // bytes.
        byte[] data = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 10).put((byte) 0x01).put((byte) 0x00).put(time).put(trailingZeros).array();
        writeData(macAddress,data);
    }

    public void getDeviceInfo(String macAddress) {
        // The frame is 7 bytes: length, 0x11, 0x00, a random value from 1 to 100 stored as a
        // little-endian short, and a zero byte.
        byte[] data =  ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 7).put((byte) 0x11)
                .put((byte) 0x00).putShort((short)(byte)(new Random().nextInt(100) + 1)).put((byte) 0).array();
        BleManager2.getInstance().writeData(macAddress,data);
    }

    public void getDeviceLivelyScreenList(String macAddress) {
        // The frame is 4 bytes, a length of 4 with group 0x28 and command 0x08, and it carries no
        // payload.
        byte[] data = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 4).put((byte)0x28).put((byte)0x08).array();
        BleManager2.getInstance().writeData(macAddress,data);
    }
    public void deleteLivelyScreen(String macAddress, String bind) {
        // bind must be a decimal integer, or parseInt throws before anything is queued. It is
        // truncated to 16 bits and sent after group 0x28 and command 0x0a.
        byte[] data = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 6).put((byte)0x28).put((byte)0x0a).putShort((short)Integer.parseInt(bind)).array();
        BleManager2.getInstance().writeData(macAddress,data);
    }
    public void setLivelyScreenId(String macAddress, int binId) {
        // The frame is 7 bytes: length, 0x28, 0x02, a zero byte, then binId truncated to a
        // little-endian short.
        byte[] data = ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 7).put((byte)0x28).put((byte)0x02).put((byte) 0).putShort((short)binId).array();
        BleManager2.getInstance().writeData(macAddress,data);
    }

    public void getBattery(String macAddress) {
        // The frame is 4 bytes, group 0x05 and command 0x01, with no payload. It goes through this
        // instance's queue directly rather than through getInstance.
        byte[] data = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 4).put((byte)0x05).put((byte)0x01).array();
        writeData(macAddress,data);
    }





}
