/*
 * Forwards app-download, file-download and web-container requests to one process-wide
 * CupidAppStoreCallback held in a static field. Until setAppStoreCallback supplies a callback, or
 * after it is set to null, every forwarding method returns without doing anything, so callers get
 * no signal that a request was dropped.
 */
package app.player.bridge;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;

import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;

import player.listener.EventListener2;

public class AppStoreHelper {
    /**
     * Shared by all the static methods and replaced wholesale by setAppStoreCallback, so the last
     * call wins.
     */
    private static CupidAppStoreCallback appStoreCallback;

    public static void doDownloadApp(Object... args) {
        if (appStoreCallback != null) {
            appStoreCallback.doDownloadApp(args);
        }
    }

    public static void downloadAppRecomment(Context context, CupidToAppStoreParams cupidToAppStoreParams) {
        if (appStoreCallback != null) {
            appStoreCallback.downloadAppRecomment(context, cupidToAppStoreParams);
        }
    }

    /**
     * Routes to the four-argument downloadAppRecomment overload, passing the activity and the int
     * through unchanged.
     */
    public static void downloadAppRecommentWithActivity(Context context, CupidToAppStoreParams cupidToAppStoreParams, Activity activity, int i) {
        if (appStoreCallback != null) {
            appStoreCallback.downloadAppRecomment(context, cupidToAppStoreParams, activity, i);
        }
    }

    public static void downloadFile(Context context, String url, String savePath, int i, EventListener2 eventListener2) {
        if (appStoreCallback != null) {
            appStoreCallback.downloadFile(context, url, savePath, i, eventListener2);
        }
    }

    public static void openWebViewContainerInternal(Context context, String url, CupidTransmitData cupidTransmitData, boolean flag) {
        if (appStoreCallback != null) {
            appStoreCallback.openWebViewContainerInternal(context, url, cupidTransmitData, flag);
        }
    }

    /**
     * The listener is handed to the callback as is; when no callback is set it is never invoked.
     */
    public static void openWebviewContainer(Context context, CupidTransmitData cupidTransmitData, WebviewContainerListener listener) {
        if (appStoreCallback != null) {
            appStoreCallback.openWebviewContainer(context, cupidTransmitData, listener);
        }
    }

    public static void setAppStoreCallback(CupidAppStoreCallback cupidAppStoreCallback) {
        appStoreCallback = cupidAppStoreCallback;
    }
}
