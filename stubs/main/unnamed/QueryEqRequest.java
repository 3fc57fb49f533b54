// Stand-in for the vendor SDK's device-info query: asks for one or more info tags, each sent as
// [tag, 0]; the device answers with their values.
package unnamed;

import java.util.Arrays;

public class QueryEqRequest extends BleRequest {

    public QueryEqRequest(byte info) {
        super(SimulatedLxDevice.CMD_DEVICE_INFO, new byte[]{info, 0});
    }

    public QueryEqRequest requireAncGain() {
        return require(SimulatedLxDevice.INFO_ANC_GAIN);
    }

    public QueryEqRequest requireTransparencyGain() {
        return require(SimulatedLxDevice.INFO_TRANSPARENCY_GAIN);
    }

    private QueryEqRequest require(byte info) {
        payload = Arrays.copyOf(payload, payload.length + 2);
        payload[payload.length - 2] = info;
        return this;
    }
}
