/*
 * Static helpers for the player screen: leaving or finishing the player activity (optionally
 * launching another activity or showing a loading dialog first), switching screen orientation,
 * clamping and applying volume, reading stored playback preferences, measuring system bars and
 * converting units, and showing timed custom toasts. No instances are created. The only shared
 * state is the two static volume fields, which the volume methods write and read across calls.
 * Most methods reach the application through QyContext.sAppContext, so that context must be set
 * before they run. checkIfShowMainActivity is the main routing point and calls the finishing
 * helpers defined above it.
 */
package org.teldetix.video.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.qyplayercardview.R;
import com.iqiyi.video.controller.EmbeddedPlayerController;
import com.iqiyi.video.qyplayersdk.util.VideoTrafficUtil;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.teldetix.video.constants.PlaybackSource;
import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.data.repository.VideoPlayerExtraInfo;
import org.teldetix.video.data.repository.VideoPlayerExtraInfoRepository;
import org.teldetix.video.mode.PlayerExtraObject;
import org.teldetix.video.player.WholeVideoPlayStats;
import org.velreren.android.corejar.common.RateConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.android.coreplayer.utils.PlayDlanUtils;
import org.velreren.android.coreplayer.utils.PlayerClientUtils;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.speaker.storage.base.StorageItem;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.QYTips;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.context.back.TaldeNexLayerManager;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class PlayTools {
	/**
	 * Last volume applied through changeCurrentVolume, already clamped to the range 0 to the
	 * device maximum; -1 until the first change.
	 */
	private static int mCurrentVolume = -1;
	/**
	 * Cached maximum volume filled lazily by getmMaxVolume; -1 means it has not been read yet.
	 */
	private static int mMaxVolume = -1;

	/**
	 * Finishes the activity and then sets the exit animation; an IllegalStateException from either
	 * call is printed and swallowed.
	 */
	public static void backAndfinish(Activity activity){
		try {
			activity.finish();
			activity.overridePendingTransition(R.anim.no_change, R.anim.out_from_right);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The activity is finished even when the target cannot be started, so the user always leaves
	 * the player; the failed launch is only logged.
	 */
	public static void backAndfinishAndJump(Activity activity, Intent intent) {
		try {
			activity.startActivity(intent);
		}catch (ActivityNotFoundException e){
			DebugLog.d("qiyippsplay", "退出时启动 另外 activity 失败 ");
		}
		activity.finish();
		activity.overridePendingTransition(R.anim.no_change, R.anim.out_from_right);
	}

	/**
	 * Shows a loading dialog, then after 500 ms launches the intent, finishes the activity and
	 * dismisses the dialog. The no-argument Handler binds to the calling thread's Looper, so this
	 * must run on a thread that has one, normally the main thread.
	 */
	public static void backAndfinishAndJumpHasDialog(final Activity mActivity, final Intent intent){
		QYTips.showProgressDialog(mActivity, QyContext.sAppContext.getString(R.string.str_loading_data), null);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				backAndfinishAndJump(mActivity, intent);
				QYTips.dismissDialog();
			}
		}, 500);
	}

	/**
	 * Returns false only for one exact Build.MODEL value; every other device may load the
	 * animation.
	 */
	public static boolean canLoadLottie() {
		if (TextUtils.equals("Coolpad 8675-A", Build.MODEL)) {
			return false;
		}
		return true;
	}

	/**
	 * Clamps the request into the range 0 to the device maximum before applying it. For example,
	 * -3 becomes 0, and 20 with a maximum of 15 becomes 15. The clamped value is also kept in
	 * mCurrentVolume.
	 */
	public static void changeCurrentVolume(int currentVolume){
		if (currentVolume > 0) {
			mCurrentVolume = currentVolume;
		} else {
			mCurrentVolume = 0;
		}
		Context context = QyContext.sAppContext;
		if (mCurrentVolume > Utility.getMaxVolume(context)) {
			mCurrentVolume = Utility.getMaxVolume(context);
		}
		Utility.setVolume(context, mCurrentVolume);
	}

	/**
	 * Uses the same clamping as the one-argument form; the flag is passed through to
	 * Utility.setVolume unchanged.
	 */
	public static void changeCurrentVolume(int currentVolume, boolean adb){
		if (currentVolume > 0) {
			mCurrentVolume = currentVolume;
		} else {
			mCurrentVolume = 0;
		}
		Context context = QyContext.sAppContext;
		if (mCurrentVolume > Utility.getMaxVolume(context)) {
			mCurrentVolume = Utility.getMaxVolume(context);
		}
		Utility.setVolume(context, mCurrentVolume, adb);
	}

	/**
	 * Shorthand that never asks for reverse landscape.
	 */
	public static void changeScreen(Activity activity, boolean isLand) {
		changeScreen(activity, isLand, false);
	}

	/**
	 * 改变屏幕，横屏或者竖屏。
	 * @param activity Activity，用于设置Activity的方向
	 * @param isLand boolean，true横屏
	 * @param reverseLandscape 横屏的时候是否需要反向横屏
	 */
	public static void changeScreen(Activity activity, boolean isLand, boolean reverseLandscape) {
		// Without an activity there is nothing to rotate, so the call does nothing.
		if (activity == null) {
			return;
		}
		//当前已经是横屏，并且横竖屏状态与传入的横竖屏状态一致时，不再进行横竖屏切换
		if (isLandscape(activity) == isLand && isReverseLandscape(activity) == reverseLandscape) {
			DebugLog.i("zs1113", "current orientation is equal the target orientation");
			return;
		}
		// Portrait requests ignore reverseLandscape. The landscape branch catches any exception,
		// while the portrait branch catches only IllegalStateException; in both cases a rejected
		// request leaves the current orientation in place.
		if (isLand) {
			try {
				if (reverseLandscape) { //横屏需要反向横屏的场景
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}else {  //横屏不需要反向横屏的场景
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}catch(Exception e){
				if (DebugLog.isDebug()) {
					e.printStackTrace();
				}
			}
		} else {
			DebugLog.v("qiyippsplay", "changeScreen :", isLand);
			try {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}catch(IllegalStateException e) {
				DebugLog.log("PlayTools", "activity.setRequestedOrientation get a IllegalStateException");
			}
		}
	}

	/**
	 * Decides how the back action leaves the player and returns the result of that route. When the
	 * embedded player is in use and shown, the back event goes to it. Before that, the app is kept
	 * in the background if the back popup should show and either the activity is not the main one
	 * with jump_flag 0, or jump_flag is 3. Otherwise flag 1 jumps at once, and flag 2 jumps behind
	 * a loading dialog.
	 */
	public static boolean checkIfShowMainActivity(Activity act, int jump_flag, Intent intent, final int playerIndex){
		if (act == null){
			return false;
		}
		if (EmbeddedPlayerController.isUseEmbeddedPlayer() && EmbeddedPlayerController.isShow()) {
			//开启了浮层播放器
			if (TaldeNexLayerManager.getInstance().getBackPopupInfo().shouldShow()) {
				if ((!EmbeddedPlayerController.isFromMainActivity(act) &&
						jump_flag == 0) ||
						jump_flag == 3){
					PlayerClientUtils.doKeepAppBackground();
				}
			}
			return EmbeddedPlayerController.doBackEvent(act);
		}
		if (jump_flag == 1) {
			PlayTools.backAndfinishAndJump(act, intent);
			return true;
		}else if (jump_flag == 2){
			PlayTools.backAndfinishAndJumpHasDialog(act, intent);
			return true;
		}else {
			// Any other flag finishes the player. It jumps to intent instead, returning false,
			// only when the player was opened from the main activity, not by a new outer caller
			// and not from the download UI.
			if (EmbeddedPlayerController.isFromMainActivityToPlayerActivity() && !WholeVideoPlayStats.getInstance(playerIndex).isFromNewOuterCaller()
					&& WholeVideoPlayStats.getInstance(playerIndex).getPlaybackSource() != PlaybackSource.CLIENT_IN_DOWNLOAD_UI) {
				// The flag is cleared first, so the next back press does not take this route
				// unless the flag is set again.
				EmbeddedPlayerController.setFromMainActivityToPlayerActivity(false);
				PlayTools.backAndfinishAndJump(act, intent);
				return false;
			} else {
				PlayTools.backAndfinish(act);
				return true;
			}
		}
	}

	/**
	 * 检查设备是否是加载过程是否需要重新旋转
	 *
	 * @param isLand
	 *            是否设为横屏
	 * @param activity
	 *            activity
	 * @return 是否需要重新旋转
	 */
	public static boolean checkModel(boolean isLand,Activity activity) {
		// Only applies above Android O and when the device name contains one of two model strings.
		// It then returns true when the current orientation already matches isLand, and false in
		// every other case.
		if((Build.VERSION.SDK_INT > Build.VERSION_CODES.O) && (!TextUtils.isEmpty(DeviceUtil.getDeviceName())) &&(DeviceUtil.getDeviceName().indexOf("Nexus 6P") != -1 || DeviceUtil.getDeviceName().indexOf("EML-AL00") != -1) ){
			boolean bool = PlayTools.isLandscape(activity);
			if(isLand && bool){
				return true;
			}else if(!isLand && !bool){
				return true;
			}
		}
		return false;
	}

	/**
	 * Any status other than OFF counts as connected, including mobile networks.
	 */
	public static boolean checkNetWork(){
        return NetWorkTypeUtils.getNetworkStatus(QyContext.sAppContext) != NetworkStatus.OFF;
	}

	/**
	 * Null, empty or the text "null" (see isEmpty) give "", so callers never receive null.
	 * Otherwise it uses the URLDecoder.decode overload that relies on the platform default
	 * charset.
	 */
	public static String decoding(String str){
		return isEmpty(str) ? "" : URLDecoder.decode(str);
	}

	/**
	 * Multiplies by screen density and rounds half up by adding 0.5 before truncating. For
	 * example, 9 dp at density 1.5 gives 13.5 + 0.5 = 14.
	 */
	public static int dpTopx(int value) {
		final float scale = QyContext.sAppContext.getResources().getDisplayMetrics().density;
		return (int) (value * scale + 0.5f);
	}

	/**
	 * Uses the same empty handling as decoding, so encoding("null") returns "".
	 */
	public static String encoding(String str){
		return isEmpty(str) ? "" : URLEncoder.encode(str);
	}

	/**
	 * Returns false on every path, including when the activity is null or already finishing. With
	 * the embedded player in use, the back event is delegated instead of finishing the activity
	 * directly.
	 */
	public static boolean finishPlayActivity(Activity mActivity) {
		DebugLog.d("qiyippsplay", "生命周期", "finish Activity : ", mActivity);
		if (mActivity != null) {
			if (mActivity.isFinishing()) {
				return false;
			}
			if (EmbeddedPlayerController.isUseEmbeddedPlayer()) {
				EmbeddedPlayerController.doBackEvent(mActivity);
			} else {
				try {
					mActivity.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	public static int getCurrentVolume(){
		return Utility.getCurrentVolume(QyContext.sAppContext);
	}

	/**
	 * fc is replaced by the value stored in this player's extra info only when its statistics
	 * report fromType 19. When PlayDlanUtils.isDlanModel is true for this player, a fixed constant
	 * is returned and both earlier values are ignored.
	 */
	public static String getFc(String fc, int playerIndex) {
		VideoPlayerExtraInfo extraInfo = VideoPlayerExtraInfoRepository.getInstance(playerIndex).getVideoPlayerExtraInfo();
		String virtualFc = fc;
		if (extraInfo != null && extraInfo.getPlayerStatistics() != null && extraInfo.getPlayerStatistics().fromType == 19) {
			virtualFc = extraInfo.getFc();
		}
		if (PlayDlanUtils.isDlanModel(playerIndex)) {
			return "b25d695dd8b39f65";
		}
		return virtualFc;
	}

	/**
	 * The decode setting is read only when the hardware codec is supported. Any stored value other
	 * than 0 means hardware decoding is on, including the default -1 for an unset preference.
	 */
	public static boolean getHardwareDedoceSwitch(){
		if (DLController.getInstance().isSupportHardwareCodec()) {
			int decodeType = SharedPreferencesFactory.get(QyContext.sAppContext, "USER_DECODE_TYPE", -1);
			if (decodeType != 0) return true;
			return false;
		}
		return false;
	}

	/**
	 * Reads the stored rate under USER_CURRENT_RATE_TYPE on a mobile network without available
	 * mobile flow, and under USER_WIFI_CURRENT_RATE_TYPE otherwise; a missing preference reads as
	 * 4. The rate is mapped through RateConstants.CONSTRUCTIONCORE_TO_PRIDAVIA, and 1 is returned
	 * when the table has no entry.
	 */
	public static int getLastBitStream() {
		boolean isFlowAvailable = VideoTrafficUtil.getInstance().isMobileFlowAvailable();
		String preferenceKey = NetworkUtils.isMobileNetwork(NetWorkTypeUtils.getNetworkStatus(QyContext.sAppContext))
				&& !isFlowAvailable ? "USER_CURRENT_RATE_TYPE" : "USER_WIFI_CURRENT_RATE_TYPE";
		int rate = SharedPreferencesFactory.get(QyContext.sAppContext, preferenceKey, 4);
		Integer bitStream = RateConstants.CONSTRUCTIONCORE_TO_PRIDAVIA.get(rate);
		return bitStream != null ? bitStream : 1;
	}

	/**
	 * Returns 0 when there is no navigation bar or the system dimension is not found. When not in
	 * portrait, tablets use the landscape height resource and phones use the bar width resource.
	 */
	public static int getNavigationBarHeight(Context context) {
		int navBarHeight = 0;
		if (hasNavigationBar(context)) {
			Resources res = context.getResources();
			int screenOrientation = res.getConfiguration().orientation;
			String dimenName;
			if (isTablet(context)) {
				dimenName = screenOrientation != Configuration.ORIENTATION_PORTRAIT ?
							"navigation_bar_height_landscape" : "navigation_bar_height";
			} else {
				dimenName = screenOrientation != Configuration.ORIENTATION_PORTRAIT ?
							"navigation_bar_width" : "navigation_bar_height";
			}
			int resourceId = res.getIdentifier(dimenName, "dimen", "android");
			if (resourceId > 0) {
				navBarHeight = context.getResources().getDimensionPixelSize(resourceId);
			}
		}
		return navBarHeight;
	}

	/**
	 * Delegates to PlayerTools.
	 */
	public static int getRateResId(int rate){
		return PlayerTools.getRateResId(rate);
	}

	/**
	 * Maps the five known rate codes to fixed values; for example, 16 gives 192 and 128 gives 25.
	 * Any other code gives 0.
	 */
	public static int getRealRate(int rate){
		int realrate = 0;
		switch(rate){
			case 4:
				realrate = 50;
				break;
			case 8:
				realrate = 75;
				break;
			case 16:
				realrate = 192;
				break;
			case 128:
				realrate = 25;
				break;
			case 512:
				realrate = 384;
				break;
		}
		return realrate;
	}

	/**
	 * Looks up the storage that holds the offline download directory saved in preferences. Returns
	 * "" when no storage item matches, and otherwise the free space formatted by
	 * StringUtils.byte2XB.
	 */
	public static String getSdCardAvailSize() {
		StorageItem sItem = StorageCheckor.getStorageItemByPath(SharedPreferencesFactory.get(QyContext.sAppContext, "offlineDownloadDir", ""));
		return sItem != null ? StringUtils.byte2XB(sItem.getAvailSize()) : "";
	}

	/**
	 * Byte-count form of getSdCardAvailSize, giving 0 when no storage item matches.
	 */
	public static long getSdcardAvailByteSize() {
		StorageItem sItem = StorageCheckor.getStorageItemByPath(SharedPreferencesFactory.get(QyContext.sAppContext, "offlineDownloadDir", ""));
		return sItem != null ? sItem.getAvailSize() : 0;
	}

	/**
	 * Reads the internal status_bar_height resource id by reflection and resolves it to pixels.
	 * Any failure is printed and the result stays 0.
	 */
	public static int getStatusBarHeight(Context context){
		int statusBarHeight = 0;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
			                                   .get(object).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * Falls back to -1 when nobody is logged in or the stored id does not parse as a long.
	 */
	public static long getUserId(){
		 UserInfo userInfo = PlayerPassportUtils.getUserInfo();
		 String userId = "-1";
		 if (userInfo != null && userInfo.getLoginResponse() != null) {
			 userId = userInfo.getLoginResponse().getUserId();
		 }
		 return StringUtils.toLong(userId, -1L);
	}

	/**
	 * Asks the fingerprint module for its data with request code 101 and casts the answer to
	 * String.
	 */
	public static String getdfp(Context context) {
		FingerPrintExBean bean = new FingerPrintExBean(101);
		bean.context = context;
		return (String)ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(bean);
	}

	/**
	 * The value is cached after the first call, so later calls return that first value whatever
	 * context they pass. changeCurrentVolume reads the maximum afresh and never updates this
	 * cache.
	 */
	public static int getmMaxVolume(Context context) {
		if (mMaxVolume < 0){
			mMaxVolume = Utility.getMaxVolume(context);
		}

		return mMaxVolume;
	}

	/**
	 * When the framework exposes config_showNavigationBar, its value is used unless the
	 * qemu.hw.mainkeys system property overrides it: "1" forces false and "0" forces true. Without
	 * that resource, the answer is true only when the device reports neither a permanent menu key
	 * nor a back key.
	 */
	public static boolean hasNavigationBar(Context context) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		String sNavBarOverride = "";
		if (id != 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				try {
					// SystemProperties is reached by reflection. Any Throwable leaves the override
					// empty, so the resource value stands.
					Class c = Class.forName("android.os.SystemProperties");
					Method m = c.getDeclaredMethod("get", String.class);
					m.setAccessible(true);
					sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
				} catch (Throwable e) {
					sNavBarOverride = "";
				}
			}
			boolean hasNavigationBar = resources.getBoolean(id);
			// Check for override from mainkeys
			if ("1".equals(sNavBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(sNavBarOverride)) {
				hasNavigationBar = true;
			}
			DebugLog.i("navigationbar", "hasnavigationbar = ", hasNavigationBar, " ;sNavBarOverride = ", sNavBarOverride);
			return hasNavigationBar;
		} else {
			boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
			boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
			DebugLog.i("navigationbar", "hasMenuKey = ", hasMenuKey, " ;hasHomeKey = ", hasHomeKey, " ;hasBackKey  = ", hasBackKey);
			return !hasMenuKey && !hasBackKey;
		}
	}

	/**
	 * Returns false when either object is null. Simple-style players compare play addresses only,
	 * and a null current address never matches. Other styles need both A objects and a non-null
	 * current A id before the episode check below is reached.
	 */
	public static boolean isContainSameAlbum(PlayerExtraObject currentObject, PlayerExtraObject leftObject, int playerIndex){
		boolean isSame = false;
		if(leftObject == null || currentObject == null) return isSame;
		if (WholeVideoPlayStats.getInstance(playerIndex).getPlayerStyle() == PlayerStyle.SIMPLE) {
			if (currentObject.getPlayAddr() != null){
				if (currentObject.getPlayAddr().equals(leftObject.getPlayAddr())) {
					isSame = true;
				}
			}
		} else {
			if(currentObject.getA() != null && leftObject.getA() != null && currentObject.getA()._id != null) {
				if(currentObject.getA()._id.equals(leftObject.getA()._id)){
					// The album ids match. The result also counts as the same when the left object
					// has no D, the current T or its id is null, or the two episode ids agree.
					if (leftObject.getD() == null || currentObject.getT() == null || currentObject.getT()._id == null || (leftObject.getD().tvId.equals(currentObject.getT()._id))) {
						isSame = true;
					}
				}
			}
		}
		return isSame;
	}

	/**
	 * 是否属于下载UI播放方式
	 */
	public static boolean isDownloadUI(int videoType, int fromSubtype) {
		// Type 12 always counts; type 70 counts only with subtype 1.
		return 12 == videoType
				|| (70 == videoType && fromSubtype == 1);
	}

	/**
	 * The length check also catches case variants, so "NULL" and "Null" count as empty, while "
	 * null" does not.
	 */
	public static boolean isEmpty(String str) {
		// null、空串以及字符串"null"均视为空
		return str == null || "".equals(str) || "null".equals(str) || ((str.length() <= 4) && str.equalsIgnoreCase("null")) ? true : false;
	}

	/**
	 * 查询系统播放核心是否可以进行动态切换硬解/软解开关
	 */
	public static boolean isHardwareDedoceSwitchValid() {
		// Switching is allowed only when the player is not using the system core.
		return !DLController.getInstance().checkIsSystemCore();
	}

	/**
	 * Falls back to the application context when no activity is given, and returns false if
	 * neither yields resources.
	 */
	public static boolean isLandscape(Activity activity) {
		Context context = activity;
		if (activity == null) context = QyContext.sAppContext;
		return context != null && context.getResources() != null && Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation;
	}

	public static boolean isMainThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}

	/**
	 * Requires a landscape configuration plus either a shown embedded player or the player
	 * activity at the top of the most recent task. Any exception, such as the one from an empty
	 * task list, yields false.
	 */
	public static boolean isPlayLandscape(Context context) {
		try {
			ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);

			if((EmbeddedPlayerController.isShow() || "org.teldetix.video.activity.PlayerActivity".equals(runningTasks.get(0).topActivity.getClassName()))
					&& context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				return true;
			}
		} catch (Exception e){

		}
		return false;
	}

    /**
     * Reads the requested orientation, not the current display rotation, so it reflects what was
     * last requested on this activity.
     */
    private static boolean isReverseLandscape(Activity activity) {
	    return activity != null && ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == activity.getRequestedOrientation();
    }

	/**
	 * True only when the sensor service exists and reports a default gyroscope.
	 */
	public static boolean isSupportGyro() {
		SensorManager sensorManagerJudge = (SensorManager) QyContext.sAppContext.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManagerJudge != null && sensorManagerJudge.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null){
			return true;
		}
		return false;
	}

	/**
	 * Devices in the large and extra-large screen size classes count as tablets.
	 */
	private static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * A wired headset returns true at once; otherwise a connected Bluetooth headset profile also
	 * counts.
	 */
	@SuppressLint("MissingPermission")
	public static boolean isWiredHeadsetOn() {
		AudioManager manager = (AudioManager) QyContext.sAppContext.getSystemService(Context.AUDIO_SERVICE);
		boolean isWiredHeadset = manager != null && manager.isWiredHeadsetOn();
		if (isWiredHeadset) return true;

		BluetoothAdapter bluetoothAdapter;
		// Older releases get the adapter statically; newer ones get it from BluetoothManager.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		} else {
			BluetoothManager bluetoothManager = (BluetoothManager) QyContext.sAppContext.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
		}

		return bluetoothAdapter != null && BluetoothProfile.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
	}

	/**
	 * A non-empty string starting with "/" is treated as a local file path and turned into a file
	 * Uri; anything else is passed to the view unchanged.
	 */
	public static void loadSimpleView(QiyiDraweeView view, String url) {
		if (!StringUtils.isEmpty(url) && url.startsWith("/")) {
			view.setImageURI(Uri.fromFile(new File(url)));
		} else {
			view.setImageURI(url);
		}
	}

	/**
	 * Inverse of dpTopx with the same half-up rounding. For example, 21 px at density 2.0 gives
	 * 10.5 + 0.5, which truncates to 11.
	 */
	public static int pxTodp(int value) {
		final float scale = QyContext.sAppContext.getResources()
		                          .getDisplayMetrics().density;
		return (int) (value / scale + 0.5f);
	}

	/**
	 * Writes 1 or 0 only when the hardware codec is supported; otherwise the stored setting is
	 * left as it is.
	 */
	public static void setHardwareDedoceSwitch(boolean set){
		if (DLController.getInstance().isSupportHardwareCodec()) {
			SharedPreferencesFactory.set(QyContext.sAppContext, "USER_DECODE_TYPE", set ? 1 : 0);
		}
	}

	/**
	 * Shows the text in the shared tips layout at the bottom centre, 75 dp up. The toast is set to
	 * the long length, and a CountDownTimer cancels it after duration milliseconds, so a shorter
	 * duration ends it early. The toast is returned so callers can cancel it sooner.
	 */
	public static Toast showToast(Context context, String message, final int duration) {
		final Toast toast = ToastUtils.newToast(context);
		View contentView = LayoutInflater.from(context).inflate(org.velreren.widget.R.layout.toast_tips_default, null);
		TextView msg = (TextView) contentView.findViewById(org.velreren.widget.R.id.message);
		msg.setText(message);
		toast.setView(contentView);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dpTopx(75));
		toast.show();
		// The interval equals the total duration. onTick is empty, and only onFinish cancels the
		// toast.
		new CountDownTimer(duration, duration){
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				if (toast != null) {
					toast.cancel();
				}
			}

		}.start();
		return toast;
	}

	/**
	 * Same as the three-argument showToast, but placement comes from the caller's gravity and
	 * pixel offsets.
	 */
	public static Toast showToast(Context context, String message, final int duration, int gravity, int xOffset, int yOffset) {
		final Toast toast = ToastUtils.newToast(context);
		View contentView = LayoutInflater.from(context).inflate(org.velreren.widget.R.layout.toast_tips_default, null);
		TextView msg = (TextView) contentView.findViewById(org.velreren.widget.R.id.message);
		msg.setText(message);
		toast.setView(contentView);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
		// Cancels the toast after duration milliseconds, just as in the three-argument form.
		new CountDownTimer(duration, duration){
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				if (toast != null) {
					toast.cancel();
				}
			}

		}.start();
		return toast;
	}

}
