package com.beltelio.yiquapp.database.device;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DeviceInfoDao {

    /** Saved devices in the order they were last saved; the last one is the latest. */
    @Query("SELECT * FROM device ORDER BY rowid")
    List<DeviceInfo> getDeviceBeanList();

    @Query("SELECT * FROM device WHERE deviceAddress = :address LIMIT 1")
    DeviceInfo getDeviceByAddress(String address);

    @Query("SELECT * FROM device WHERE connectAddress = :address LIMIT 1")
    DeviceInfo getDeviceByConnectAddress(String address);

    @Query("SELECT deviceImg FROM device WHERE deviceAddress = :address LIMIT 1")
    String getDeviceImg(String address);

    @Query("SELECT deviceEq FROM device WHERE deviceAddress = :address LIMIT 1")
    String getDeviceEQ(String address);

    @Query("SELECT deviceName FROM device WHERE connectAddress = :address LIMIT 1")
    String getDeviceNameByConnect(String address);

    /** Saving a device again replaces its row, which then becomes the last one. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDeviceDB(DeviceInfo deviceInfo);

    /** A null or empty value leaves its column as it is. */
    @Query("UPDATE device SET deviceImg = COALESCE(NULLIF(:deviceImg, ''), deviceImg),"
            + " deviceEq = COALESCE(NULLIF(:deviceEq, ''), deviceEq) WHERE deviceAddress = :address")
    void updateDeviceUrlIfNotNull(String deviceImg, String deviceEq, String address);

    @Query("UPDATE device SET deviceName = COALESCE(NULLIF(:deviceName, ''), deviceName) WHERE deviceAddress = :address")
    void updateDeviceNameIfNotNull(String deviceName, String address);

    @Query("UPDATE device SET addressName = COALESCE(NULLIF(:addressName, ''), addressName) WHERE deviceAddress = :address")
    void updateDeviceAddressNameIfNotNull(String addressName, String address);

    @Query("DELETE FROM device WHERE deviceAddress = :address")
    void deleteDeviceByAddress(String address);

    @Query("DELETE FROM device")
    void deleteAllDevice();
}
