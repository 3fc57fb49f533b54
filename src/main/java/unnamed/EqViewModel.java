package unnamed;

/** The equalizer screen's view of the active Lx device. */
public class EqViewModel extends DeviceViewModel {

    public void insertEqSetting(EqCustomSetting setting) {
        getDeviceRepository().insertEqSetting(setting);
    }
}
