// Stand-in for the vendor SDK's key-setting request: key 1 left or 2 right tap, function 0-9.
package unnamed;

public class KeySettingRequest extends BleRequest {
    public KeySettingRequest(int key, int function) {
        super(SimulatedLxDevice.CMD_KEY, new byte[]{(byte) key, (byte) function});
    }
}
