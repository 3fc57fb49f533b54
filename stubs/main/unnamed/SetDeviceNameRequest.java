// Stand-in for the vendor SDK's rename request: the new Bluetooth name in UTF-8.
package unnamed;

import java.nio.charset.StandardCharsets;

public class SetDeviceNameRequest extends BleRequest {
    public SetDeviceNameRequest(String name) {
        super(SimulatedLxDevice.CMD_DEVICE_NAME, name.getBytes(StandardCharsets.UTF_8));
    }
}
