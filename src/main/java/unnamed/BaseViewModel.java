package unnamed;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
}
