package unnamed;

import com.beltelio.yiquapp.beaninfo.ProjectBeanInfo;

public interface ProjectInfoContract {

    interface ProjectInfoView {
        void setDataSuccess(ProjectBeanInfo info, boolean isCache, boolean isRefresh);

        void loadFail();
    }

    /** The same view under the name EarphoneConnectActivity uses. */
    interface View extends ProjectInfoView {
    }
}
