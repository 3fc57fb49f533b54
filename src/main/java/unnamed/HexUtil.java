package unnamed;

public class HexUtil {

    public static String bytesToHex(byte[] bytes, boolean upperCase) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format(upperCase ? "%02X" : "%02x", b & 0xFF));
        }
        return builder.toString();
    }
}
