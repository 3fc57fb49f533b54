package unnamed;

import androidx.lifecycle.MutableLiveData;

/** The connect screen's view of the Lx device the user chose to connect. */
public class LxConnectViewModel extends BaseViewModel {
    public final MutableLiveData<DeviceModel> lxConnectDevice = new MutableLiveData<>();
}
