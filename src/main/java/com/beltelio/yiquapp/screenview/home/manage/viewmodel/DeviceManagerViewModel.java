package com.beltelio.yiquapp.screenview.home.manage.viewmodel;

import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.MutableLiveData;

import com.beltelio.yiquapp.beaninfo.DeviceConnectionInfoData;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;

import unnamed.BaseViewModel;
import unnamed.HistoryConnectStatus;

/** The saved-device list's view of the earbuds connected over RCSP. */
public class DeviceManagerViewModel extends BaseViewModel {

    public final MutableLiveData<HistoryConnectStatus> mHistoryConnectStatusMLD = new MutableLiveData<>();
    public final MutableLiveData<DeviceConnectionInfoData> mConnectionDataMLD = new MutableLiveData<>();

    private final BTRcspEventCallback eventCallback = new BTRcspEventCallback() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            mConnectionDataMLD.postValue(new DeviceConnectionInfoData(device, status));
            // A connect attempt (3, then 1 or 2), such as a saved device's reconnect, is the history
            // connect status; a disconnect (0) is none.
            if (status != 0) {
                mHistoryConnectStatusMLD.postValue(new HistoryConnectStatus(status));
            }
        }
    };

    public DeviceManagerViewModel() {
        RCSPController.getInstance().addBTRcspEventCallback(eventCallback);
    }

    public void release() {
        RCSPController.getInstance().removeBTRcspEventCallback(eventCallback);
    }
}
