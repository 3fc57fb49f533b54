package unnamed;

/**
 * The project-info presenter under the name LxHomeFragment uses.
 */
public class DevicePresenter extends ProjectInfoPresenter {

    public DevicePresenter(DeviceContract.DeviceView view) {
        super(view);
    }
}
