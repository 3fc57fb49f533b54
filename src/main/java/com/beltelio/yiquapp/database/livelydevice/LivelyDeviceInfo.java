/*
 * Room entity for the lively_device table: one row per screen device, keyed by its main address,
 * with an address and a name for each of two slots and a free-text remark.
 */
package com.beltelio.yiquapp.database.livelydevice;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/** A screen device (main address) and the two earbuds paired to its slots. */
@Entity(tableName = "lively_device")
public class LivelyDeviceInfo {

    /**
     * Starts as an empty string, so the non-null primary key holds even for an object built with
     * the no-argument constructor.
     */
    @PrimaryKey
    @NonNull
    private String mainAddress = "";
    /**
     * Slot one's address and name are written together by the DAO's slot-one update, and slot
     * two's by the slot-two update.
     */
    private String deviceAddressOne;
    private String deviceAddressTwo;
    private String deviceNameOne;
    private String deviceNameTwo;
    private String remark;

    public LivelyDeviceInfo() {
    }

    @Ignore
    public LivelyDeviceInfo(@NonNull String mainAddress, String deviceAddressOne, String deviceAddressTwo,
                            String deviceNameOne, String deviceNameTwo, String remark) {
        this.mainAddress = mainAddress;
        this.deviceAddressOne = deviceAddressOne;
        this.deviceAddressTwo = deviceAddressTwo;
        this.deviceNameOne = deviceNameOne;
        this.deviceNameTwo = deviceNameTwo;
        this.remark = remark;
    }

    @NonNull
    public String getMainAddress() {
        return mainAddress;
    }

    public void setMainAddress(@NonNull String mainAddress) {
        this.mainAddress = mainAddress;
    }

    public String getDeviceAddressOne() {
        return deviceAddressOne;
    }

    public void setDeviceAddressOne(String deviceAddressOne) {
        this.deviceAddressOne = deviceAddressOne;
    }

    public String getDeviceAddressTwo() {
        return deviceAddressTwo;
    }

    public void setDeviceAddressTwo(String deviceAddressTwo) {
        this.deviceAddressTwo = deviceAddressTwo;
    }

    public String getDeviceNameOne() {
        return deviceNameOne;
    }

    public void setDeviceNameOne(String deviceNameOne) {
        this.deviceNameOne = deviceNameOne;
    }

    public String getDeviceNameTwo() {
        return deviceNameTwo;
    }

    public void setDeviceNameTwo(String deviceNameTwo) {
        this.deviceNameTwo = deviceNameTwo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
