package unnamed;

import java.util.List;

/**
 * A frame from a screen device, or a finished chunk write, published by BleManager2 for the
 * wallpaper transfer and screen list.
 */
public class ScreenEvent {
    // 26 05: chunk size (maxFileLength) and segment size (segmentUnit) for the transfer.
    public static final int TYPE_TRANSFER_UNIT = 1;
    // 26 01: the device asks to send again from sentBytes.
    public static final int TYPE_SEND_CHUNK = 2;
    // A chunk write finished; bytesTransferred is its offset.
    public static final int TYPE_PROGRESS = 3;
    // 26 02: the transfer ended, success or not.
    public static final int TYPE_TRANSFER_DONE = 4;
    // 28 0B (deleted) or 28 01 (refused).
    public static final int TYPE_TRANSFER_RESULT = 5;
    // 28 09: the screens on the device.
    public static final int TYPE_SCREEN_LIST = 6;

    public int eventType;
    public String macAddress;
    public int maxFileLength;
    public int segmentUnit;
    public int sentBytes;
    public int bytesTransferred;
    public int maxScreenCount;
    public int screenCount;
    public boolean success;
    public List<Integer> existingScreenIds;
}
