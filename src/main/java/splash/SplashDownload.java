/*
 * Gets a splash creative for ColdSplash, which waits on it with await. When AdsUtils reports the
 * file as already downloaded, result becomes 1 and no thread starts. Otherwise a max-priority
 * thread stores the downloader's return code and elapsed time. result stays -2 until one of these
 * happens.
 */
package splash;

import android.os.SystemClock;

import com.norvabex.ads.AdsClient;

import cache.CacheDownloader;
import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;

/**
 * 开屏素材下载：素材未下载时在独立线程中下载，并记录耗时。
 */
class SplashDownload {
    private int result = -2;
    private long costTime = -1;
    private final long startTime = SystemClock.elapsedRealtime();

    private Thread downloadThread; // 独立下载线程

    SplashDownload(final String url, final String renderType) {
        CupidLog.debug("ColdSplash download:" + url + ";" + renderType);

        if (AdsUtils.isFileDownloaded(url, renderType)) { // 使用已下载文件
            result = 1;
            CupidLog.debug("ColdSplash download file exist.");
        } else {
            // 文件下载
            downloadThread = new Thread(() -> {
                result = CacheDownloader.getInstance(AdsClient._context).download(url);
                costTime = SystemClock.elapsedRealtime() - startTime;
            }, "cupid_splash_download");
            downloadThread.setPriority(Thread.MAX_PRIORITY);
            downloadThread.start();
        }
    }

    /**
     * While the thread is still running, or when no download ran, this measures the time up to
     * this call and caches it.
     */
    long getCostTime() {
        if (costTime < 0) {
            costTime = SystemClock.elapsedRealtime() - startTime;
        }
        return costTime;
    }

    int getResult() {
        return result;
    }

    /**
     * Thread.join waits without limit for 0 and throws IllegalArgumentException for a negative
     * timeout.
     */
    void await(long timeout) throws InterruptedException {
        if (downloadThread != null) {
            downloadThread.join(timeout);
        }
    }
}
