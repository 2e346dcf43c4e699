/*
 * Holds download-module constants (handler message codes, preference keys and values, broadcast
 * action strings) and a small set of process-wide flags. enableDownloadCleanTips and
 * setOpenDownloadCleanTips read and write one integer preference through SharedPreferencesFactory,
 * and only the value 1 counts as on. The static flags cover the offline auth switch and type,
 * offline-center visibility, main-activity existence and the Mptcp flag. Their getters and setters
 * all synchronize on the class, so a value set on one thread is seen by a later get on another.
 * Each flag keeps its initial value until its setter runs.
 */
package org.velreren.video.module.download.exbean;

import android.content.Context;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class DownloadConstance {
	/**
	 * Labels the debug log line written by setOpenDownloadCleanTips.
	 */
	private static final String TAG = "DownloadConstance";

	// for check our download feature is open or not
	public static final String DOWNLOAD_FEATURE = "739421838118912";

	public static final String ROOT_FILE_PATH = "/";

	/**
	 * Message codes 4, 5, 6, 30, 31 and 1010 are all distinct, so a handler switching on them can
	 * tell each one apart.
	 */
	public final static int MSG_SHOW_OFFLINE_DIALOG = 4;
	public final static int MSG_DOWNLOAD_SINGLE_REFRESH = 5;
	public final static int MSG_DOWNLOAD_DATA_SET_CHANGED = 6;
	//-------------------------comic------------------------------
	public final static int MSG_REFRESH_COMIC_REDDOT = 1010;
	public final static int MSG_SHOW_CONTINUE_DIALOG = 30;
	/**
	 * 新版内容，点击继续弹出框的提示
	 */
	public final static int MSG_SHOW_TRAFFIC_CONTINUE_DIALOG = 31;
	public final static String SHOW_DIALOG_FROM_LOCATION_INDEX="PhoneIndexUINew->onresume";

	public final static String KEY_SETTING_CLEAN_DOWNLOAD = "KEY_SETTING_CLEAN_DOWNLOAD";
	public final static String KEY_SETTING_HUAWEI_DOWNLOAD = "KEY_SETTING_HUAWEI_DOWNLOAD";
	// 本地视频悬挂红点
	public final static String SP_MY_MAIN_DOWNLOAD_REDDOT = "MyMainDownloadRedDot";
	public final static String KEY_REDDOT = "red_dot_show";

	/**
	 * Both "open" values are the string "1", so a stored setting must be compared as text against
	 * these constants, not parsed as a number.
	 */
	public final static String VALUE_SETTING_CLEAN_DOWNLOAD_OPEN = "1";
	public final static String VALUE_SETTING_HUAWEI_DOWNLOAD_OPEN = "1";


	/**
	 * Three-way result: 0 forbidden, 1 allowed, -1 network error; the negative value keeps the
	 * error apart from both ordinary outcomes.
	 */
	public static final int DOWNLOAD_FORBIDDEN = 0; //禁止
	public static final int DOWNLOAD_OK = 1; //允许
	public static final int DOWNLOAD_NETWORK_ERROR = -1; //异常

	// 保存在sp中是否要显示清理下载弹窗
	private static final String DL_CLEAN_TIPS = "DL_CLEAN_TIPS";
	/**
	 * Because the default is 1, enableDownloadCleanTips reports true when the key has never been
	 * written.
	 */
	public static final int DEFAULT_DL_CLEAN_TIPS = 1;
	// 检测离线视频弹出框是否要提示
	public static boolean enableDownloadCleanTips(Context context) {
		// Only an exact stored 1 enables the tips. For example, after
		// setOpenDownloadCleanTips(ctx, 0) or (ctx, 2) this returns false, while with nothing
		// stored the default 1 makes it true.
		return SharedPreferencesFactory.get(context, DL_CLEAN_TIPS,
				DEFAULT_DL_CLEAN_TIPS) == 1;
	}
	public static void setOpenDownloadCleanTips(Context context, int value) {
		DebugLog.log(TAG, "setOpenDownloadCleanTips:", value);
		// The value is stored as given with no range check, so any int other than 1 turns the tips
		// off.
		SharedPreferencesFactory.set(context, DL_CLEAN_TIPS, value);
	}


	public static final int MAX_READER_RECORD = 20;//阅读记录最大缓存20条
	public static final String SP_KEY_READER_HAS_RECORD = "SP_KEY_READER_HAS_RECORD";//数据库是否已经从SP中读取过数据标记
	public static final String SP_KEY_COMIC_HAS_RECORD = "SP_KEY_COMIC_HAS_RECORD";//我的奇艺页面漫画是否已经从本地读取过数据标记

	public static final String SUB_FROM_TYPE_LOCAL = "4"; //本地文件来源
	public static final String SUB_FROM_TYPE_TRANSFER = "3"; //迁移文件来源

	public static final String KEY_SUB_FROM_TYPE = "from_sub_type"; //进入离线工程来源,二级来源
	
	public static final String ACTION_EPISODE_POP_DISMISS = "ACTION_EPISODE_POP_DISMISS";

	/**
	 * Starts at 0, while mOfflineAuthType starts at 1; both keep these values until their setters
	 * are called.
	 */
	private static int mOfflineAuthSwitch;

	private static int mOfflineAuthType = 1;
	
	private static boolean mOfflineCenterVisiblility;
	
	private static boolean isMptcpOpen;
	

	private static boolean mMainActivityExist = false;

	/**
	 * Each accessor locks DownloadConstance.class, so single reads and writes are ordered across
	 * threads. A get followed by a set in two separate calls is still not one atomic step.
	 */
	public static synchronized int getOfflineAuthSwitch() {
		return mOfflineAuthSwitch;
	}
	
	public static synchronized int getOfflineAuthType() {
		return mOfflineAuthType;
	}
	
	public static synchronized boolean isOfflineCenterVisible(){
		return mOfflineCenterVisiblility;
	}
	
	public static synchronized boolean isMainActivityExist(){
		return mMainActivityExist;
	}

	public static synchronized boolean isMptcpOpen() {
		return isMptcpOpen;
	}
	
	public static synchronized void setOfflineAuthSwitch(int offlineAuthSwitch) {
		mOfflineAuthSwitch = offlineAuthSwitch;
	}
	
	public static synchronized void setOfflineAuthType(int offlineAuthType) {
		mOfflineAuthType = offlineAuthType;
	}
	
	public static synchronized void setOfflineCenterVisiblility(boolean bShow) {
		mOfflineCenterVisiblility = bShow;
	}
	
	public static synchronized void setMainActivityExist(boolean exist){
		mMainActivityExist = exist;
	}

	public static synchronized void setMptcpOpen(boolean mptcpOpen) {
		isMptcpOpen = mptcpOpen;
	}
	
	/**
	 * The ".new" actions and the older transfer action are distinct strings, so a receiver
	 * registered for one does not receive intents sent with another.
	 */
	public static final String BROADCAST_ACTION_CONNECT="com.velreren.video.usb.connect.new";
	public static final String BROADCAST_ACTION_SEND_FILE="com.velreren.video.usb.sendfile.new";
	public static final String BROADCAST_ACTION_SEND_MESSAGE="com.velreren.video.usb.sendmsg.new";
	public static final String BROADCAST_ACTION_SEND_ALL_FILE_END = "com.velreren.video.usb.send_all_file_end.new";
	public static final String BROADCAST_ACTION_SEND_ALL_FILE_BEGIN = "com.velreren.video.usb.send_all_file_begin.new";
	public static final String BROADCAST_ACTION_TRANSFER_OLD = "com.iqiyi.client.usb.transfer";

	public static final String SP_COMIC_MY_MAIN_REDDOT_KEY = "SP_COMIC_MY_MAIN_REDDOT_KEY";										//我的首页悬挂的红点标志
	public static final String SP_COMIC_DOWNLOAD_CENTER_REDDOT_KEY = "SP_COMIC_DOWNLOAD_CENTER_REDDOT_KEY";						//我的-》管理下载页面的item处的红点标志
	public static final String COMIC_REDDOT_ACTION = "com.velreren.video.comic.reddot";

	public static final String OFFLINE_DOWNLOAD_SDCARD = "sdcard";
	public static final String OFFLINE_DOWNLOAD_LOCAL = "local";

	/**
	 * <返回是否已预置离线下载视频>。
	 */
	public static interface PresetCallback {
		/**
		 * The single method hands back the preset result as a boolean.
		 */
		void callbackPreset(boolean isPreset);
	};
	/**
	 * 是否使用mm降级播放v2
	 */
	@Deprecated
	public static boolean enableDownloadMMV2() {
		// Always returns true; no state or input affects the result.
		return true;
	}
}
