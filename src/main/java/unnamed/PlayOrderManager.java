/*
 * Keeps the play order as static fields shared by the whole process; the mode is also written to
 * SPBelteLioUtils whenever it is set.
 */
package unnamed;

import android.content.Context;

import com.beltelio.yiquapp.base.BaseApplication;
import com.beltelio.yiquapp.beaninfo.MusicBeanInfo;
import com.beltelio.yiquapp.database.favorite.FavoriteDBManager;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;

import java.util.List;

/**
 * The play order of the favourite tracks: the mode (kept under "music_loop_mode") and the index
 * of the current favourite.
 */
public class PlayOrderManager {

    public static final int MODE_LIST_LOOP = 0;
    public static final int MODE_SINGLE_LOOP = 1;
    public static final int MODE_RANDOM = 2;

    private static int musicPlayOrderMode = MODE_LIST_LOOP;
    /**
     * Index into getFavoriteMusicList's order at the time it was set; MusicDownloadTask stores the
     * position of the chosen track's id there, or -1 when no favourite matches.
     */
    private static int currentMusicIndex = -1;

    public static void setMusicPlayOrderMode(Context context, int mode) {
        musicPlayOrderMode = mode;
        SPBelteLioUtils.getInstance().putInt("music_loop_mode", mode);
    }

    public static int getMusicPlayOrderMode() {
        return musicPlayOrderMode;
    }

    /**
     * Read through FavoriteDBManager on every call; this class keeps no copy.
     */
    public static List<MusicBeanInfo> getFavoriteMusicList() {
        return FavoriteDBManager.getInstance().getFavoriteMusicList(BaseApplication.getInstance());
    }

    public static int getCurrentMusicIndex() {
        return currentMusicIndex;
    }

    public static void setCurrentMusicIndex(int index) {
        currentMusicIndex = index;
    }
}
