/*
 * Sends seek-preview commands to the player module. Each public method wraps a command code and
 * its arguments in a SeekPreviewWindow data object and passes it to invoke, which returns the
 * module's Boolean answer. Methods without a context send none. The class keeps no state, so the
 * calls are independent.
 */
package cast.panel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.teldetix.video.mode.PreviewImage;
import org.velreren.video.dlanmodule.SeekPreviewWindowBaseData;
import org.velreren.video.dlanmodule.SeekPreviewWindowConstructData;
import org.velreren.video.dlanmodule.SeekPreviewWindowControlData;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

import download.listener.DownloadStateListener;

public class SeekPreviewController {
    /**
     * Command codes placed in each data object to select the preview action. Commands built with
     * the same data class differ only by this code, e.g. show (8) and hide (11), so the values
     * must stay distinct.
     */
    private static final int CMD_PLAYER_SEEK_PREVIEW_SHOW = 8;
    private static final int CMD_PLAYER_SEEK_PREVIEW_HIDE = 11;
    private static final int CMD_PLAYER_SEEK_PREVIEW_START = 9;
    private static final int CMD_PLAYER_SEEK_PREVIEW_STOP = 10;
    private static final int CMD_PLAYER_UPDATE_PREVIEW_IMAGE_INFO = 2;
    private static final int CMD_PLAYER_PREVIEW_SHOW_PREVIEW = 3;
    private static final int CMD_PLAYER_SET_PREVIEW_POSITION = 4;
    private static final int CMD_PLAYER_SET_PREVIEW_CONTROL = 5;
    private static final int CMD_PLAYER_RESET = 6;
    private static final int CMD_PLAYER_UPDATE_PREVIEW_UI_CONTROL = 7;
    private static final int CMD_PLAYER_SHOW_DOWNLOAD_PREVIEW = 1;

    public static boolean showSeekPreview() {
        return invokeWithoutContext(new SeekPreviewWindowBaseData(CMD_PLAYER_SEEK_PREVIEW_SHOW));
    }

    /**
     * Returns false for null data without calling the module. Otherwise it builds request 819,
     * sets the context only when one is given, and puts the data in a Bundle under "Parameters". A
     * null reply from the module counts as false.
     */
    private static boolean invoke(Context context, SeekPreviewWindowBaseData data) {
        if (data == null) {
            return false;
        }
        ICommunication iModuleManager = ModuleManager.getInstance().getPlayerModule();
        final PlayerExBean mbBean = PlayerExBean.obtain(819);
        if (context != null) {
            mbBean.context = context;
        }
        Bundle parameterBundle = new Bundle();
        parameterBundle.putParcelable("Parameters", data);
        mbBean.bundle = parameterBundle;
        Boolean isSuccess = (Boolean) iModuleManager.getDataFromModule(mbBean);
        return isSuccess == null ? false : isSuccess;
    }

    private static boolean invokeWithoutContext(SeekPreviewWindowBaseData data) {
        return invoke(null, data);
    }

    /**
     * Builds construct data with no download object, so only the image info and the context are
     * sent.
     */
    public static boolean showPreviewImage(Context context, PreviewImage info, DownloadStateListener
                                                                                               listener) {
        SeekPreviewWindowConstructData data = new SeekPreviewWindowConstructData
                (CMD_PLAYER_PREVIEW_SHOW_PREVIEW, info, null);

        return invoke(context, data);
    }

    /**
     * Same request as showPreviewImage, but with the download object and the activity as context.
     */
    public static boolean showDownloadPreview(Activity activity, PreviewImage imageInfo, DownloadObject
            downloadObject) {
        SeekPreviewWindowConstructData data = new SeekPreviewWindowConstructData
                (CMD_PLAYER_SHOW_DOWNLOAD_PREVIEW, imageInfo, downloadObject);

        return invoke(activity, data);
    }

    /**
     * Hide, start, stop and reset send only their command code, like showSeekPreview.
     */
    public static boolean hideSeekPreview() {
        return invokeWithoutContext(new SeekPreviewWindowBaseData(CMD_PLAYER_SEEK_PREVIEW_HIDE));
    }

    public static boolean startSeekPreview() {
        return invokeWithoutContext(new SeekPreviewWindowBaseData(CMD_PLAYER_SEEK_PREVIEW_START));
    }

    public static boolean stopSeekPreview() {
        return invokeWithoutContext(new SeekPreviewWindowBaseData(CMD_PLAYER_SEEK_PREVIEW_STOP));
    }

    /**
     * Updates the image info without a context or download object.
     */
    public static boolean updatePreviewImage(PreviewImage info) {
        return invokeWithoutContext(new SeekPreviewWindowConstructData
                (CMD_PLAYER_UPDATE_PREVIEW_IMAGE_INFO, info, null));
    }

    /**
     * Only the first control slot carries the position; the other two are sent as 0.
     */
    public static boolean setPreviewPosition(int position) {
        return invokeWithoutContext(new SeekPreviewWindowControlData
                (CMD_PLAYER_SET_PREVIEW_POSITION, position, 0, 0));
    }

    /**
     * Puts play control, duration and start time into the three control slots, in that order.
     */
    public static boolean updatePreviewControl(int playControl, int duration, int startTime) {
        return invokeWithoutContext(new SeekPreviewWindowControlData
                (CMD_PLAYER_UPDATE_PREVIEW_UI_CONTROL, playControl, duration, startTime));
    }

    public static boolean resetSeekPreview() {
        return invokeWithoutContext(new SeekPreviewWindowBaseData(CMD_PLAYER_RESET));
    }

    /**
     * The boolean is sent in the third slot as 1 for true and 0 for false.
     */
    public static boolean setPreviewControl(int playControl, int videoControl, boolean playRank3) {
        return invokeWithoutContext(new SeekPreviewWindowControlData
                (CMD_PLAYER_SET_PREVIEW_CONTROL, playControl, videoControl, playRank3 ? 1 : 0));
    }
}
