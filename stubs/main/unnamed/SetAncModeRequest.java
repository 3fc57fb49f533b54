// Stand-in for the vendor SDK's ANC request: mode 0 off, 1 on, 2 transparency.
package unnamed;

public class SetAncModeRequest extends BleRequest {
    public SetAncModeRequest(byte mode) {
        super(SimulatedLxDevice.CMD_ANC_MODE, new byte[]{mode});
    }
}
