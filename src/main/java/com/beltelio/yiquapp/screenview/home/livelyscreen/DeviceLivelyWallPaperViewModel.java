/*
 * Uploads a wallpaper file to a Bluetooth device over a packet protocol and reports progress
 * through LiveData. transferScreenInfo checks the requested screen id and the free slots, reads
 * the file and writes a header packet with its size and CRC16. The rest is driven by ScreenEvent
 * notifications: a transfer-unit event sends one CRC per segment and starts pushing chunks, chunk
 * events resume sending from the reported offset, and a done event selects the new screen and
 * refreshes the list. filePath, fileSize, sentBytes, maxFileLength and the screen-list fields are
 * shared between these calls and the subscriber, so transferScreenInfo must run before any
 * transfer event is handled. A nested Parcelable, ConvertResult, carries the paths, size and CRC
 * of a converted image.
 */
package com.beltelio.yiquapp.screenview.home.livelyscreen;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseApplication;
import com.beltelio.yiquapp.earble.jieli.chargingcase.ChargingCaseInfo;
import com.beltelio.yiquapp.utils.LogUtils;
import com.beltelio.yiquapp.utils.notification.NotificationCenter;
import com.beltelio.yiquapp.utils.notification.Subscriber;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseViewModel;
import unnamed.BleManager2;
import unnamed.CrcUtils;
import unnamed.HexUtil;
import unnamed.Resource;
import unnamed.ScreenEvent;
import unnamed.WallPaperAdapter;

public class DeviceLivelyWallPaperViewModel extends BaseViewModel {

    public static final String TAG = "DeviceWallPaperViewModel---";
    public int screenId;
    public String filePath;
    public WallPaperAdapter wallpaperListAdapter;

    /**
     * Values for Resource.state in progressData; RUNNING is also what transferScreenInfo checks to
     * refuse a second upload.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_CANCELLED = 2;
    public static final int STATE_STOPPED = 3;

    /**
     * Each value pairs a state with code 0 for success or -1 for failure, and optionally a percent
     * in data or a message.
     */
    public final MutableLiveData<Resource<Integer>> progressData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> transferResult = new MutableLiveData<>();

    /**
     * Chunk size taken from the last TYPE_TRANSFER_UNIT event and reused when later
     * TYPE_SEND_CHUNK events resume sending.
     */
    public int maxFileLength;
    /**
     * Byte count of the file read in transferScreenInfo; it is the divisor for progress and the
     * end bound of the chunk loop.
     */
    public int fileSize;
    /**
     * File offset of the next chunk; it is reset to 0 when a transfer finishes, whether it
     * succeeded or not.
     */
    public int sentBytes = 0;
    /**
     * Set once by release(); the chunk loop tests it after each chunk and stops.
     */
    public boolean released = false;

    /**
     * Every device reply reaches this view model through this subscriber, which picks a step by
     * eventType.
     */
    public final Subscriber<ScreenEvent> screenEventSubscriber = new Subscriber<ScreenEvent>() {
        @Override
        public void onEvent(ScreenEvent event) {
            if (event.eventType == ScreenEvent.TYPE_TRANSFER_UNIT) {
                maxFileLength = event.maxFileLength;
                // Stores the chunk size before sending, so later chunk events use the same
                // maximum.
                transferLivelyScreenUnit(event.macAddress, maxFileLength, event.segmentUnit);
            } else if (event.eventType == ScreenEvent.TYPE_TRANSFER_DONE) {
                sentBytes = 0;
                if (event.success) {
                    // On success the uploaded screen is selected, 100% is posted and the list is
                    // asked for again, so existingScreenIds and screenCount pick up the new entry.
                    setLivelyScreenId(event.macAddress, screenId);
                    progressData.postValue(new Resource<Integer>().setState(STATE_STOPPED)
                        .setCode(0)
                        .setData(100));
                    getDeviceLivelyScreenList(event.macAddress);
                } else {
                    progressData.postValue(new Resource<Integer>().setState(STATE_STOPPED)
                        .setCode(-1));
                }
            } else if (event.eventType == ScreenEvent.TYPE_PROGRESS) {
                // Percent is bytesTransferred * 100 / fileSize in float, truncated by the cast;
                // for example, 512 of 2048 bytes gives 25.
                progressData.postValue(new Resource<Integer>().setState(STATE_RUNNING)
                    .setCode(0)
                    .setData((int) (event.bytesTransferred * 100.0F / fileSize)));
            } else if (event.eventType == ScreenEvent.TYPE_SEND_CHUNK) {
                // The event's offset replaces the local one, so sending resumes from where the
                // device says it is.
                sentBytes = event.sentBytes;
                sendNextChunk(event.macAddress, maxFileLength);
            } else if (event.eventType == ScreenEvent.TYPE_SCREEN_LIST) {
                maxScreenCount = event.maxScreenCount;
                existingScreenIds = event.existingScreenIds;
                screenCount = event.screenCount;
                if (wallpaperListAdapter != null) {
                    wallpaperListAdapter.setUploadData(existingScreenIds);
                }
            } else if (event.eventType == ScreenEvent.TYPE_TRANSFER_RESULT) {
                transferResult.postValue(event.success);
            }
        }
    };

