package unnamed;

import androidx.lifecycle.MutableLiveData;

public class j06<T> extends MutableLiveData<T> {
}
