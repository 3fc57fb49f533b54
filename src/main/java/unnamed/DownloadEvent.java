package unnamed;

/** Published by WallPaperUploader: code 0 with the local path of the wallpaper's .bin, or -1. */
public class DownloadEvent {
    public int code;
    public String binPath;
}
