package com.beltelio.yiquapp.utils;

import android.content.Context;
import android.os.Handler;

import com.beltelio.yiquapp.beaninfo.MusicBeanInfo;
import com.beltelio.yiquapp.database.download.UrlDBManager;
import com.beltelio.yiquapp.network.download.OkhttpClientManager;

import java.io.File;
import java.io.IOException;

/**
 * Downloads a sleep track into the app's files and records its path in UrlDBManager, so later
 * plays use the local copy. A failure sends message 404 to the handler.
 */
public class DownLoadUtil {

    public static final int MSG_DOWNLOAD_FAIL = 404;

    /** Runs on the calling thread, which must not be the main thread. */
    public void download(Context context, MusicBeanInfo musicBeanInfo, Handler handler) {
        File dir = new File(context.getFilesDir(), "music");
        dir.mkdirs();
        File target = new File(dir, String.valueOf(musicBeanInfo.getId()));
        try {
            OkhttpClientManager.getInstance(context).download(musicBeanInfo.getDownloadUrl(), target);
            UrlDBManager.getInstance().insertLocalUrl(context, String.valueOf(musicBeanInfo.getId()), target.getAbsolutePath());
        } catch (IOException e) {
            LogUtils.e("DownLoadUtil", "download failed: " + e);
            target.delete();
            handler.sendEmptyMessage(MSG_DOWNLOAD_FAIL);
        }
    }
}
