/*
 * Declares the operations AppStoreHelper forwards to: app download, app recommendation with or
 * without an activity, file download with a listener, and two ways of opening a web container.
 * Implementations are registered through AppStoreHelper.setAppStoreCallback.
 */
package app.player.bridge;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;

import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;

import player.listener.EventListener2;

public interface CupidAppStoreCallback {
    void doDownloadApp(Object... args);

    void downloadAppRecomment(Context context, CupidToAppStoreParams cupidToAppStoreParams);

    void downloadAppRecomment(Context context, CupidToAppStoreParams cupidToAppStoreParams, Activity activity, int i);

    void downloadFile(Context context, String url, String savePath, int i, EventListener2 eventListener2);

    void openWebViewContainerInternal(Context context, String url, CupidTransmitData cupidTransmitData, boolean flag);

    void openWebviewContainer(Context context, CupidTransmitData cupidTransmitData, WebviewContainerListener listener);
}
