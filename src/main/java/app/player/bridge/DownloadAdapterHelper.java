/*
 * Looks up and updates download records through one static IDownloadAdapter set by
 * setDownloadAdapter. Each method forwards when the adapter is present. Otherwise lookups return
 * null, checks return false, the certificate is an empty string and updates are ignored. Callers
 * must treat a null result as both not found and not initialized, since the two cannot be told
 * apart here.
 */
package app.player.bridge;

import com.iqiyi.video.qyplayersdk.adapter.IDownloadAdapter;

import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * DownloadAdapterHelper
 */

public class DownloadAdapterHelper {

    private static IDownloadAdapter downloadAdapter;

    public static DownloadObject getFinishedDownloadObjectFromCache(String key, String flag) {
        if (downloadAdapter == null) {
            return null;
        }
        return downloadAdapter.getFinishedDownloadObjectFromCache(key, flag);
    }

    public static DownloadObject retrieveDownloadData(String key, String value) {
        if (downloadAdapter == null) {
            return null;
        }
        return downloadAdapter.retrieveDownloadData(key, value);
    }

    /**
     * Calls the three-argument retrieveDownloadData overload, passing the flag through unchanged.
     */
    public static DownloadObject retrieveDownloadDataWithFlag(String key, String value, boolean flag) {
        if (downloadAdapter == null) {
            return null;
        }
        return downloadAdapter.retrieveDownloadData(key, value, flag);
    }

    public static boolean hasDownloadFinished(String start, String end) {
        if (downloadAdapter == null) {
            return false;
        }
        return downloadAdapter.hasDownloadFinished(start, end);
    }

    public static boolean havePlayAsDownloadBenefit(DownloadObject downloadObject) {
        if (downloadAdapter == null) {
            return false;
        }
        return downloadAdapter.havePlayAsDownloadBenefit(downloadObject);
    }

    public static String getDrmV5Cert() {
        // The fallback is an empty string, not null, so callers that test for null will not notice
        // a missing adapter.
        if (downloadAdapter == null) {
            return "";
        }
        return downloadAdapter.getDrmV5Cert();
    }

    public static void deliverDownloadQosForErrorCode(String errorCode) {
        if (downloadAdapter == null) {
            return;
        }
        downloadAdapter.deliverDownloadQosForErrorCode(errorCode);
    }

    public static Object getObjectFromCache(String key, String value) {
        // Convenience form in which find is always false; a caller that needs true must use
        // getObjectFromCacheWithFlag.
        return getObjectFromCacheWithFlag(key, value, false);
    }

    public static Object getObjectFromCacheWithFlag(String key, String value, boolean find) {
        if (downloadAdapter == null) {
            return null;
        }
        return downloadAdapter.getObjectFromCache(key, value, find);
    }

    public static void updateDownloadObject(String data) {
        if (downloadAdapter == null) {
            return;
        }
        downloadAdapter.updateDownloadObject(data);
    }

    public static void setDownloadAdapter(IDownloadAdapter downloadAdapter) {
        // The last call wins; null disables all forwarding.
        DownloadAdapterHelper.downloadAdapter = downloadAdapter;
    }
}
