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

    /** Decodes a hex string such as "0afc" (the form bytesToHex writes) into bytes. */
    public static byte[] stringToByte16(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Decodes the hex gains of a server EQ config item. */
    public static byte[] stringToByte(String hex) {
        return stringToByte16(hex);
    }
}
