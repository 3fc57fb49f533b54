package unnamed;

/** The name the Lx home screen uses for BluetoothServiceMonitor's callback. */
public class BluetoothServiceHelper {

    public interface BluetoothServiceStatusCallback extends BluetoothServiceMonitor.ServiceStatusCallback {
    }
}
