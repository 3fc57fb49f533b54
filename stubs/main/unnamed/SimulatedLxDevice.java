// Stand-in for an Lx earbud device and the vendor SDK's link to it (neither can be had here). A
// device is "in range" once created; the app's device repository connects to it by address, sends
// it requests and gets info frames back: [tag, length, value...] per info item. The device answers
// from its own state and reports each change of that state to the connected link.
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SimulatedLxDevice {
    public static final byte CMD_EQ = 0x20;
    public static final byte CMD_RESET = 0x24;
    public static final byte CMD_DEVICE_INFO = 0x27;
    public static final byte CMD_KEY = 0x28;
    public static final byte CMD_FIND = 0x29;
    public static final byte CMD_ANC_MODE = 0x2C;
    public static final byte CMD_DEVICE_NAME = 0x2D;
    public static final byte CMD_DISCONNECT = 0x2F;

    public static final byte INFO_POWER = 1;
    public static final byte INFO_NAME = 2;
    public static final byte INFO_KEY_SETTINGS = 3;
    public static final byte INFO_EQ_SETTING = 4;
    public static final byte INFO_ANC_MODE = 5;
    public static final byte INFO_ANC_GAIN = 0x11;
    public static final byte INFO_TRANSPARENCY_GAIN = 0x12;
    /** A battery level that is not known, for example a side that is not worn. */
    public static final int NO_POWER = 0xFF;

    /** What the connected side receives: info frames, and the loss of the link. */
    public interface Link {
        void onInfo(byte[] frame);

        void onLinkLost();
    }

    private static final Map<String, SimulatedLxDevice> IN_RANGE = new HashMap<>();

    public String name;
    public int leftPower = 80;
    public int rightPower = 70;
    public int casePower = 60;
    public byte ancMode;
    public byte eqMode;
    public byte[] eqGains = new byte[10];
    /** Key 1 left single tap, key 2 right single tap; values are function codes 0-9. */
    public final Map<Integer, Integer> keys = new TreeMap<>();
    public boolean ringing;
    /** While set, the device takes requests but answers none of them (out of reach). */
    public boolean silent;
    private Link link;

    public SimulatedLxDevice(String address, String name) {
        this.name = name;
        keys.put(1, 7);
        keys.put(2, 4);
        IN_RANGE.put(address, this);
    }

    public static SimulatedLxDevice find(String address) {
        return address == null ? null : IN_RANGE.get(address);
    }

    public static void clear() {
        IN_RANGE.clear();
    }

    public boolean connect(Link link) {
        this.link = link;
        return true;
    }

    public boolean isConnected() {
        return link != null;
    }

    /** Answers a request: info frames for a query, [0] for a done setting; null when silent. */
    public byte[] request(byte command, byte[] payload) {
        if (link == null || silent) {
            return null;
        }
        switch (command) {
            case CMD_DEVICE_INFO:
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int i = 0; i < payload.length; i += 2) {
                    byte[] frame = info(payload[i]);
                    out.write(frame, 0, frame.length);
                }
                return out.toByteArray();
            case CMD_ANC_MODE:
                ancMode = payload[0];
                report(INFO_ANC_MODE);
                break;
            case CMD_DEVICE_NAME:
                name = new String(payload, StandardCharsets.UTF_8);
                report(INFO_NAME);
                break;
            case CMD_EQ:
                eqMode = payload[1];
                System.arraycopy(payload, 2, eqGains, 0, 10);
                report(INFO_EQ_SETTING);
                break;
            case CMD_KEY:
                keys.put((int) payload[0], (int) payload[1]);
                report(INFO_KEY_SETTINGS);
                break;
            case CMD_FIND:
                ringing = payload[0] != 0;
                break;
            case CMD_RESET:
                ancMode = 0;
                eqMode = 0;
                eqGains = new byte[10];
                report(INFO_ANC_MODE);
                report(INFO_EQ_SETTING);
                break;
            case CMD_DISCONNECT:
                Link lost = link;
                link = null;
                lost.onLinkLost();
                break;
            default:
                return new byte[]{1};
        }
        return new byte[]{0};
    }

    /** Sets the battery levels (NO_POWER for a missing part) and reports them. */
    public void setPower(int left, int right, int casePower) {
        leftPower = left;
        rightPower = right;
        this.casePower = casePower;
        report(INFO_POWER);
    }

    private void report(byte tag) {
        if (link != null) {
            link.onInfo(info(tag));
        }
    }

    private byte[] info(byte tag) {
        byte[] value;
        switch (tag) {
            case INFO_POWER:
                value = new byte[]{(byte) leftPower, (byte) rightPower, (byte) casePower};
                break;
            case INFO_NAME:
                value = name.getBytes(StandardCharsets.UTF_8);
                break;
            case INFO_KEY_SETTINGS:
                value = new byte[keys.size() * 2];
                int i = 0;
                for (Map.Entry<Integer, Integer> key : keys.entrySet()) {
                    value[i++] = key.getKey().byteValue();
                    value[i++] = key.getValue().byteValue();
                }
                break;
            case INFO_EQ_SETTING:
                value = new byte[11];
                value[0] = eqMode;
                System.arraycopy(eqGains, 0, value, 1, 10);
                break;
            case INFO_ANC_MODE:
                value = new byte[]{ancMode};
                break;
            default:
                value = new byte[0];
        }
        byte[] frame = new byte[value.length + 2];
        frame[0] = tag;
        frame[1] = (byte) value.length;
        System.arraycopy(value, 0, frame, 2, value.length);
        return frame;
    }
}
