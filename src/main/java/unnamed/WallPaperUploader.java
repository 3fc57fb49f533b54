package unnamed;

import android.content.Context;
import android.os.Environment;

import com.beltelio.yiquapp.beaninfo.wallpaper.WallpaperListInfo;
import com.beltelio.yiquapp.network.download.OkhttpClientManager;
import com.beltelio.yiquapp.screenview.home.livelyscreen.DeviceLivelyWallPaperViewModel;
import com.beltelio.yiquapp.utils.notification.NotificationCenter;
import com.blankj.utilcode.util.ThreadUtils;

import java.io.File;
import java.io.IOException;

/**
 * Gets the .bin file of the wallpaper to upload and publishes DownloadEvent with its path (code 0),
 * or code -1: the cropped photo (cropImagePath, set while the preview shows it) is converted to raw
 * pixels, otherwise the selected server wallpaper's file is downloaded from the content server.
 */
public class WallPaperUploader {

    public String cropImagePath;
    private final Context context;
    private volatile boolean destroyed;

    public WallPaperUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void download(WallpaperListInfo wallpaper) {
        String croppedPath = cropImagePath;
        ThreadUtils.getIoPool().execute(() -> {
            DownloadEvent event = new DownloadEvent();
            try {
                File bin = croppedPath != null ? convert(croppedPath) : fetch(wallpaper);
                event.code = 0;
                event.binPath = bin.getPath();
            } catch (IOException e) {
                event.code = -1;
            }
            if (!destroyed) {
                NotificationCenter.defaultCenter().publish(event);
            }
        });
    }

    private File convert(String imagePath) throws IOException {
        File bin = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "test/test.bin");
        bin.delete();
        DeviceLivelyWallPaperViewModel.savePngAsBin(imagePath);
        if (!bin.exists()) {
            throw new IOException("Cannot read image " + imagePath);
        }
        return bin;
    }

    private File fetch(WallpaperListInfo wallpaper) throws IOException {
        File bin = new File(context.getCacheDir(), "wallpaper_" + wallpaper.getBinCode() + ".bin");
        OkhttpClientManager.getInstance(context).download(wallpaper.getBinUrl(), bin);
        return bin;
    }

    /** A download still running when the page closes publishes nothing. */
    public void onDestroy() {
        destroyed = true;
    }
}
