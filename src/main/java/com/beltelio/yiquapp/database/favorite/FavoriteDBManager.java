/*
 * Stores favourite tracks as rows of the favorite table in music_favorite.db, keyed by track id,
 * through one shared manager whose database(context) opens the helper lazily. Callers check, add
 * and remove a track by id, and read the whole list back in rowid order as MusicBeanInfo objects.
 */
package com.beltelio.yiquapp.database.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beltelio.yiquapp.beaninfo.MusicBeanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite sleep tracks, in the order they were added.
 */
public class FavoriteDBManager {

    private static FavoriteDBManager instance;
    private Context appContext;
    private SQLiteOpenHelper helper;

    public static synchronized FavoriteDBManager getInstance() {
        if (instance == null) {
            instance = new FavoriteDBManager();
        }
        return instance;
    }

    /**
     * Makes a new helper when none exists or the application context has changed, and is
     * synchronized so two callers cannot each create one. getWritableDatabase runs onCreate the
     * first time the file is made.
     */
    private synchronized SQLiteDatabase database(Context context) {
        if (helper == null || appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            helper = new SQLiteOpenHelper(appContext, "music_favorite.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE favorite (music_id TEXT PRIMARY KEY, name TEXT, url TEXT, play_url TEXT, img_url TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public boolean isMusicCollectedByID(Context context, String musicId) {
        // SELECT 1 only tests whether a row exists: the cursor has a first row exactly when the id
        // is stored.
        try (Cursor cursor = database(context).rawQuery("SELECT 1 FROM favorite WHERE music_id = ?", new String[]{musicId})) {
            return cursor.moveToFirst();
        }
    }

    public void deleteFavoriteDBbyID(Context context, String musicId) {
        // Deleting an id that is not stored changes nothing.
        database(context).delete("favorite", "music_id = ?", new String[]{musicId});
    }

    /** url is the track's remote URL, playUrl the one it plays from (its download, if any). */
    public void insertMusicFavoriteDB(Context context, String musicId, String name, String url, String playUrl, String imgUrl) {
        ContentValues values = new ContentValues();
        values.put("music_id", musicId);
        values.put("name", name);
        values.put("url", url);
        values.put("play_url", playUrl);
        values.put("img_url", imgUrl);
        // With CONFLICT_REPLACE, SQLite deletes the old row and inserts a new one, so re-adding a
        // stored id gives it a new rowid, which normally places it last in getFavoriteMusicList.
        database(context).insertWithOnConflict("favorite", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<MusicBeanInfo> getFavoriteMusicList(Context context) {
        List<MusicBeanInfo> list = new ArrayList<>();
        // play_url is stored but not read back; each item carries the stored remote url as its
        // download URL.
        try (Cursor cursor = database(context).rawQuery("SELECT music_id, name, url, img_url FROM favorite ORDER BY rowid", null)) {
            while (cursor.moveToNext()) {
                MusicBeanInfo info = new MusicBeanInfo();
                // Ids are stored as text but parsed as int, so a stored id that is not a decimal
                // integer throws NumberFormatException and the whole read fails.
                info.setId(Integer.parseInt(cursor.getString(0)));
                info.setName(cursor.getString(1));
                info.setDownloadUrl(cursor.getString(2));
                info.setImgUrl(cursor.getString(3));
                list.add(info);
            }
        }
        return list;
    }
}
