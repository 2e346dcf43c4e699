package feedback3;

import android.content.Context;

import com.iqiyi.webcontainer.utils.WebTrafficClientModuleHelper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.utils.ModuleFetcher;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadFeedbackData;
import org.velreren.video.module.download.exbean.DownloadInfo;
import org.velreren.video.module.download.exbean.DownloadObject;

import app.download4.DownloadExternalHelper;
import download3.DownloadRecordManager;

/**
 * What the feedback log asks of the download service (over its module, which may live in another
 * process) and of the local download records. A failed call gives null.
 */
public class DownloadIpcHelper {
    private static final String TAG = "DownloadIpcHelper";

    /** The cube downloader's state: iValue state, sValue1 version or error, sValue2 jar version. */
    public static DownloadExBean getCubeInfoBean() {
        try {
            IDownloadServiceApi service = ModuleFetcher.getDownloadServiceModule();
            return service != null ? service.getCubeInfo() : null;
        } catch (RuntimeException e) {
            DebugLog.e(TAG, e);
            return null;
        }
    }

    /** Text for a cube load state: 1 and 2 loaded (bundled or remote library), -1 and -2 failed. */
    public static String getCubeStatus(int state) {
        switch (state) {
            case 1:
                return "cube加载状态 = 本地库 load success";
            case 2:
                return "cube加载状态 = 远程库 load success";
            case -1:
                return "cube加载状态 = 本地库 load fail";
            case -2:
                return "cube加载状态 = 远程库 load fail";
            default:
                return "cube加载状态 = not loaded (" + state + ")";
        }
    }

    /** The download service's list of downloads, or null when the service can't be reached. */
    public static List<DownloadFeedbackData> getFeedbackList() {
        DownloadExBean bean;
        try {
            IDownloadServiceApi service = ModuleFetcher.getDownloadServiceModule();
            bean = service != null ? service.getFeedbackList() : null;
        } catch (RuntimeException e) {
            DebugLog.e(TAG, e);
            return null;
        }
        if (bean == null || bean.mFeedbackList == null) {
            return null;
        }
        List<DownloadFeedbackData> list = new ArrayList<>();
        for (DownloadInfo info : bean.mFeedbackList) {
            if (info == null) {
                continue;
            }
            DownloadFeedbackData data = new DownloadFeedbackData();
            data.downloadKey = info.key;
            data.fullName = info.name;
            data.filePath = info.path;
            data.fileSize = info.size;
            data.progress = info.progress;
            data.status = info.status;
            data.needDel = info.needDel;
            data.errorCode = info.errorCode;
            data.playRc = info.playRc;
            list.add(data);
        }
        return list;
    }

    /** Every download record in the local database. */
    public static List<DownloadObject> getDownloadObjects() {
        return DownloadRecordManager.getInstance().getOperator().getDownloadRecordByAll();
    }

    public static boolean isAllowMobile(Context context) {
        return DownloadExternalHelper.isAllowMobileDownload();
    }

    /** The traffic module's setting text. */
    public static String getTrafficSetting(Context context) {
        return WebTrafficClientModuleHelper.getTrafficInfo();
    }

    /** URL-decodes text; text that does not decode is returned as it is. */
    public static String decode(String text, String charset) {
        if (text == null) {
            return "";
        }
        try {
            return URLDecoder.decode(text, charset);
        } catch (Exception e) {
            return text;
        }
    }
}
