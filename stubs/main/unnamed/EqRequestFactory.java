// Stand-in for the vendor SDK's EQ request factory: [band count 10, mode, gain 0 .. gain 9].
package unnamed;

public class EqRequestFactory {

    public static BleRequest PresetEqRequest(byte mode, byte[] gains) {
        byte[] payload = new byte[12];
        payload[0] = 10;
        payload[1] = mode;
        System.arraycopy(gains, 0, payload, 2, Math.min(gains.length, 10));
        return new BleRequest(SimulatedLxDevice.CMD_EQ, payload) {
        };
    }
}
