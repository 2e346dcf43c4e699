package app.download4;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import com.iqiyi.video.download.utils.DownloadDanmakuUtils;

import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import filedownload.FileDownloadAgent;

/**
 * Downloads the danmaku files of a video into its download folder, one file per part of the video.
 */
public class DanmakuDownloadHelper {

    public static void downloadDanmaku(Context context, DownloadObject object) {
        if (context == null || object == null || TextUtils.isEmpty(object.downloadFileDir)) {
            return;
        }
        for (String url : DownloadDanmakuUtils.getDanmakuUrls(object, true)) {
            String fileName = DownloadDanmakuUtils.getDanmakuFileName(url);
            if (fileName == null) {
                continue;
            }
            String path = new File(object.downloadFileDir, fileName).getAbsolutePath();
            FileDownloadAgent.addFileDownloadTask(context, new FileDownloadObject(url, fileName, path), null);
        }
    }

    /** After a video completes, fetches its danmaku again when it was added with danmaku on. */
    public static void redownloadDanmaku(Context context, DownloadObject object) {
        if (object != null && object.danmakuStateOnAdd) {
            downloadDanmaku(context, object);
        }
    }
}
