package unnamed;

/**
 * Published through NotificationCenter about the sleep-music player. type 1: the current track
 * (id, name, URLs, position); type 0: the player was paused; type 2: duration (ms) of the track
 * just prepared.
 */
public class MusicPlayEvent {
    public int type;
    public String musicId;
    public String musicName;
    public String musicUrl;
    public String iconUrl;
    public int position;
    public int duration;
}
