package unnamed;

import android.content.Context;

import com.beltelio.yiquapp.beaninfo.MusicBeanInfo;

import java.util.List;

/**
 * Starts a track the user picked: the paused track resumes, the playing one goes on, any other
 * plays through MusicPlayerManager from its download when there is one. It also makes the track
 * the current favourite (none when it is not one). Safe to call off the main thread.
 */
public class MusicDownloadTask {

    private final Context context;
    private final String musicUrl;
    private final String musicId;

    public MusicDownloadTask(Context context, String musicUrl, String musicId, String musicName) {
        this.context = context;
        this.musicUrl = musicUrl;
        this.musicId = musicId;
    }

    public void execute() {
        MusicPlayerManager player = MusicPlayerManager.getInstance(context);
        // The same track is known by its id: its URL may be the remote one or its download's.
        if (musicId != null && musicId.equals(player.getCurrentMusicId())) {
            if (player.isPaused()) {
                player.resumeMusic();
                return;
            }
            if (player.isPlaying()) {
                return;
            }
        }
        List<MusicBeanInfo> favorites = PlayOrderManager.getFavoriteMusicList();
        int index = -1;
        for (int i = 0; i < favorites.size(); i++) {
            if (String.valueOf(favorites.get(i).getId()).equals(musicId)) {
                index = i;
            }
        }
        PlayOrderManager.setCurrentMusicIndex(index);
        player.playNextMusic(context, musicUrl, musicId);
    }
}
