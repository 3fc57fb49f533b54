// Stand-in for the vendor SDK's disconnect request: the device drops the link after answering.
package unnamed;

public class DisconnectRequest extends BleRequest {
    public DisconnectRequest() {
        super(SimulatedLxDevice.CMD_DISCONNECT, new byte[0]);
    }
}
