// Stand-in for the vendor RCSP SDK's scan-advertisement bean (not served): what a scan learnt of a
// device (its type, classic address and product ids).
package com.jieli.bluetooth.bean;

import java.io.Serializable;

public class BleScanMessage implements Serializable {
    private int deviceType;
    private String edrAddr;
    private int pid;
    private int uid;

    public BleScanMessage(int deviceType, String edrAddr, int pid, int uid) {
        this.deviceType = deviceType;
        this.edrAddr = edrAddr;
        this.pid = pid;
        this.uid = uid;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getEdrAddr() {
        return edrAddr;
    }

    public int getPid() {
        return pid;
    }

    public int getUid() {
        return uid;
    }
}
