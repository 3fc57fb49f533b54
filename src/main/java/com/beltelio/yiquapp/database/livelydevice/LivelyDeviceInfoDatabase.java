/*
 * Hands out one Room database over the file lively_device_info.db, holding LivelyDeviceInfo rows
 * reached through deviceInfoDao(). getDatabase builds it on first use and builds a new one
 * whenever it is called with a different application context.
 */
package com.beltelio.yiquapp.database.livelydevice;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The screen devices and their paired earbuds, one database per application. The screens query it
 * on the main thread.
 */
@Database(entities = {LivelyDeviceInfo.class}, version = 1, exportSchema = false)
public abstract class LivelyDeviceInfoDatabase extends RoomDatabase {

    private static volatile LivelyDeviceInfoDatabase instance;
    // The application context the current instance was built with; getDatabase compares against it
    // by identity.
    private static Context appContext;

    public abstract LivelyDeviceInfoDao deviceInfoDao();

    public static LivelyDeviceInfoDatabase getDatabase(Context context) {
        // The unlocked check skips the lock once an instance exists; the check repeated inside the
        // lock stops two threads that both saw null from each building an instance.
        if (instance == null || appContext != context.getApplicationContext()) {
            synchronized (LivelyDeviceInfoDatabase.class) {
                if (instance == null || appContext != context.getApplicationContext()) {
                    appContext = context.getApplicationContext();
                    instance = Room.databaseBuilder(context.getApplicationContext(), LivelyDeviceInfoDatabase.class, "lively_device_info.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}
