package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/** Activity-scoped: the pages report through it that they loaded ("success"). */
public class PageStatusViewModel extends ViewModel {
    public final MutableLiveData<String> status = new MutableLiveData<>();

    public void setStatus(String value) {
        status.postValue(value);
    }
}
