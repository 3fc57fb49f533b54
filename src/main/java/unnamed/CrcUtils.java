package unnamed;

public class CrcUtils {

    /** CRC-16/CCITT-FALSE (polynomial 0x1021, start 0xFFFF) of the first len bytes. */
    public static int crc16Check(byte[] data, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
