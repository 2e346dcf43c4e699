package zqyh;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import ad.util2.FilePathUtils;
import app.download7.DownloadTask;
import app.download7.FileDownloader;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;

/** Fetches the zqyh banner image from the URL the switches stored into the player's "zqyhImg" folder. */
public class ZqyhManager {
    private static final String TAG = "ZqyhManager";
    public static final ZqyhManager instance = new ZqyhManager();

    private ZqyhManager() {
    }

    public void request() {
        final Context context = QyContext.getAppContext();
        final String url = ZqyhImageConfig.INSTANCE.getImageUrl();
        final String name = ZqyhImageConfig.INSTANCE.getFileName();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return;
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                DownloadTask task = DownloadTask.newBuilder()
                        .withUrl(url)
                        .withDir(new File(FilePathUtils.getPlayerDir(context, "zqyhImg")))
                        .withFileName(name)
                        .withRetryCount(2)
                        .build();
                int result = FileDownloader.download(task);
                DebugLog.log(TAG, "zqyh image ", name, " result:", result);
            }
        }, "ZqyhManager");
    }
}
