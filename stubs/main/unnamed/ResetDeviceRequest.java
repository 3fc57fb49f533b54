// Stand-in for the vendor SDK's factory-reset request.
package unnamed;

public class ResetDeviceRequest extends BleRequest {
    public ResetDeviceRequest() {
        super(SimulatedLxDevice.CMD_RESET, new byte[0]);
    }
}
