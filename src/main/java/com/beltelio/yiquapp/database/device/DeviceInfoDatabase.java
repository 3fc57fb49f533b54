/*
 * Hands out one Room database over the file device_info.db, holding DeviceInfo rows reached
 * through deviceInfoDao(). getDatabase builds it on first use and builds a new one whenever it is
 * called with a context whose application context differs from the one last stored.
 */
package com.beltelio.yiquapp.database.device;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/** The saved devices, one database per application. The screens query it on the main thread. */
@Database(entities = {DeviceInfo.class}, version = 1, exportSchema = false)
public abstract class DeviceInfoDatabase extends RoomDatabase {

    private static volatile DeviceInfoDatabase instance;
    // The application context the current instance was built with; getDatabase compares against it
    // by identity.
    private static Context appContext;

    public abstract DeviceInfoDao deviceInfoDao();

    public static DeviceInfoDatabase getDatabase(Context context) {
        // The unlocked check skips the lock once an instance exists; the check repeated inside the
        // lock stops two threads that both saw null from each building an instance.
        if (instance == null || appContext != context.getApplicationContext()) {
            synchronized (DeviceInfoDatabase.class) {
                if (instance == null || appContext != context.getApplicationContext()) {
                    appContext = context.getApplicationContext();
                    instance = Room.databaseBuilder(context.getApplicationContext(), DeviceInfoDatabase.class, "device_info.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}
