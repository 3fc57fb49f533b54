package unnamed;

/**
 * The ad-config contract under the name LxHomeFragment uses.
 */
public interface HomeContract {

    interface HomeView extends AdConfigContract.AdConfigView {
    }
}