    /**
     * These three are set only by TYPE_SCREEN_LIST events and are read by the duplicate and full
     * checks in transferScreenInfo.
     */
    public int maxScreenCount; //最大表盘数量
    public List<Integer> existingScreenIds; //已有表盘列表
    public int screenCount; // 已有表盘数量

    @NonNull
    public final ChargingCaseInfo chargingCaseInfo;

    public DeviceLivelyWallPaperViewModel(@NonNull Application application) {
        super(application);
        TargetInfoResponse deviceInfo = getDeviceInfo();
        // With no device info the case info gets an empty address instead of null.
        chargingCaseInfo = new ChargingCaseInfo(deviceInfo != null ? deviceInfo.getEdrAddr() : "");
        // The subscription is removed only in release(), so that call is needed to stop events
        // reaching this object.
        NotificationCenter.defaultCenter().subscribeStrongly(ScreenEvent.class, screenEventSubscriber);
    }

    public void syncTime(String macAddress) {
        BleManager2.getInstance().syncTime(macAddress);
    }

    public void getDeivceInfo(String macAddress) {
        BleManager2.getInstance().getDeviceInfo(macAddress);
    }

    public void cancelTransfer() {
        // Queued messages are dropped, and the state becomes STATE_CANCELLED with code 0.
        BleManager2.getInstance().clearAllMsg();
        progressData.postValue(new Resource<Integer>().setState(STATE_CANCELLED).setCode(0));
    }

    public void getDeviceLivelyScreenList(String macAddress) {
        BleManager2.getInstance().getDeviceLivelyScreenList(macAddress);
    }

    public void deleteLivelyScreen(String macAddress, String screenId) {
        BleManager2.getInstance().deleteLivelyScreen(macAddress, screenId);
    }

    public void setWallpaperListAdapter(WallPaperAdapter wallpaperListAdapter) {
        this.wallpaperListAdapter = wallpaperListAdapter;
    }

    private void setLivelyScreenId(String macAddress, int screenId) {
        BleManager2.getInstance().setLivelyScreenId(macAddress, screenId);
    }

