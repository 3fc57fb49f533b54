/*
 * Room entity for the device table, with one row for each deviceAddress. Room reads and writes
 * each column through the getters and setters. Rows are Serializable, so a whole record can be
 * passed through Java serialization.
 */
package com.beltelio.yiquapp.database.device;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A saved device: one row per device address. The uid column holds the vendor id for Lx devices.
 */
@Entity(tableName = "device")
public class DeviceInfo implements Serializable {

    /**
     * Primary key: DeviceInfoDao inserts with REPLACE, so saving a record with an existing address
     * overwrites that row.
     */
    @PrimaryKey
    @NonNull
    private String deviceAddress = "";
    /**
     * Not unique; DeviceInfoDao lookups by this column return one matching row through LIMIT 1.
     */
    private String connectAddress;
    private String deviceName;
    /** Name the user gave the device; shown when deviceName is empty. */
    private String addressName;
    private int type;
    private int pid;
    private int uid;
    private String deviceImg;
    private String deviceEq;

    public DeviceInfo() {
    }

    /**
     * Convenience constructor for application code; it leaves addressName null, and that column
     * can only be set through its setter.
     */
    @Ignore
    public DeviceInfo(@NonNull String deviceAddress, String connectAddress, String deviceName, int type, int pid, int uid,
                      String deviceImg, String deviceEq) {
        this.deviceAddress = deviceAddress;
        this.connectAddress = connectAddress;
        this.deviceName = deviceName;
        this.type = type;
        this.pid = pid;
        this.uid = uid;
        this.deviceImg = deviceImg;
        this.deviceEq = deviceEq;
    }

    @NonNull
    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(@NonNull String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getConnectAddress() {
        return connectAddress;
    }

    public void setConnectAddress(String connectAddress) {
        this.connectAddress = connectAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getDeviceImg() {
        return deviceImg;
    }

    public void setDeviceImg(String deviceImg) {
        this.deviceImg = deviceImg;
    }

    public String getDeviceEq() {
        return deviceEq;
    }

    public void setDeviceEq(String deviceEq) {
        this.deviceEq = deviceEq;
    }
}
