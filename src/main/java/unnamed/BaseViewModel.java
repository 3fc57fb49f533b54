package unnamed;

import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.ViewModel;

import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.impl.rcsp.RCSPController;

public class BaseViewModel extends ViewModel {

    /** The earbuds connected over RCSP, or null. */
    public BluetoothDevice getConnectedDevice() {
        return RCSPController.getInstance().getUsingDevice();
    }

    /** True when the device is the one connected over RCSP, so the earbud (TWS) path drives it. */
    public boolean isCanUseTws(BluetoothDevice device) {
        return device != null && device.equals(RCSPController.getInstance().getUsingDevice());
    }

    public TargetInfoResponse getDeviceInfo() {
        return RCSPController.getInstance().getDeviceInfo();
    }
}
