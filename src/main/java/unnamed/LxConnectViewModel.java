package unnamed;

import androidx.lifecycle.MutableLiveData;

/** The Lx device the user chose to connect, one value shared by the screen that chose it and the connect screen. */
public class LxConnectViewModel extends BaseViewModel {
    public static final MutableLiveData<DeviceModel> lxConnectDevice = new MutableLiveData<>();
}
