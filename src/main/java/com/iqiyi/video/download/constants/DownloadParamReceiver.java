/*
 * Applies visibility flags sent from another process to static state held by DownloadConstants. A
 * caller passes an Intent whose DOWNLOAD_PARAM_TYPE extra selects one of three flags. The boolean
 * extra paired with that type is read and stored, then read back from DownloadConstants for
 * logging.
 */
package com.iqiyi.video.download.constants;

import android.content.Intent;

import com.velreren.baselib.utils.app.IntentUtils;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 接收从其它进程传过来的参数
 */
public class DownloadParamReceiver {
    private static final String TAG = "DownloadParamReceiver";

    /**
     * Action string that other processes can use to address data to the downloader. This class
     * itself only parses the extras.
     */
    public static final String ACTION_PASS_DATA_TO_DOWNLOADER = "org.velreren.video.download.passdata.todownloader";

    public static final String DOWNLOAD_PARAM_TYPE = "DOWNLOAD_PARAM_TYPE";
    public static final String KEY_DOWNLOAD_VIEW_VISIBLE = "KEY_DOWNLOAD_VIEW_VISIBLE";
    public static final String KEY_DOWNLOAD_CENTER_VISIBLE = "KEY_DOWNLOAD_CENTER_VISIBLE";
    public static final String KEY_MYMAIN_VIEW_VISIBLE = "KEY_MYMAIN_VIEW_VISIBLE";

    /**
     * Allowed values of the DOWNLOAD_PARAM_TYPE extra, in the same order as the three KEY_ extras
     * above.
     */
    public static final int PARAM_TYPE_DOWNLOAD_VIEW_VISIBLE = 1;
    public static final int PARAM_TYPE_DOWNLOAD_CENTER_VISIBLE = 2;
    public static final int PARAM_TYPE_MY_MAIN_VIEW_VISIBLE = 3;

    /**
     * 处理其它进程传入的参数
     *
     * @param intent 携带参数的Intent
     */
    public static void handleParamsFromOtherProcess(Intent intent) {
        // A null Intent is ignored, so no flag changes.
        if (intent == null) {
            return;
        }
        // A missing type extra yields -1, which matches no case and falls to the default branch
        // without touching any flag.
        final int paramType = IntentUtils.getIntExtra(intent, DOWNLOAD_PARAM_TYPE, -1);
        DebugLog.log(TAG, "paramType:", paramType);
        // Each case reads only its own key and defaults to false when it is absent. For example,
        // type 2 with KEY_DOWNLOAD_CENTER_VISIBLE=true sets the download-center flag to true and
        // leaves the other two flags alone.
        switch (paramType) {
            case PARAM_TYPE_DOWNLOAD_VIEW_VISIBLE:
                DownloadConstants.
                        setDownloadViewVisible(
                                IntentUtils.getBooleanExtra(intent, KEY_DOWNLOAD_VIEW_VISIBLE, false));
                DebugLog.log(TAG, "DownloadCommon.downloadViewVisible:",
                        DownloadConstants.isDownloadViewVisible());
                break;
            case PARAM_TYPE_DOWNLOAD_CENTER_VISIBLE:
                DownloadConstants.
                        setDownloadCenterVisible(IntentUtils.getBooleanExtra(intent, KEY_DOWNLOAD_CENTER_VISIBLE, false));
                DebugLog.log(TAG, "DownloadCommon.downloadCenterVisible:",
                        DownloadConstants.isDownloadCenterVisible());
                break;
            case PARAM_TYPE_MY_MAIN_VIEW_VISIBLE:
                DownloadConstants.
                        setMyMainViewVisible(IntentUtils.getBooleanExtra(intent, KEY_MYMAIN_VIEW_VISIBLE, false));
                DebugLog.log(TAG, "DownloadCommon.myMainViewVisible:",
                        DownloadConstants.isMyMainViewVisible());
                break;
            default:
                DebugLog.log(TAG, "illegal paramType:", paramType);
                break;
        }
    }
}
