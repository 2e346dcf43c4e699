/*
 * Static facade that sends seek-preview window commands to the player module instead of driving a
 * window directly. Each public method wraps a numeric action code and its arguments in a
 * seek-preview data object. Both doAction overloads lead to one method, which packs that object
 * into a PlayerExBean and asks the module for a Boolean answer. A false result covers a null data
 * object and a null reply alike, so callers cannot tell an unhandled command from a negative
 * answer.
 */
package org.teldetix.video.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;

import org.teldetix.video.mode.PreviewImage;
import org.velreren.video.dlanmodule.SeekPreviewWindowBaseData;
import org.velreren.video.dlanmodule.SeekPreviewWindowConstructData;
import org.velreren.video.dlanmodule.SeekPreviewWindowControlData;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class PlayerSeekPreviewWindowProxy {

    public static boolean initPlayerSeekPreviewWindow(Activity your_context, PreviewImage previewImage, DownloadObject mDownloadObject) {
        return doAction(your_context, new SeekPreviewWindowConstructData(1, previewImage, mDownloadObject));
    }

    public static boolean setDuration(int duration) {
        return doAction(new SeekPreviewWindowControlData(4, duration, 0, 0));
    }

    public static boolean updatePosition(int offsetLeft, int offsetTop, boolean isAdjustEdgeDistance) {
        // The control data carries only integers, so the flag is sent as 1 for true and 0 for
        // false.
        return doAction(new SeekPreviewWindowControlData(5, offsetLeft, offsetTop,
                isAdjustEdgeDistance ? 1 : 0));
    }

    public static boolean showAtLocation(int gravity, int offsetLeft, int offsetTop) {
        return doAction(new SeekPreviewWindowControlData(7, gravity, offsetLeft, offsetTop));
    }

    public static boolean stopPreViewMove() {
        return doAction(new SeekPreviewWindowBaseData(6));
    }

    public static boolean dismiss() {
        return doAction(new SeekPreviewWindowBaseData(8));
    }

    public static boolean isShowing() {
        return doAction(new SeekPreviewWindowBaseData(9));
    }

    public static boolean downloadPreImgData(Context context, PreviewImage previewImage, FileDownloadCallback callback) {
        return doAction(context, new SeekPreviewWindowConstructData(3, previewImage, null));
    }

    public static boolean releaseObject() {
        return doAction(new SeekPreviewWindowBaseData(10));
    }

    public static boolean isInitialized() {
        return doAction(new SeekPreviewWindowBaseData(11));
    }

    public static boolean resetPreImgData(PreviewImage previewImage) {
        return doAction(new SeekPreviewWindowConstructData(2, previewImage, null));
    }

    /**
     * Leaves the bean's context as obtained, for commands that need none.
     */
    private static boolean doAction(SeekPreviewWindowBaseData data) {
        return doAction(null, data);
    }

    /**
     * 包含SeekPreviewWindowBaseData的发送
     */
    private static boolean doAction(Context context, SeekPreviewWindowBaseData data) {
        if (data == null) {
            return false;
        }
        ICommunication module = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean bean = PlayerExBean.obtain(819);
        // A null context is skipped so it does not overwrite the value the obtained bean already
        // holds.
        if (context != null) {
            bean.context = context;
        }
        Bundle b = new Bundle();
        // The data goes to the module inside the bundle under the key "Parameters", not in a bean
        // field.
        b.putParcelable("Parameters", data);
        bean.bundle = b;

        Boolean result = (Boolean) module.getDataFromModule(bean);

        // A null reply gives false instead of throwing when it is unboxed.
        return result != null ? result.booleanValue() : false;
    }
}
