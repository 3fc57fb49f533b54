// Stand-in for the vendor RCSP SDK's history-device bean (not served): a remembered device address.
package com.jieli.bluetooth.bean.history;

public class HistoryBluetoothDevice {
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
