package unnamed;

import androidx.lifecycle.Observer;

public interface DataObserver<T> extends Observer<T> {
}
