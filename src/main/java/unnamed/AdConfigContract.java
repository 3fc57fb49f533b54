/*
 * Callback through which the ad config presenter hands a screen its loaded ad slots or a load
 * failure.
 */
package unnamed;

import com.beltelio.yiquapp.beaninfo.adconfig.AdConfigInfoData;

import java.util.List;

public interface AdConfigContract {

    interface AdConfigView {
        void setDataSuccess(List<AdConfigInfoData> data, boolean isCache, boolean isRefresh);

        void loadFail();
    }
}
