// Stand-in for the vendor SDK's find-device request: the earbuds start or stop ringing.
package unnamed;

public class FindDeviceRequest extends BleRequest {
    public FindDeviceRequest(boolean ring) {
        super(SimulatedLxDevice.CMD_FIND, new byte[]{(byte) (ring ? 1 : 0)});
    }
}
