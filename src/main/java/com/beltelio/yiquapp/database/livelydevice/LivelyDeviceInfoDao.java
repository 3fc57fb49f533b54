/*
 * Room queries on lively_device: look up a screen device by its main address, save or replace its
 * whole row, rewrite the address and name of one slot, or delete the row.
 */
package com.beltelio.yiquapp.database.livelydevice;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface LivelyDeviceInfoDao {

    /**
     * Room returns null when no row has that address.
     */
    @Query("SELECT * FROM lively_device WHERE mainAddress = :mainAddress LIMIT 1")
    LivelyDeviceInfo getDeviceByAddress(String mainAddress);

    /**
     * REPLACE swaps in the whole row, so fields left null in deviceInfo overwrite stored values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDeviceDB(LivelyDeviceInfo deviceInfo);

    /**
     * Changes nothing when no row has that main address, so the row has to be inserted first.
     */
    @Query("UPDATE lively_device SET deviceAddressOne = :address, deviceNameOne = :name WHERE mainAddress = :mainAddress")
    void updateLivelyOneByMainAddress(String mainAddress, String address, String name);

    @Query("UPDATE lively_device SET deviceAddressTwo = :address, deviceNameTwo = :name WHERE mainAddress = :mainAddress")
    void updateLivelyTwoByMainAddress(String mainAddress, String address, String name);

    @Query("DELETE FROM lively_device WHERE mainAddress = :mainAddress")
    void deleteDeviceByAddress(String mainAddress);
}
