/*
 * Sends video-transfer commands to the transfer plugin over IPC and offers two context lookups.
 * Each command method builds a fresh IPCBean addressed to the transfer package and sets what to
 * the ordinal of an IPCDataEnum command. It adds any payload to the bean's extras under
 * "downloadObj", "downloadKeys", "type" or "count", then hands the bean to IpcPlugin's notifyIPC.
 * No state is kept between calls, so the methods can be called in any order. The three
 * addTransferTask overloads differ only in whether they pass clm and displayType through.
 */
package org.velreren.android.plugin.plugins.videotransfer;

import android.content.Context;

import java.util.ArrayList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.IpcPlugin;
import org.velreren.context.QyContext;
import org.velreren.context.provider.QyContextProvider;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * 设备互传 Controller
 */
public class TransferPluginController {
	public static final String TAG = "TransferPluginController";

	/**
	 * 增加一个下载任务
	 * 
	 * @param aid
	 * @param tvid
	 * @param fileDir
	 * @param fileName
	 * @param imgUrl
	 * @param title
	 * @param length
	 */
	public static void addTransferTask(String aid, String tvid, String fileDir, String fileName, String imgUrl, String title, int length) {
		// Logging sits in its own try block, so an exception while writing a log line never keeps
		// the task from being sent.
		try {
			DebugLog.log(TAG, "aid = ", aid);
			DebugLog.log(TAG, "tvid = ", tvid);
			DebugLog.log(TAG, "fileDir = ", fileDir);
			DebugLog.log(TAG, "fileName = ", fileName);
			DebugLog.log(TAG, "imgUrl = ", imgUrl);
			DebugLog.log(TAG, "title = ", title);
			DebugLog.log(TAG, "length = ", length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		IPCBean ibean = new IPCBean();
		ibean.pakName = "org.velreren.videotransfer";
		ibean.what = IPCPlugNative.IPCDataEnum.VIDEO_TRANSFER_ADD.ordinal();
		// subTitle is empty, cid and clicked are 0, clm is empty, displayType is 0, and vid is
		// tvid turned into a string: for tvid "8821" vid is "8821", and a null tvid becomes
		// "null". init does not set filePath or downloadKey, so both stay null.
		VideoTransferDownloadObj videoTransferDownloadObj = new VideoTransferDownloadObj().init(aid, tvid, fileDir, fileName, imgUrl, title, "", length,
				0, "", "" + tvid, 0, 0);
		ibean.extras.putParcelable("downloadObj", videoTransferDownloadObj);
		IpcPlugin.getInstances().notifyIPC(ibean);
	}

	/**
	 * 增加一个下载任务
	 * 
	 * @param aid
	 * @param tvid
	 * @param fileDir
	 * @param fileName
	 * @param imgUrl
	 * @param title
	 * @param length
	 * @param clm
	 */
	public static void addTransferTask(String aid, String tvid, String fileDir, String fileName, String imgUrl, String title, int length, String clm) {
		try {
			DebugLog.log("jdoe_transfer", "addTransferTask");
			DebugLog.log(TAG, "aid = ", aid);
			DebugLog.log(TAG, "tvid = ", tvid);
			DebugLog.log(TAG, "fileDir = ", fileDir);
			DebugLog.log(TAG, "fileName = ", fileName);
			DebugLog.log(TAG, "imgUrl = ", imgUrl);
			DebugLog.log(TAG, "title = ", title);
			DebugLog.log(TAG, "length = ", length);
			DebugLog.log(TAG, "clm = ", clm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		IPCBean ibean = new IPCBean();
		ibean.pakName = "org.velreren.videotransfer";
		ibean.what = IPCPlugNative.IPCDataEnum.VIDEO_TRANSFER_ADD.ordinal();
		// The payload matches the first overload, except that clm is passed through instead of an
		// empty string.
		VideoTransferDownloadObj videoTransferDownloadObj = new VideoTransferDownloadObj().init(aid, tvid, fileDir, fileName, imgUrl, title, "", length,
				0, clm, "" + tvid, 0, 0);
		ibean.extras.putParcelable("downloadObj", videoTransferDownloadObj);
		IpcPlugin.getInstances().notifyIPC(ibean);
	}

	/**
	 * 增加一个下载任务
	 * 
	 * @param aid
	 * @param tvid
	 * @param fileDir
	 * @param fileName
	 * @param imgUrl
	 * @param title
	 * @param length
	 * @param clm
	 * @param displayType
	 *            显示区域
	 */
	public static void addTransferTask(String aid, String tvid, String fileDir, String fileName, String imgUrl, String title, int length, String clm,
			int displayType) {
		try {
			DebugLog.log("jdoe_transfer addTransferTask");
			DebugLog.log(TAG, "aid = ", aid);
			DebugLog.log(TAG, "tvid = ", tvid);
			DebugLog.log(TAG, "fileDir = ", fileDir);
			DebugLog.log(TAG, "fileName = ", fileName);
			DebugLog.log(TAG, "imgUrl = ", imgUrl);
			DebugLog.log(TAG, "title = ", title);
			DebugLog.log(TAG, "length = ", length);
			DebugLog.log(TAG, "clm = ", clm);
			DebugLog.log(TAG, "displayType = ", displayType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		IPCBean ibean = new IPCBean();
		ibean.pakName = "org.velreren.videotransfer";
		ibean.what = IPCPlugNative.IPCDataEnum.VIDEO_TRANSFER_ADD.ordinal();
		// Like the clm overload, plus displayType, which the two shorter overloads send as 0.
		VideoTransferDownloadObj videoTransferDownloadObj = new VideoTransferDownloadObj().init(aid, tvid, fileDir, fileName, imgUrl, title, "", length,
				0, clm, "" + tvid, displayType, 0);
		ibean.extras.putParcelable("downloadObj", videoTransferDownloadObj);
		IpcPlugin.getInstances().notifyIPC(ibean);
	}

	/**
	 * 删除下载任务
	 * 
	 * @param arrayList
	 */
	public static void delTransferTask(ArrayList<String> arrayList) {
		IPCBean ibean = new IPCBean();
		ibean.pakName = "org.velreren.videotransfer";
		ibean.what = IPCPlugNative.IPCDataEnum.VIDEO_TRANSFER_DELETE.ordinal();
		// The keys name the tasks to delete. The list goes into the extras as given.
		ibean.extras.putStringArrayList("downloadKeys", arrayList);
		IpcPlugin.getInstances().notifyIPC(ibean);
	}

	public static Context getQiyiContext(Context context) {
		// Delegates entirely to ContextUtils.getOriginalContext.
		return ContextUtils.getOriginalContext(context);
	}

	/**
	 * 获得qyid
	 */
	public static String getQyidV2() {
		// Reads the value stored under "common/qyidv2" from the context provider. A non-null value
		// of any type other than String makes the cast throw ClassCastException.
		return (String) QyContextProvider.obtain(QyContext.sAppContext, "common/qyidv2");
	}

	/**
	 * 跳转到下载界面
	 */
	public static void jumpToDownloadActivity() {
		DebugLog.log(TAG, "jumpToDownloadActivity");
		IPCBean ibean = new IPCBean();
		ibean.pakName = "org.velreren.videotransfer";
		// The screen-jump commands carry no extras; the package and the command code alone tell
		// the plugin which screen to open.
		ibean.what = IPCPlugNative.IPCDataEnum.VIDEO_TRANSFER_DOWNLOAD_UI.ordinal();
		IpcPlugin.getInstances().notifyIPC(ibean);
	}

	/**
	 * 跳转到反馈界面
	 */
	public static void jumpToFeedbackActivity() {
		DebugLog.log(TAG, "jumpToFeedbackActivity");
		IPCBean ibean = new IPCBean();
		ibean.pakName = "org.velreren.videotransfer";
		ibean.what = IPCPlugNative.IPCDataEnum.VIDEO_TRANSFER_FEEDBACK.ordinal();
		IpcPlugin.getInstances().notifyIPC(ibean);
	}

	/**
	 * 跳转到本地视频界面
	 */
	public static void jumpToLocalVideoActivity() {
		DebugLog.log(TAG, "jumpToLocalVideoActivity");
		IPCBean ibean = new IPCBean();
		ibean.pakName = "org.velreren.videotransfer";
		ibean.what = IPCPlugNative.IPCDataEnum.VIDEO_TRANSFER_LOCAL_VIDEO_UI.ordinal();
		IpcPlugin.getInstances().notifyIPC(ibean);
	}

	/**
	 * 跳转到设置界面
	 */
	public static void jumpToSettingsActivity() {
		DebugLog.log(TAG, "jumpToSettingsActivity");
		IPCBean ibean = new IPCBean();
		ibean.pakName = "org.velreren.videotransfer";
		ibean.what = IPCPlugNative.IPCDataEnum.VIDEO_TRANSFER_SETTINGS.ordinal();
		IpcPlugin.getInstances().notifyIPC(ibean);
	}

	/**
	 * 播放视频
	 * 
	 * @param downloadKey
	 * @param fileName
	 * @param filePath
	 */
	public static void playVideo(String downloadKey, String fileName, String filePath) {
		try {
			DebugLog.log(TAG, "downloadKey = ", downloadKey);
			DebugLog.log(TAG, "fileName = ", fileName);
			DebugLog.log(TAG, "filePath = ", filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		IPCBean ibean = new IPCBean();
		ibean.pakName = "org.velreren.videotransfer";
		ibean.what = IPCPlugNative.IPCDataEnum.VIDEO_TRANSFER_PLAY.ordinal();

		// Only the three fields the play command needs are filled. The other strings stay null,
		// subTitle stays empty and the ints stay 0, and all of them are still written to the
		// parcel.
		VideoTransferDownloadObj videoTransferDownloadObj = new VideoTransferDownloadObj();
		videoTransferDownloadObj.downloadKey = downloadKey;
		videoTransferDownloadObj.fileName = fileName;
		videoTransferDownloadObj.filePath = filePath;
		ibean.extras.putParcelable("downloadObj", videoTransferDownloadObj);

		IpcPlugin.getInstances().notifyIPC(ibean);
	}

	/**
	 * 更新下载任务
	 * 
	 * @param arrayList
	 * @param type
	 * @param count
	 */
	public static void updateTransferTask(ArrayList<String> arrayList, int type, int count) {
		try {
			// A null list makes this loop throw. The catch swallows it, so only the logging is
			// skipped and the null list is still put into the extras.
			for (String s : arrayList) {
				DebugLog.log(TAG, "downloadKey = ", s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		IPCBean ibean = new IPCBean();
		ibean.pakName = "org.velreren.videotransfer";
		ibean.what = IPCPlugNative.IPCDataEnum.VIDEO_TRANSFER_UPDATE.ordinal();
		ibean.extras.putStringArrayList("downloadKeys", arrayList);
		// type and count are forwarded unchanged; this class gives them no meaning of its own.
		ibean.extras.putInt("type", type);
		ibean.extras.putInt("count", count);
		IpcPlugin.getInstances().notifyIPC(ibean);
	}
}
