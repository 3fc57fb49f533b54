/*
 * Maps a track id to the local file path of its download, in the SQLite table download_url of
 * music_download.db. getInstance hands out one shared manager, and each read or write goes through
 * database(context), which opens the helper lazily.
 */
package com.beltelio.yiquapp.database.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Where each downloaded sleep track was saved: track id to local file path.
 */
public class UrlDBManager {

    private static UrlDBManager instance;
    private Context appContext;
    private SQLiteOpenHelper helper;

    public static synchronized UrlDBManager getInstance() {
        if (instance == null) {
            instance = new UrlDBManager();
        }
        return instance;
    }

    /**
     * Makes a new helper when none exists or the application context has changed. It is
     * synchronized so that two callers cannot each create one. getWritableDatabase opens the file
     * and runs onCreate the first time the file is made.
     */
    private synchronized SQLiteDatabase database(Context context) {
        if (helper == null || appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            helper = new SQLiteOpenHelper(appContext, "music_download.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE download_url (music_id TEXT PRIMARY KEY, local_url TEXT)");
                }

                // The version is fixed at 1, so this runs only if the version is raised, and then
                // leaves the table as it is.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** The local path of the track's download, or null when it was never downloaded. */
    public String getLocalUrlById(Context context, String musicId) {
        try (Cursor cursor = database(context).rawQuery("SELECT local_url FROM download_url WHERE music_id = ?", new String[]{musicId})) {
            // music_id is the primary key, so at most one row matches; an empty cursor gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void insertLocalUrl(Context context, String musicId, String localUrl) {
        ContentValues values = new ContentValues();
        values.put("music_id", musicId);
        values.put("local_url", localUrl);
        // CONFLICT_REPLACE makes a second insert for the same id overwrite its path instead of
        // failing.
        database(context).insertWithOnConflict("download_url", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