    public void transferScreenInfo(Context mContext,
                                   String macAddress,
                                   String filePath, String screenId) {
        try {
            // A non-numeric screenId throws here; the catch posts the failed state.
            this.screenId = Integer.parseInt(screenId);
            this.filePath = filePath;
            LogUtils.i("ltttt", "【提示】向设备发送壁纸数据-----");
            // While a transfer is marked RUNNING, a new request returns without posting anything.
            if (progressData.getValue() != null && progressData.getValue().getState() == STATE_RUNNING) {
                //正在传输
                return;
            }
            // The list is filled only by a TYPE_SCREEN_LIST event, so unless that event has
            // already arrived, existingScreenIds is still null and the duplicate check below is
            // skipped for this call.
            if (existingScreenIds == null) {
                getDeviceLivelyScreenList(macAddress);
            }
            if (existingScreenIds != null) {
                if (existingScreenIds.contains(this.screenId)) {
                    progressData.postValue(new Resource<Integer>().setState(STATE_STOPPED)
                            .setCode(-1).setMessage(mContext.getString(R.string.string_lively_exist)));
                    return;
                }
            }
            // maxScreenCount stays 0 until a list event arrives, so the full check applies only
            // once the device has reported it; for example, 5 screens with a maximum of 5 is
            // refused.
            if (screenCount == maxScreenCount && maxScreenCount != 0) {
                progressData.postValue(new Resource<Integer>().setState(STATE_STOPPED)
                        .setCode(-1).setMessage(mContext.getString(R.string.string_lively_full)));
                return;
            }
            // RUNNING is posted before the file is read, so the upload shows as started even if
            // reading then throws.
            progressData.postValue(new Resource<Integer>().setState(STATE_RUNNING).setCode(0).setData(0));

             byte[] fileBytes = FileIOUtils.readFile2BytesByChannel(this.filePath);
            fileSize = fileBytes.length;
            // CRC16 over the whole file; only its low 16 bits are sent below.
            int crc16Check = CrcUtils.crc16Check(fileBytes, fileBytes.length);
            // "1" encoded as UTF-16LE is 2 bytes with no byte-order mark.
            byte[] temp = "1".getBytes(StandardCharsets.UTF_16LE);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
             // Payload layout: a 0x01 byte, the size as a 4-byte little-endian int, a 0x09 byte,
             // the CRC as a 2-byte little-endian short, a 0x01 byte, then the 2 bytes above, which
             // gives 11 bytes.
             outputStream.write(0x01);
            outputStream.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(fileSize).array());
            outputStream.write(0x09);
            outputStream.write(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) crc16Check).array());
            outputStream.write(0x01);
            outputStream.write(temp);
            byte[] bytes = outputStream.toByteArray();

            // Every packet in this class is framed the same way: a 2-byte little-endian total
            // length that counts these 4 framing bytes, 0x26, a subtype byte, then the payload;
            // the 11-byte header payload becomes a 15-byte packet.
            ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 4).order(ByteOrder.LITTLE_ENDIAN);
            buffer.putShort((short) (bytes.length + 4));
            buffer.put(((byte) 0x26));
            buffer.put(((byte) 0x03));
            buffer.put(bytes);
            LogUtils.e("ltttt", "告知数据:::" + HexUtil.bytesToHex(buffer.array(), false) + "::::" + macAddress);
            BleManager2.getInstance().writeData(macAddress, buffer.array());
        } catch (Exception e) {
            e.printStackTrace();
            // A file that can't be read ends the transfer, so a later one is not taken as running.
            progressData.postValue(new Resource<Integer>().setState(STATE_STOPPED).setCode(-1));
        }
    }

    private void getBattery(String macAddress) {
        BleManager2.getInstance().getBattery(macAddress);
    }

    /**
     * 保存PNG图片为BIN文件到指定目录
     */
    public static void savePngAsBin(String sourcePath) {
        // A path that doesn't decode to a bitmap is ignored without any error.
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
        if (bitmap == null) {
            return;
        }

        // Raw pixels in the bitmap's own config with no header; for example, a 100x100 ARGB_8888
        // image gives 40000 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
          byte[] bytes = buffer.array();
        File outputDir = new File(BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "/test");
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        // 生成输出bin文件路径
        String binCodeFilePath = outputDir.getAbsolutePath() + "/test.bin";
        // The same test.bin is overwritten on each call.
        File outputFile = new File(binCodeFilePath);

        // 将像素数据写入bin文件
        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
            fos.write(bytes);
            fos.flush();
        } catch (IOException e) {
            Log.e("SaveBin", "保存失败: " + e.getMessage());
        }
    }

    public void transferLivelyScreenUnit(String macAddress, int maxLength, int segmentUnit) {
        File sourceFile = FileUtils.getFileByPath(filePath);

        try (FileInputStream fis = new FileInputStream(sourceFile)) {
            // Segment count rounds up; for example, a 10000-byte file with 4096-byte segments
            // gives 3 segments.
            int totalLength = (int) Math.ceil((double) sourceFile.length() / segmentUnit);
            List<Integer> crcList = new ArrayList<>();

            for (int i = 0; i < totalLength; i++) {
                // The last segment takes the remainder: 10000 - 2 * 4096 = 1808 bytes in that
                // example.
                int segmentLength = Math.min(segmentUnit, (int) sourceFile.length() - (i * segmentUnit));
                byte[] temp = new byte[segmentLength];
                fis.read(temp);
                crcList.add(CrcUtils.crc16Check(temp, temp.length));
            }

            // Payload: a 0x01 byte, the segment count as a short, then one short CRC per segment;
            // 3 segments give 3 * 2 + 3 = 9 bytes and a 13-byte packet.
            ByteBuffer buffer = ByteBuffer.allocate(crcList.size() * 2 + 3)
                    .order(ByteOrder.LITTLE_ENDIAN);

            buffer.put((byte) 0x01);
            buffer.putShort((short) crcList.size());

            for (int crc : crcList) {
                buffer.putShort((short) crc);
            }

             byte[] bytes = buffer.array();

            ByteBuffer buffer1 = ByteBuffer.allocate(bytes.length + 4).order(ByteOrder.LITTLE_ENDIAN);
            buffer1.putShort((short) (bytes.length + 4));
            buffer1.put((byte) 0x26);
            buffer1.put((byte) 0x06);
            buffer1.put(bytes);
            LogUtils.e("lttttt", "分段校验::::" + HexUtil.bytesToHex(buffer1.array(), false) + "::::" +totalLength+"::::"+sourceFile.length()+":::"+segmentUnit);
            BleManager2.getInstance().writeData(macAddress, buffer1.array());
            // Chunks start right after the CRC packet is written, from the current sentBytes,
            // which is 0 for a new transfer.
            sendNextChunk(macAddress, maxLength);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendNextChunk(String macAddress, int maxLength) {
        File sourceFile = FileUtils.getFileByPath(filePath);

        try (RandomAccessFile raf = new RandomAccessFile(sourceFile, "r")) {
            // One chunk a pass, from the one open file, until fileSize is reached or release()
            // has run.
            do {
                raf.seek(sentBytes);

                // Uses the file's current length on disk, while the loop end uses fileSize from
                // transferScreenInfo.
                int remainingBytes = (int) (sourceFile.length() - sentBytes);
                // For example, a 1000-byte file with maxLength 400 sends chunks at offsets 0, 400
                // and 800 with sizes 400, 400 and 200.
                int chunkSize = Math.min(maxLength, remainingBytes);

                byte[] temp = new byte[chunkSize];
                raf.read(temp);

                // Chunk payload: a 0x01 byte, the offset as a 4-byte int, the chunk length as a
                // short, then the data, which is 7 bytes of overhead before the 4 framing bytes.
                ByteBuffer buffer = ByteBuffer.allocate(temp.length + 7)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .put((byte) 0x01)
                        .putInt(sentBytes)
                        .putShort((short) temp.length)
                        .put(temp);

                 byte[] byteArray = buffer.array();

                ByteBuffer byteBuffer = ByteBuffer.allocate(byteArray.length + 4).order(ByteOrder.LITTLE_ENDIAN);
                byteBuffer.putShort((short) (byteArray.length + 4));
                byteBuffer.put(((byte) 0x26));
                byteBuffer.put(((byte) 0x00));
                byteBuffer.put(byteArray);

                // The offset is passed along so the manager can report progress for this chunk.
                BleManager2.getInstance().writeDataWithProgress(macAddress, byteBuffer.array(), sentBytes);

                // Advanced only after the write call returns, so the offset in the next packet
                // follows on from this one.
                sentBytes += chunkSize;
            } while (sentBytes < fileSize && !released);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    public ChargingCaseInfo getChargingCaseInfo() {
        return chargingCaseInfo;
    }

    public void createBond(String macAddress) {
        // A null or empty address does nothing.
        if (!TextUtils.isEmpty(macAddress)) {
            BluetoothDevice device = getBluetoothDevice(macAddress);
            // Bonding is started only for a device that is not already bonded.
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                device.createBond();
            }
        }
    }

    public void getCurrentScreenSaver() {}

    @Override
    public void release() {
        // Set before unsubscribing so a running chunk loop stops after its current chunk.
        released = true;
        NotificationCenter.defaultCenter()
                .unsubscribe(ScreenEvent.class, screenEventSubscriber);
        super.release();
    }

    /**
     * Holds an image conversion's input and output paths, its size and the output's CRC; the
     * setters return this so calls can be chained.
     */
    public static class ConvertResult implements Parcelable {
        public String inputFilePath; // 输入文件路径
        /**
         * Final and set only by the constructors, unlike the other fields.
         */
        public final String outputFilePath; // 输出文件路径
        public int width; // 图片宽度
        public int height; // 图片高度
        public short outFileCrc; // 输出文件的CRC

        public String getInputFilePath() {
            return inputFilePath;
        }

        public ConvertResult setInputFilePath(String inputFilePath) {
            this.inputFilePath = inputFilePath;
            return this;
        }

        public String getOutputFilePath() {
            return outputFilePath;
        }

        public int getWidth() {
            return width;
        }

        public ConvertResult setWidth(int width) {
            this.width = width;
            return this;
        }

        public int getHeight() {
            return height;
        }

        public ConvertResult setHeight(int height) {
            this.height = height;
            return this;
        }

        public short getOutFileCrc() {
            return outFileCrc;
        }

        public ConvertResult setOutFileCrc(short outFileCrc) {
            this.outFileCrc = outFileCrc;
            return this;
        }

        public ConvertResult(String inputFilePath, String outputFilePath) {
            this.inputFilePath = inputFilePath;
            this.outputFilePath = outputFilePath;
        }

        /**
         * Fields are read in the same order writeToParcel writes them; a changed order on one side
         * would shift every later value.
         */
        public ConvertResult(Parcel in) {
            this.inputFilePath = in.readString();
            this.outputFilePath = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
            // The CRC travels as an int and is cast back to short here, so negative shorts come
            // back the same.
            this.outFileCrc = (short) in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeString(inputFilePath);
            dest.writeString(outputFilePath);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeInt(outFileCrc);
        }

        @Override
        public String toString() {
            return "ConvertResult{" +
                    "inputFilePath='" + inputFilePath + '\'' +
                    ", outputFilePath='" + outputFilePath + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", outFileCrc=" + outFileCrc +
                    '}';
        }

        /**
         * Used by the platform to rebuild instances from a Parcel through the Parcel constructor.
         */
        public static final Creator<ConvertResult> CREATOR = new Creator<ConvertResult>() {
            @Override
            public ConvertResult createFromParcel(Parcel in) {
                return new ConvertResult(in);
            }

            @Override
            public ConvertResult[] newArray(int size) {
                return new ConvertResult[size];
            }
        };
    }
}
