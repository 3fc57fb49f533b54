/*
 * Asks OkhttpClientManager for api/project/info with the stored project key and passes the parsed
 * BaseResponse to the view once it answers.
 */
package unnamed;

import com.beltelio.yiquapp.base.BaseApplication;
import com.beltelio.yiquapp.beaninfo.ProjectBeanInfo;
import com.beltelio.yiquapp.network.base.BaseResponse;
import com.beltelio.yiquapp.network.download.OkhttpClientManager;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;
import com.google.gson.reflect.TypeToken;

/**
 * Loads the feature switches of the connected device's project, named by its pid-uid key in
 * KEY_DEVICE_PROJECT. An unknown project, like a failed request, takes the view's loadFail.
 */
public class ProjectInfoPresenter {

    private final ProjectInfoContract.ProjectInfoView view;

    public ProjectInfoPresenter(ProjectInfoContract.ProjectInfoView view) {
        this.view = view;
    }

    public void refreshData() {
        // With no key stored, the default empty string is sent, giving the query project= with no
        // value.
        String project = SPBelteLioUtils.getInstance().getString("KEY_DEVICE_PROJECT", "");
        OkhttpClientManager.getInstance(BaseApplication.getInstance()).requestData("api/project/info?project=" + project,
                new TypeToken<BaseResponse<ProjectBeanInfo>>() {}.getType(),
                new OkhttpClientManager.ResultCallback<BaseResponse<ProjectBeanInfo>>() {
                    @Override
                    public void onSuccess(BaseResponse<ProjectBeanInfo> reply) {
                        // A reply without data goes to loadFail just as a failed request does, so
                        // the view never gets a null info.
                        if (reply.getData() == null) {
                            view.loadFail();
                        } else {
                            // isCache false and isRefresh true: every result passed here is marked
                            // as fresh from the request, never as cached.
                            view.setDataSuccess(reply.getData(), false, true);
                        }
                    }

                    @Override
                    public void onFail(int code) {
                        view.loadFail();
                    }
                });
    }
}
