package unnamed;

/**
 * The project-info contract under the name LxHomeFragment uses.
 */
public interface DeviceContract {

    interface DeviceView extends ProjectInfoContract.ProjectInfoView {
    }
}
