/*
 * Toggles the active earbuds' ringing through DeviceViewModel with a FindDeviceRequest, and shows
 * whether they ring. A tap asks for the opposite of the current state. The flag and both texts
 * change only when the request succeeds, so a failure or a timeout leaves the page as it was.
 */
package com.beltelio.yiquapp.screenview.home.lx.search;

import androidx.lifecycle.ViewModelProvider;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseActivity;
import com.jieli.component.utils.ToastUtil;

import unnamed.ActivitySearchDeviceBinding;
import unnamed.DeviceViewModel;
import unnamed.FindDeviceRequest;
import unnamed.RequestCallback;

/** Find the Lx earbuds: makes the active device ring, or stops it. */
public class LxSearchDeviceActivity extends BaseActivity<ActivitySearchDeviceBinding> {
    private DeviceViewModel deviceViewModel;
    /**
     * Starts false, so the first tap asks the earbuds to ring.
     */
    private boolean ringing;

    @Override
    public ActivitySearchDeviceBinding getViewBinding() {
        return ActivitySearchDeviceBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        binding.titleBar.setTitle(R.string.text_search_earphone, this);
        deviceViewModel = new ViewModelProvider(this).get(DeviceViewModel.class);
        binding.btnSearch.setOnClickListener(v -> search(!ringing));
    }

    private void search(boolean ring) {
        deviceViewModel.sendRequest(new FindDeviceRequest(ring), new RequestCallback() {
            @Override
            public void onComplete(boolean isSuccess) {
                if (isSuccess) {
                    // ring is captured for each request, so a success sets the state that request
                    // asked for.
                    ringing = ring;
                    binding.tvSearchState.setText(ringing ? R.string.search_ringing : R.string.search_silent);
                    binding.btnSearch.setText(ringing ? R.string.search_stop : R.string.search_start);
                }
            }

            @Override
            public void onTimeout() {
                // A timeout only shows a toast; the state and texts stay as they were.
                ToastUtil.showToastShort(R.string.request_timeout);
            }
        });
    }
}
