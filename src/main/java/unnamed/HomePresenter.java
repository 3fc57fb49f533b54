package unnamed;

/**
 * The ad-config presenter under the name LxHomeFragment uses.
 */
public class HomePresenter extends AdConfigPresenter {

    public HomePresenter(HomeContract.HomeView view) {
        super(view);
    }
}
