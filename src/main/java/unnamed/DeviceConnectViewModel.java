/*
 * Connects one chosen device through the shared RCSPController and turns its connection events
 * into DeviceConnectionInfoData posted on connectionInfoData. connectDevice records the target and
 * registers the event callback before it starts the link, so the first event is not missed;
 * onCleared unregisters the callback again.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.MutableLiveData;

import com.beltelio.yiquapp.beaninfo.DeviceConnectionInfoData;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;

/** Connects one device over RCSP and reports its connection states. */
public class DeviceConnectViewModel extends BaseViewModel {

    /**
     * The same LiveData object as HomeViewModel's, so a value set here reaches every observer of
     * the home one.
     */
    public final MutableLiveData<Integer> connectEarbudsChip = HomeViewModel.connectEarbudsChip;
    public final MutableLiveData<DeviceConnectionInfoData> connectionInfoData = new MutableLiveData<>();
    private BluetoothDevice target;

    private final BTRcspEventCallback eventCallback = new BTRcspEventCallback() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            // Events for any other device are dropped; postValue lets this callback run off the
            // main thread.
            if (device != null && device.equals(target)) {
                connectionInfoData.postValue(new DeviceConnectionInfoData(device, status));
            }
        }
    };

    public void connectDevice(BluetoothDevice device, BleScanMessage scanMessage) {
        target = device;
        RCSPController.getInstance().addBTRcspEventCallback(eventCallback);
        RCSPController.getInstance().connectDevice(device);
    }

    @Override
    protected void onCleared() {
        RCSPController.getInstance().removeBTRcspEventCallback(eventCallback);
    }
}
