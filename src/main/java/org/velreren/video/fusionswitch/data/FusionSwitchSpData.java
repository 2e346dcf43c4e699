/*
 * Static accessors store and read app-wide switches and settings. Most of them are single keyed
 * entries kept through SharedPreferencesFactory. Some are routed instead to
 * PageFusionSwitchHelper, CardSwitch, BiSharedPreferencesHelper or ConsistencyDataUtils. A value
 * is usually written by a set or save method and read back by the get or is method that uses the
 * same key, and the getter passes the fallback for when nothing was stored. A few methods add
 * logic on top: the init-login timeout is clamped and turned into milliseconds, the four cast-ad
 * entries are bundled into one JSON string, the skin red dot is decided from a stored value plus a
 * one-day gap, and bubble-page red-point state is forwarded to the client module.
 */
package org.velreren.video.fusionswitch.data;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.gps.BiSharedPreferencesHelper;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.mymain.MyMainClientSPUtils;
import org.velreren.video.utils.PageFusionSwitchHelper;

/**
 * Holds no instance state, since every member is static. Each call goes straight to its store, so
 * a value written by a setter reaches a later getter only through that store and under the same
 * key string.
 */
public class FusionSwitchSpData implements FusionSwitchSpKey
{
	/**
	 * 模块名称
	 */
	public static final String TAG = "FusionSwtichData";
	
	/**
	 * 登录线程池初始化参数默认值
	 */
	public static final int INIT_LOGIN_THREAD_DEFAULT_VALUE = 0;
	
	/**
	 * Cast的广告业务数据
	 * @param context
	 */
	public static String getCastAdInfoAboveDeviceList(final Context context)
	{
		// Reads the four entries that setAdCommodityId, setAdImgUrlHalf, setAdImgUrl and
		// setAdH5Url write. Any entry that was never written comes back as the empty-string
		// fallback, so the JSON built below always carries all four fields.
		String adCommodityId = SharedPreferencesFactory.get(context, "CAST_AD_COMMODITY_ID",
				""),
				adImgUrlHalf = SharedPreferencesFactory.get(context, "CAST_AD_IMG_URL_HALF",
						""),
				adImgUrlFull = SharedPreferencesFactory
						.get(context, "CAST_AD_IMG_URL", ""),
				adH5Url = SharedPreferencesFactory.get(context, "CAST_AD_H5_URL",
						"");
		
		// The JSON field names differ from the preference keys; for example, CAST_AD_IMG_URL is
		// published as adImgUrlFull. If only the commodity id was set to x, the result holds
		// adCommodityId x and empty strings for adImgUrlHalf, adImgUrlFull and adH5Url.
		JSONObject data = new JSONObject();
		try
		{
			data.put("adCommodityId", adCommodityId);
			data.put("adImgUrlHalf", adImgUrlHalf);
			data.put("adImgUrlFull", adImgUrlFull);
			data.put("adH5Url", adH5Url);
		}
		catch (JSONException e)
		{
			// On a JSONException, the fields already added stay in the object, which is still
			// serialized and returned, so callers get a JSON string rather than null.
			e.printStackTrace();
		}
		
		return data.toString();
	}
	
	public static String getCircleSubABTestSwitch(Context context)
	{
		// This switch is stored by PageFusionSwitchHelper, and setCircleSubABTestSwitch writes
		// through the same helper, so both sides change together.
		return PageFusionSwitchHelper.getCircleSubABTestSwitch(context);
	}
	
	public static int getDefaultLoginSwitch(Context context)
	{
		// Stored as an int by setDefaultLoginSwitch. Returns 0 when nothing was stored.
		return SharedPreferencesFactory.get(context, "SP_DEFAULT_LOGIN_SWITCH", 0);
	}
	
	/**
	 * 获取下载提醒间隔
	 * 
	 * @return
	 */
	public static String getDownloadRemindInterval(final Context context)
	{
		// The interval is kept as a string, exactly as passed to setDownloadRemindInterval, and
		// comes back empty when never set. Any number parsing is left to the caller.
		return SharedPreferencesFactory.get(context, "DOWNLOAD_REMIND_INTERVAL", "");
	}
	
	/**
	 * 获取动态分段加载系统开关
	 * 
	 * @return
	 */
	public static boolean getDynamicLoadSysEnable(Context context)
	{
		// Only the exact value 1 counts as enabled, so 0, 2 or a missing entry all give false.
		// setDynamicLoadSysEnable stores the raw int without mapping it.
		return SharedPreferencesFactory.get(context, "SP_KEY_DYNAMIC_LOAD_SYS", 0) == 1;
	}	
	
	/**
	 * 获取应用间隔时间
	 * 
	 * @return
	 */
	public static long getHomeIntervalMin(final Context context)
	{
		// The fallback is 5 * 60 = 300 until setHomeIntervalMin stores a value under this key.
		return SharedPreferencesFactory.get(context, "home_interval_min", 5 * 60L);
	}
	
	/**
	 * 获取应用时间内刷新次数
	 * 
	 * @return
	 */
	public static int getHomeIntervalTimes(final Context context)
	{
		// The fallback is 20 until setHomeIntervalTimes stores a count under this key.
		return SharedPreferencesFactory.get(context, "home_interval_times", 20);
	}
	
	/**
	 * 获取从退到后台到切回前台的保护时间
	 * 
	 * @return
	 */
	public static long getHotLaunchInterval(final Context context)
	{
		// The fallback is 10 * 60 * 1000 = 600000, which is ten minutes when read as milliseconds.
		// saveHotLaunchInterval writes this same key.
		return SharedPreferencesFactory.get(context, "HOT_LAUNCH_INTERVAL", 10 * 60 * 1000L);
	}
	
	/**
	 * 内存泄露排查用的释放记录，默认返回0
	 * 
	 * @param context
	 * @return
	 */
	public static int getInfoMemoryLeakFinalRelease(final Context context)
	{
		// Paired with saveInfoMemoryLeakFinalRelease, which writes the int under the same key.
		// Returns 0 until that runs.
		return SharedPreferencesFactory.get(context, "SP_KEY_MEMORY_LEAK_FINAL_RELEASE", 0);
	}
	
	/**
	 * 初始化登录超时时间的配置
	 * 
	 * @return
	 */
	public static int getInitLoginTimeout(final Context context)
	{
		// setInitLoginTimeout stores the number of seconds without checking it, so the allowed
		// range is enforced here on every read.
		int timeout = SharedPreferencesFactory.get(context, "INIT_LOGIN_TIMEOUT", 5);
		
		// Any value outside 5 to 60 seconds falls back to 5. A stored 90 or 3 both become 5, while
		// 30 is kept as it is.
		if ((timeout > 60) || (timeout < 5))
		{
			timeout = 5;
		}
		
		// Converts seconds to milliseconds, so the result always lies between 5000 and 60000. A
		// stored 30 returns 30000, and an unset key returns 5000.
		timeout *= 1000;
		DebugLog.log(TAG, "init login timeout:", timeout, " ms");
		return timeout;
	}
	
	/**
	 * 横屏按钮是否显示,目前只在个人中心显示
	 * 
	 * @param context
	 * @return
	 */
	public static String getLandscapeButtonDisplay(final Context context)
	{
		// Returns the string stored by setLandscapeButtonDisplay, or empty when unset. The meaning
		// of its contents is decided by the caller.
		return SharedPreferencesFactory.get(context, "PLAYER_LANDSCAPE_BUTTON_DISPLAY", "");
	}
	
	/**
	 * 获取登录保护模式开关配置
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getLoginProtectSwitch(final Context context)
	{
		// Shares its key with setLoginProtectSwitch and reads false until that stores true.
		return SharedPreferencesFactory
				.get(context, "SP_KEY_PASSPORT_DEV_PROT", false);
	}
	
	/**
	 * mobile_login_api
	 */
	public static int getMobileLoginAPILEVEL(final Context context)
	{
		// Written by setMobileLoginAPILEVEL. Returns 0 when absent.
		return SharedPreferencesFactory.get(context, "PASSPORT_MOBILE_LOGIN_API_LEVEL", 0);
	}
	
	public static boolean getMobileLoginDATA(final Context context)
	{
		// The key contains a double underscore that matches setMobileLoginDATA. The two strings
		// must stay identical, or reads silently fall back to false.
		return SharedPreferencesFactory.get(context, "PASSPORT_MOBILE_LOGIN__DATA", false);
	}
	
	public static boolean getMobileLoginOPPO(final Context context)
	{
		// Same double-underscore key as setMobileLoginOPPO. Returns false until that setter has
		// run.
		return SharedPreferencesFactory.get(context, "PASSPORT_MOBILE_LOGIN__OPPO", false);
	}
	
	/**
	 * 获取修改密码开关
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getModPwdSwitch(final Context context)
	{
		// Shares the OPEN_EDIT_PWD key with setModPwdSwitch. Returns false when unset.
		return SharedPreferencesFactory
				.get(context, "OPEN_EDIT_PWD", false);
	}
	
	/**
	 * 电影庭Banner开关
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getMovieHallSwitch(final Context context)
	{
		// Delegates to PageFusionSwitchHelper. The matching setMovieHallSwitch takes no context
		// and passes only the flag.
		return PageFusionSwitchHelper.getMovieHallSwitch(context);
	}
	
	/**
	 * 我的页面皮肤小红点上一次记录的配置值
	 * 
	 * @param context
	 * @return
	 */
	private static String getPhoneMyMainMySkinRedDotValue(final Context context)
	{
		// Holds the config value seen on the previous judgeIfMyMainMySkinRedDotNeedShow call. It
		// is private because only that method reads it and rewrites it.
		return SharedPreferencesFactory.get(context, "PHONE_MY_MAIN_MY_SKIN_RED_DOT_VALUE", "");
	}
	
	public static String getPlayerPortraitShareAwardNewActiveTime(final Context context)
	{
		// The time is kept as a string exactly as setPlayerPortraitShareAwardNewActiveTime stored
		// it. No date parsing happens here, and an unset key gives an empty string.
		return SharedPreferencesFactory.get(context, "PLAYER_PORTRAIT_SHARE_AWARD_NEW_ACTIVE_TIME", "");
	}
	
	/**
	 * @Description: 获取sp中保存的活动图片的本地路径
	 * @Return exporterinf: String :
	 */
	public static String getPlayerPortraitShareAwardPopupWindowImage(final Context context)
	{
		// Returns the local path saved by setPlayerPortraitShareAwardPopupWindowImage, or empty
		// when none was saved. It does not check whether a file exists at that path.
		return SharedPreferencesFactory.get(context, "PLAYER_PORTRAIT_SHARE_AWARD_POPUP_WINDOW_IMAGE", "");
	}
	
	public static String getPortraitH5ShareAwardImage(final Context context)
	{
		// Paired with setPortraitH5ShareAwardImage and returns an empty string until that runs.
		// The same holds for the title and url getters below and their setters.
		return SharedPreferencesFactory.get(context, "PLAYER_PORTRAIT_SHARE_AWARD_H5_IMAGE", "");
	}
	
	public static String getPortraitH5ShareAwardIsValid(final Context context)
	{
		// Validity is stored as a string rather than a boolean, so callers compare its text. It is
		// empty when unset.
		return SharedPreferencesFactory.get(context, "PLAYER_PORTRAIT_SHARE_AWARD_H5_IS_VALID", "");
	}
	
	public static String getPortraitH5ShareAwardTitle(final Context context)
	{
		return SharedPreferencesFactory.get(context, "PLAYER_PORTRAIT_SHARE_AWARD_H5_TITLE", "");
	}
	
	public static String getPortraitH5ShareAwardUrl(final Context context)
	{
		return SharedPreferencesFactory.get(context, "PLAYER_PORTRAIT_SHARE_AWARD_H5_URL", "");
	}
	
	public static String getPullRefreshIviewChannel(final Context context)
	{
		// Pull-refresh settings are split across two stores. Most live in PageFusionSwitchHelper,
		// while the two webp paths use keys kept directly in this class.
		return PageFusionSwitchHelper.getPullRefreshIviewChannel(context);
	}
	
	public static String getPullRefreshIviewContinue(final Context context)
	{
		return PageFusionSwitchHelper.getPullRefreshIviewContinue(context);
	}
	
	/**
	 * 下拉刷新默认播放图片
	 * 
	 * @param context
	 * @return
	 */
	public static String getPullRefreshIviewDefImgWebp(final Context context)
	{
		// Returns an empty string until setPullRefreshIviewDefImgWebp stores a path under this
		// key.
		return SharedPreferencesFactory.get(context, "PULL_REFRESH_IVIEW_DEFIMG_WEBP",
				"");
	}
	
	public static long getPullRefreshIviewEndtime(final Context context)
	{
		// Start, end and time come back as longs from PageFusionSwitchHelper, and their unit and
		// fallbacks are set there.
		return PageFusionSwitchHelper.getPullRefreshIviewEndtime(context);
	}
	
	public static String getPullRefreshIviewEntry(final Context context)
	{
		return PageFusionSwitchHelper.getPullRefreshIviewEntry(context);
	}
	
	public static String getPullRefreshIviewImg(final Context context)
	{
		return PageFusionSwitchHelper.getPullRefreshIviewImg(context);
	}
	
	/**
	 * 下拉刷新刷新图片
	 * 
	 * @param context
	 * @return
	 */
	public static String getPullRefreshIviewImgWebp(final Context context)
	{
		// Paired with setPullRefreshIviewImgWebp through the same key, which is kept apart from
		// the helper-backed img value.
		return SharedPreferencesFactory.get(context, "PULL_REFRESH_IVIEW_IMG_WEBP",
				"");
	}
	
	public static String getPullRefreshIviewSpecial(final Context context)
	{
		return PageFusionSwitchHelper.getPullRefreshIviewSpecial(context);
	}
	
	public static long getPullRefreshIviewStartTime(final Context context)
	{
		return PageFusionSwitchHelper.getPullRefreshIviewStartTime(context);
	}
	
	public static long getPullRefreshIviewTime(final Context context)
	{
		return PageFusionSwitchHelper.getPullRefreshIviewTime(context);
	}
	
	public static String getPullRefreshIviewUrl(final Context context)
	{
		return PageFusionSwitchHelper.getPullRefreshIviewUrl(context);
	}
	
	public static String getRNCardV3Switch(final Context context)
	{
		// Backed by PageFusionSwitchHelper, the same helper that setRNCardV3Switch writes through.
		return PageFusionSwitchHelper.getRNCardV3Switch(context);
	}
	
	/**
	 * 是否开启片段编辑片头制作
	 * 
	 * @return
	 */
	public static boolean getSegmentEditTitleEnable(final Context context)
	{
		// Paired with setSegmentEditTitleEnable and returns false until that stores true.
		return SharedPreferencesFactory.get(context, "SP_KEY_SEGMENT_EDIT_TITLE_ENABLE", false);
	}
	
	/**
	 * @Description: 分享得流量介绍地址
	 * @Return exporterinf: String :
	 */
	public static String getShareAwardIntroductionH5Url(final Context context)
	{
		// Returns the url string saved by setShareAwardIntroductionH5Url, or empty when unset.
		return SharedPreferencesFactory.get(context, "PLAYER_SHARE_AWARD_INTRODUCTION_H5_URL", "");
	}
	
	/**
	 * @Description: 短视频弹幕功能开关
	 * @Return exporterinf: String :
	 */
	public static String getShortVideoBulletScreenSwitch(final Context context)
	{
		// Backed by PageFusionSwitchHelper. The value is a string, so what it means is decided by
		// the caller.
		return PageFusionSwitchHelper.getShortVideoBulletScreenSwitch(context);
	}
	
	/**
	 * 泡泡卡片分享界面是否展示有奖活动信息
	 */
	public static int getShowPaopaoShareSwitch(Context context)
	{
		// Delegates to CardSwitch, which also backs setShowPaopaoShareSwitch. The int returned is
		// whatever CardSwitch supplies.
		return CardSwitch.getShowPaopaoShareSwitch(context);
	}
	
	/**
	 * 获取ABTest分流开关
	 * 
	 * @param context
	 * @return
	 */
	public static String getVipABTestSwitch(final Context context)
	{
		// The fallback is null rather than an empty string, so callers must null-check before
		// using the result until setVipABTestSwitch has stored a value.
		return SharedPreferencesFactory.get(context, "SP_KEY_VIP_AB_TEST", null);
	}
	
	/**
	 * 获取ABTest分流开关
	 * 
	 * @param context
	 * @return
	 */
	public static String getVipABTestSwitchNew(final Context context)
	{
		// Uses a separate key from getVipABTestSwitch, so the old and new values are stored and
		// read independently. It also returns null when unset.
		return SharedPreferencesFactory.get(context, "SP_KEY_VIP_AB_TEST_NEW", null);
	}
	
	/**
	 * vr+开关(0:未打开，1:打开)
	 * 
	 * @return
	 */
	public static int getVrPluginSwitch()
	{
		// Takes no context and reads through the static QyContext.sAppContext, so that field must
		// be set before the call. Returns 0 when unset.
		return SharedPreferencesFactory.get(QyContext.sAppContext, "vr_plugin_switch", 0);
	}
	
	/**
	 * 获取AR信息流开关
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isArInfoEnable(final Context context)
	{
		// Defaults to true, so this feature counts as on until setArInfoEnable stores false.
		return SharedPreferencesFactory.get(context, "SWITCH_AR_INFO", true);
	}
	
	/**
	 * 获取本地视频投屏功能开关
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isCastOfflineVideoEnable(final Context context)
	{
		// Returns false until setCastOfflineVideoEnable stores true under the same key.
		return SharedPreferencesFactory.get(context, "CAST_OFFLINE_VIDEO_ENABLE", false);
	}
	
	/**
	 * be notified the switch isDagger2Enable.
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isDagger2Enable(final Context context)
	{
		// The key spelling SP_DAAGER2_ENABLE is shared with setDagger2Enable. Both strings must
		// match exactly, or this always returns false.
		return SharedPreferencesFactory.get(context, "SP_DAAGER2_ENABLE", false);
	}
	
	public static boolean isHuaweiLoginEnable(final Context context)
	{
		// Paired with setHuaweiLoginEnable. Returns false when unset.
		return SharedPreferencesFactory.get(context, "HUAWEI_LOGIN_ENABLE", false);
	}
	
	/**
	 * 网络频道小部件功能开关
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isIChannelWidgetEnable(final Context context)
	{
		// Delegates to PageFusionSwitchHelper, as setIChannelWidgetEnable does, so both share that
		// helper's storage.
		return PageFusionSwitchHelper.isIChannelWidgetEnable(context);
	}
	
	/**
	 * 获取初始化登录的线程模型
	 * 
	 * @return	
	 */
	public static boolean isInitLoginRequestInWorkThread(final Context context)
	{
		// Any nonzero stored value selects the worker thread. With nothing stored, the fallback is
		// INIT_LOGIN_THREAD_DEFAULT_VALUE, which is 0, so the result is false. saveInitLoginThread
		// writes the int.
		return SharedPreferencesFactory
				.get(context, "INIT_LOGIN_THREAD", INIT_LOGIN_THREAD_DEFAULT_VALUE) != 0;
	}
	
	public static boolean isOpenAccountProtect(final Context context)
	{
		// Paired with setOpenAccountProtect. Returns false when unset, as do the appeal,
		// edit-phone and master-device reads below.
		return SharedPreferencesFactory.get(context, "OPEN_ACCOUNT_PROTECT",
				false);
	}
	
	/**
	 * 获取申诉系统开关配置
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isOpenAppealSys(final Context context)
	{
		return SharedPreferencesFactory.get(context, "OPEN_APPEAL_SYS",
				false);
	}
	
	public static boolean isOpenEditPhone(final Context context)
	{
		return SharedPreferencesFactory.get(context, "OPEN_EDIT_PHONE",
				false);
	}
	
	public static boolean isOpenEventMetro()
	{
		// Reads through QyContext.sAppContext instead of a passed context and defaults to true.
		// setOpenEventMetro stores a boolean derived from an int.
		return SharedPreferencesFactory.get(QyContext.sAppContext, "OPEN_EVENT_METRO", true);
	}
	
	public static boolean isOpenMasterDevice(final Context context)
	{
		return SharedPreferencesFactory.get(context, "OPEN_MASTER_DEVICE",
				false);
	}
	
	/**
	 * 所有移动设备是否需要移动登录
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isOpenMobileLogin(final Context context)
	{
		// Paired with setOpenMobileLogin. Each of the three carrier-specific variants below has
		// its own key and its own setter.
		return SharedPreferencesFactory
				.get(context, "PASSPORT_OPEN_MOBILE_LOGIN", false);
	}
	
	/**
	 * 是否开启一键登录移动端
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isOpenMobileLoginCMCC(final Context context)
	{
		return SharedPreferencesFactory.get(context, "PASSPORT_OPEN_MOBILE_LOGIN_CMCC", false);
	}
	
	/**
	 * 是否开启一键登录电信端
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isOpenMobileLoginCTCC(final Context context)
	{
		return SharedPreferencesFactory.get(context, "PASSPORT_OPEN_MOBILE_LOGIN_CTCC", false);
	}
	
	/**
	 * 是否开启一键登录联通端
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isOpenMobileLoginCUCC(final Context context)
	{
		return SharedPreferencesFactory.get(context, "PASSPORT_OPEN_MOBILE_LOGIN_CUCC", false);
	}
	
	/**
	 * 存一下iOS推送PSDK分流的结果，如果结果是\"否\"，改成\"是\"生效的时间
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isOpenPsdkSwitchFromIos(final Context context, boolean defaultValue)
	{
		// The caller supplies the fallback, so an unset key returns defaultValue unchanged. The
		// same key is written by setOpenPsdkSwitchFromIos.
		return SharedPreferencesFactory.get(context, "PSDK_IOS_SWITCH", defaultValue);
	}
	
	public static boolean isPlayRecordTipsEnable(final Context context)
	{
		// Defaults to true, so the tips count as enabled until setPlayRecordTipsEnable stores
		// false.
		return SharedPreferencesFactory.get(context, "PLAY_RECORD_TIPS_ENABLE", true);
	}
	
	/**
	 * RNWeb开关
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isRNWebEnable(Context context)
	{
		// Paired with setRNWebEnable. Returns false when unset.
		return SharedPreferencesFactory.get(context, "RN_WEB_ENABLE", false);
	}
	
	/**
	 * 当前时间是否跟之前记录的时间相差1个一天以上
	 * 
	 * @return
	 */
	private static boolean isTimeExceedOnDay(final Context context)
	{
		// The record time comes from MyMainClientSPUtils. This class reads it but never writes it.
		long preRecordTime = MyMainClientSPUtils.getPhoneMyMainMySkinRedDotRecordTime(context);
		// Math.abs makes a record time in the future count the same as one in the past. For
		// example, a stored time two days ahead also exceeds one day.
		long deltTime = Math.abs(System.currentTimeMillis() - preRecordTime);
		// 1 * 24 * 60 * 60 * 1000 = 86400000 ms, which fits in an int. A gap of exactly one day is
		// not enough, because the gap must be strictly greater.
		if (deltTime > 1 * 24 * 60 * 60 * 1000)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * 判断我的页面皮肤小红点是否需要显示
	 * 
	 * @param context
	 * @param configData
	 */
	public static void judgeIfMyMainMySkinRedDotNeedShow(final Context context, String configData)
	{
		// configData must not be null, because equals is called on it. The stored value falls back
		// to an empty string, so the first non-empty configData counts as changed.
		boolean valueChanged = !configData
				.equals(FusionSwitchSpData.getPhoneMyMainMySkinRedDotValue(context));
		boolean timeExceeded = isTimeExceedOnDay(context);
		// Both conditions must hold. With stored a, new b and a record two days old, the dot is
		// shown. New b within a day, or a repeated a, hides it.
		boolean shouldShowRedDot = valueChanged && timeExceeded;
		// The flag is written on every call, so a false result also clears a dot that was set
		// earlier.
		MyMainClientSPUtils.setPhoneMyMainMySkinRedDotIsShow(context, shouldShowRedDot);
		
		// Stored only after the comparison, so the next call compares against this value. Calling
		// twice in a row with the same data makes the second result false.
		FusionSwitchSpData.setPhoneMyMainMySkinRedDotValue(context, configData);
	}
	
	/**
	 * 泡泡页切换回调bundle的内容
	 * 
	 * @param showPrivateChatRedPoint:
	 *            私聊有红点
	 * @param showCommentRedPoint:
	 *            评论有红点
	 * @param extraFrequency:
	 *            评论频率
	 */
	public static void notifyBubblePageChanged(boolean showPrivateChatRedPoint,
			boolean showCommentRedPoint, int extraFrequency)
	{
		// The bundle carries three entries under the keys privatechat, comment and
		// commentFrequency. Whatever reads this bean must look them up by these same names.
		ClientExBean clientEx = new ClientExBean(104);
		clientEx.mBundle = new Bundle();
		clientEx.mBundle.putBoolean("privatechat", showPrivateChatRedPoint);
		clientEx.mBundle.putBoolean("comment", showCommentRedPoint);
		clientEx.mBundle.putInt("commentFrequency", extraFrequency);
		
		// If no client module is available, the message is dropped with no error and no retry.
		ICommunication clientModule = ModuleManager.getInstance().getClientModule();
		if (clientModule != null)
		{
			clientModule.sendDataToModule(clientEx);
		}
	}

	/**
	 * 保存百度sdk 使用技巧配置
	 *
	 * @param context
	 * @param newConfig
	 */
	public static void saveBIBadiSDKConfig(final Context context, String newConfig)
	{
		// Written through BiSharedPreferencesHelper instead of SharedPreferencesFactory, so this
		// value is kept apart from most entries here. setBIDeliverTime, setBIWifiScanInterval and
		// setProcScanInterval use the same helper.
		BiSharedPreferencesHelper.getInstance(context).putStringValue("BI_BAIDU_USEX_CONFIG", newConfig);
	}
	
	/**
	 * 保存从退到后台到切回前台的时间间隔
	 * 
	 * @param context
	 * @param interval
	 */
	public static void saveHotLaunchInterval(final Context context, long interval)
	{
		// Logged under its own tag rather than TAG. The interval is stored without checks and read
		// back by getHotLaunchInterval, which falls back to 600000 only when the key is unset.
		DebugLog.log("AppLaunchDeliverHelper", "saveHotLaunchInterval:" + interval);
		
		SharedPreferencesFactory.set(context, "HOT_LAUNCH_INTERVAL", interval);
	}
	
	/**
	 * 保存信息采集开关状态
	 * 
	 * @param context
	 */
	public static void saveInfoCollectSwitchStatus(final Context context, final String result)
	{
		// Stores the result string as given. No getter for this key exists in this class.
		SharedPreferencesFactory.set(context, "collect_info_status", result);
		
	}
	
	/**
	 * 内存泄露最后点用Release修改开关记录数据
	 * 
	 * @param context
	 */
	public static void saveInfoMemoryLeakFinalRelease(final Context context, final int value)
	{
		// Read back by getInfoMemoryLeakFinalRelease, which returns 0 until this runs.
		SharedPreferencesFactory.set(context, "SP_KEY_MEMORY_LEAK_FINAL_RELEASE", value);
	}
	
	/**
	 * 保存初始化登录的线程模型
	 * 
	 * @param context
	 * @param result
	 */
	public static void saveInitLoginThread(final Context context, final int result)
	{
		// Zero keeps init login off the worker thread in isInitLoginRequestInWorkThread, and any
		// other value, including a negative one, moves it there.
		SharedPreferencesFactory.set(context, "INIT_LOGIN_THREAD", result);
	}
	
	/**
	 * 保存logconf设置
	 * 
	 * @param context
	 * @param result
	 */
	public static void saveLogConf(final Context context, final int result)
	{
		SharedPreferencesFactory.set(context, "qiyi_log_info_conf", result);
	}
	
	public static void saveLowPerfCond(final Context context, final String result)
	{
		SharedPreferencesFactory.set(context, "low_perf_cond", result);
	}
	
	public static void saveMMIpcRetryTimes(final Context context, final int value)
	{
		SharedPreferencesFactory.set(context, "MM_IPC_RETRY_TIMES", value);
	}
	
	public static void saveRNCardSwitch(final Context context, final boolean value)
	{
		SharedPreferencesFactory.set(context, "SWITCH_RN_CARD", value);
	}
	
	/**
	 * 设置开屏广告投放
	 *
	 * @param context
	 * @param enableAdFlag
	 */
	public static void setAdAppEnable(final Context context, int enableAdFlag)
	{
		// Stored as an int flag. No reader of this key is in this class.
		SharedPreferencesFactory.set(context, "app_ad_enable", enableAdFlag);
	}
	
	/**
	 * 投屏广告商品id
	 *
	 * @param context
	 * @param newConfig
	 */
	public static void setAdCommodityId(Context context, String newConfig)
	{
		// One of the four keys that getCastAdInfoAboveDeviceList bundles, where it appears as
		// adCommodityId.
		SharedPreferencesFactory.set(context, "CAST_AD_COMMODITY_ID", newConfig);
	}
	
	/**
	 * 投屏广告H5地址
	 *
	 * @param context
	 * @param newConfig
	 */
	public static void setAdH5Url(Context context, String newConfig)
	{
		// Read by getCastAdInfoAboveDeviceList and published there as adH5Url.
		SharedPreferencesFactory.set(context, "CAST_AD_H5_URL", newConfig);
	}
	
	/**
	 * 投屏广告图片地址
	 *
	 * @param context
	 * @param newConfig
	 */
	public static void setAdImgUrl(Context context, String newConfig)
	{
		// Read by getCastAdInfoAboveDeviceList and published there as adImgUrlFull, not adImgUrl.
		SharedPreferencesFactory.set(context, "CAST_AD_IMG_URL", newConfig);
	}
	
	/**
	 * 投屏广告半屏图片地址
	 *
	 * @param context
	 * @param newConfig
	 */
	public static void setAdImgUrlHalf(Context context, String newConfig)
	{
		// Read by getCastAdInfoAboveDeviceList and published there as adImgUrlHalf.
		SharedPreferencesFactory.set(context, "CAST_AD_IMG_URL_HALF", newConfig);
	}
	
	public static void setAllowSplicePhotoState(final Context context, int state)
	{
		SharedPreferencesFactory.set(context, "is_allow_splice_photo", state);
	}
	
	/**
	 * 主图入口地址
	 *
	 * @param context
	 * @param newConfig
	 */
	public static void setAppAdDoc(final Context context, String newConfig)
	{
		SharedPreferencesFactory.set(context, "app_ad_doc", newConfig);
	}
	
	/**
	 * 广告投放时间，单位：毫秒（ms）
	 *
	 * @param context
	 * @param adDuration
	 */
	public static void setAppAdDuration(Context context, final int adDuration)
	{
		// Stores the duration as given, with no range check.
		SharedPreferencesFactory.set(context, "app_ad_duration", adDuration);
	}
	
	/**
	 * 用于记录H5页面是否需要切换为原生播放器播放
	 *
	 * @param context
	 * @param page_ids
	 */
	public static void setAppH5NativePlayer(Context context, int page_ids)
	{
		SharedPreferencesFactory.set(context, "APP_H5_NATIVE_PLAYER", page_ids);
	}
	
	/**
	 * url白名单，用于为支持可切换的工具箱weburl白名单,存放类型是微信工具箱seckey 每个seckey中间用;号隔开
	 *
	 * @param context
	 * @param secKeys
	 */
	public static void setAppWhiteList(Context context, String secKeys)
	{
		// Goes through ConsistencyDataUtils rather than SharedPreferencesFactory. The key string
		// is used exactly as written here, so any reader must pass the identical string.
		ConsistencyDataUtils.setValue(context, " APP_WHITE_LIST", secKeys);
	}
	
	/**
	 * 是否打开AR信息流
	 * 
	 * @param openAr
	 */
	public static void setArInfoEnable(Context context, boolean openAr)
	{
		// isArInfoEnable falls back to true, so storing false is the only way to turn this feature
		// off.
		SharedPreferencesFactory.set(context, "SWITCH_AR_INFO", openAr);
	}
	
	/**
	 * 百度上传时间间隔
	 */
	public static void setBIDeliverTime(final Context context, final int value)
	{
		// Stored through BiSharedPreferencesHelper as an int, separately from the
		// SharedPreferencesFactory entries.
		BiSharedPreferencesHelper.getInstance(context).putIntValue("SP_KEY_BI_DELIVER_TIME", value);
	}
	
	/**
	 * 保存获取WIFI列表的时间间隔
	 * 
	 * @param context
	 * @param interval
	 */
	public static void setBIWifiScanInterval(final Context context, final long interval)
	{
		// Stored through BiSharedPreferencesHelper as a long. No reader of this key is in this
		// class.
		BiSharedPreferencesHelper.getInstance(context).putLongValue("BI_WIFI_INTERNAL_VALUE", interval);
	}
	
	public static void setCapturePicTimeInternal(final Context context, final int time)
	{
		SharedPreferencesFactory.set(context, "capture_pic_time_internal", time);
	}
	
	public static void setCaptureVideoQueryCount(final Context context, final int count)
	{
		SharedPreferencesFactory.set(context, "capture_query_count", count);
	}
	
	/**
	 * 设置本地视频投屏开关
	 * 
	 * @param context
	 * @param enable
	 */
	public static void setCastOfflineVideoEnable(final Context context, final boolean enable)
	{
		SharedPreferencesFactory.set(context, "CAST_OFFLINE_VIDEO_ENABLE", enable);
	}
	
	public static void setCircleSubABTestSwitch(Context context, String cfg)
	{
		PageFusionSwitchHelper.setCircleSubABTestSwitch(context, cfg);
	}
	
	/**
	 * 网页视频转原生播放配置
	 *
	 * @param context
	 * @param SecKeys
	 */
	public static void setConvertNativeVideo(Context context, String SecKeys)
	{
		// Stored through ConsistencyDataUtils, like the other web list and offline settings in
		// this class.
		ConsistencyDataUtils.setValue(context, "_NC_WEB_CONVERT_NATIVE_VIDEO", SecKeys);
	}
	
	public static void setCubeExit(final Context context, final int result)
	{
		SharedPreferencesFactory.set(context, "SP_CUBE_EXIT", result);
	}
	
	/**
	 * set the switch isDagger2Enable.
	 * 
	 * @param context
	 * @param enable
	 */
	public static void setDagger2Enable(final Context context, final boolean enable)
	{
		// Must use the same key spelling as isDagger2Enable for that getter to see the value.
		SharedPreferencesFactory.set(context, "SP_DAAGER2_ENABLE", enable);
	}
	
	public static void setDefaultLoginSwitch(Context context, int enable)
	{
		// Read back by getDefaultLoginSwitch, which returns 0 until this runs.
		SharedPreferencesFactory.set(context, "SP_DEFAULT_LOGIN_SWITCH", enable);
	}
	
	/**
	 * SP_DELAY_FILEDOWNLOAD SharedPreference key oncreate中是否延迟启动下载
	 * 
	 * @param context
	 * @param result
	 */
	public static void setDelayStart(final Context context, final int result)
	{
		// Stores the int as given. No reader of this key is in this class.
		SharedPreferencesFactory.set(context, "SP_DELAY_FILEDOWNLOAD", result);
	}
	
	/**
	 * 设置下载提醒间隔
	 * 
	 * @param context
	 */
	public static void setDownloadRemindInterval(final Context context, String interval)
	{
		SharedPreferencesFactory.set(context, "DOWNLOAD_REMIND_INTERVAL", interval);
	}
	
	public static void setDownloadSo(final Context context, final int result)
	{
		SharedPreferencesFactory.set(context, "SP_KEY_DOWNLOAD_SO", result);
	}
	
	/**
	 * 设置动态分段加载系统开关
	 */
	public static void setDynamicLoadSysEnable(Context context, int openDynamicLoadSys)
	{
		// getDynamicLoadSysEnable treats only 1 as enabled, so storing 2 here reads back as off.
		SharedPreferencesFactory.set(context, "SP_KEY_DYNAMIC_LOAD_SYS", openDynamicLoadSys);
	}
	
	/**
	 * H5本地化功能
	 *
	 * @param context
	 * @param enableH5Offline
	 */
	public static void setEnableH5Offline(Context context, String enableH5Offline)
	{
		// Stored through ConsistencyDataUtils as a string, not as a boolean.
		ConsistencyDataUtils.setValue(context, "ENABLE_H5_OFFLINE", enableH5Offline);
	}
	
	/**
	 * 设置H5域名替换配置文件
	 *
	 * @param context
	 * @param configContent
	 */
	public static void setEnableHtmlReplace(Context context, String configContent)
	{
		// Stored through ConsistencyDataUtils, and the config content is kept unparsed.
		ConsistencyDataUtils.setValue(context, "ENABLE_HTML_REPLACE", configContent);
	}
	
	/**
	 * 指纹登录开关保存
	 * 
	 * @param context
	 * @param isEnable
	 */
	public static void setFingerLoginEnable(final Context context, final boolean isEnable)
	{
		// The fourth argument names a separate preferences file, so reads must name that same
		// file. setGuideMobileLogin, setGuideMobileLoginExit, setPassportMobileLoginObtainQdec and
		// setPassportUserInfoGuide write to that file too.
		SharedPreferencesFactory.set(context, "FINGER_LOGIN_ENABLE", isEnable,
				"com.iqiyi.passportsdk.SharedPreferences");
	}
	
	public static void setFloatInfo(final Context context, final String result)
	{
		SharedPreferencesFactory.set(context, "third_app_float_json", result);
	}
	
	/**
	 * 是否弹出浮层引导来提示用户移动登录
	 * 
	 * @param context
	 * @param result
	 */
	public static void setGuideMobileLogin(final Context context, final boolean result)
	{
		SharedPreferencesFactory.set(context, "GUIDE_MOBILE_LOGIN", result,
				"com.iqiyi.passportsdk.SharedPreferences");
	}
	
	/**
	 * 是否点击过移动登录的关闭按钮
	 * 
	 * @param context
	 * @param isClick
	 */
	public static void setGuideMobileLoginExit(final Context context, final boolean isClick)
	{
		SharedPreferencesFactory.set(context, "GUIDE_MOBILE_LOGIN_EXIT", isClick,
				"com.iqiyi.passportsdk.SharedPreferences");
	}
	
	/**
	 * 保存应用间隔时间
	 */
	public static void setHomeIntervalMin(final Context context, long intervalMin)
	{
		// Read by getHomeIntervalMin, which returns 300 until this runs.
		SharedPreferencesFactory.set(context, "home_interval_min", intervalMin);
	}
	
	/**
	 * 保存应用时间内刷新次数
	 */
	public static void setHomeIntervalTimes(final Context context, int intervalTimes)
	{
		// Read by getHomeIntervalTimes, which returns 20 until this runs.
		SharedPreferencesFactory.set(context, "home_interval_times", intervalTimes);
	}
	
	public static void setHuaweiLoginEnable(final Context context, final boolean result)
	{
		SharedPreferencesFactory.set(context, "HUAWEI_LOGIN_ENABLE", result);
	}
	
	/**
	 * 网络频道小部件功能开关
	 * 
	 * @param context
	 * @param enable
	 */
	public static void setIChannelWidgetEnable(final Context context, final boolean enable)
	{
		// Delegates to PageFusionSwitchHelper, which also serves isIChannelWidgetEnable.
		PageFusionSwitchHelper.setIChannelWidgetEnable(context, enable);
	}
	
	/**
	 * 图片加载开关
	 * 
	 * @param context
	 * @param newConfig
	 */
	public static void setImageLoaderSwitch(Context context, int newConfig)
	{
		SharedPreferencesFactory.set(context, "SP_IMAGE_LOADER_SWITCH", newConfig);
	}
	
	/**
	 * 设置初始化登录超时时间配置, 时间: second
	 * 
	 * @param context
	 * @param result
	 */
	public static void setInitLoginTimeout(final Context context, final int result)
	{
		// Stores the seconds without validation. getInitLoginTimeout replaces any value outside 5
		// to 60 with 5 and multiplies the result by 1000.
		SharedPreferencesFactory.set(context, "INIT_LOGIN_TIMEOUT", result);
	}
	
	/**
	 * insideAppstore所存放的appStoreApk pkgName
	 *
	 * @param context
	 * @param appStores
	 */
	public static void setInsideAppstore(Context context, String appStores)
	{
		// Stored through ConsistencyDataUtils as one string. Any splitting into package names is
		// left to the reader.
		ConsistencyDataUtils.setValue(context, "_NC_INSIDE_APPSTORE", appStores);
	}
	
	public static void setIosSwitchDuration(final Context context, final int result)
	{
		SharedPreferencesFactory.set(context, "PSDK_IOS_SWITCH_DURATION", result);
	}
	
	public static void setIrsVideoTrackerEnable(final Context context, final boolean enable)
	{
		SharedPreferencesFactory.set(context, "SP_IRS_VIDEO_TRACKER_SWITCH", enable);
	}
	
	/**
	 * setJsBridgeList bridgelist配置
	 *
	 * @param context
	 * @param jsBridgeList
	 */
	public static void setJsBridgeList(Context context, String jsBridgeList)
	{
		ConsistencyDataUtils.setValue(context, "JSBRIDGE_LIST", jsBridgeList);
	}
	
	/**
	 * 横屏按钮是否显示,目前只在个人中心显示
	 * 
	 * @param context
	 */
	public static void setLandscapeButtonDisplay(final Context context, final String result)
	{
		// Read by getLandscapeButtonDisplay, which returns an empty string until this runs.
		SharedPreferencesFactory.set(context, "PLAYER_LANDSCAPE_BUTTON_DISPLAY", result);
	}
	
	/**
	 * 设置锁屏广告投放,进入APP强制打开网络默认开关
	 */
	public static void setLaunchAppNetWl(Context context, boolean open)
	{
		SharedPreferencesFactory.set(context, "SP_LAUNCH_NETWL", open);
	}
	
	/**
	 * 设置livenet的打开模式
	 * result:
	 *         true: load livenet by plugin manager.
	 *         false: directly open mainactivity.
	 *
	 * @param context
	 * @param result
	 */
	public static void setLivenetPluginMode(final Context context, final boolean result)
	{
		// Stores the boolean as given. No reader of this key is in this class.
		SharedPreferencesFactory.set(context, "livenet_plugin", result);
	}
	
	/**
	 * 设置登录保护模式开关
	 * 
	 * @param context
	 */
	public static void setLoginProtectSwitch(final Context context, final boolean isEnable)
	{
		// Read by getLoginProtectSwitch under the same key.
		SharedPreferencesFactory.set(context, "SP_KEY_PASSPORT_DEV_PROT", isEnable);
	}
	
	public static void setMachineBtnData(final String text, final String data)
	{
		// Both entries are written through the static QyContext.sAppContext, one separate write
		// per field. setVrBtnData follows the same pattern with its own keys.
		SharedPreferencesFactory.set(QyContext.sAppContext, "vr_machine_text", text);
		SharedPreferencesFactory.set(QyContext.sAppContext, "vr_machine_data", data);
	}
	
	/**
	 * mobile_login_api
	 * 
	 * @param context
	 * @param data
	 */
	
	public static void setMobileLoginAPILEVEL(final Context context, final int data)
	{
		// Read by getMobileLoginAPILEVEL, which returns 0 until this runs.
		SharedPreferencesFactory.set(context, "PASSPORT_MOBILE_LOGIN_API_LEVEL", data);
	}
	
	public static void setMobileLoginDATA(final Context context, final boolean data)
	{
		// The double-underscore key must match getMobileLoginDATA exactly.
		SharedPreferencesFactory.set(context, "PASSPORT_MOBILE_LOGIN__DATA", data);
	}
	
	public static void setMobileLoginOPPO(final Context context, final boolean data)
	{
		// The double-underscore key must match getMobileLoginOPPO exactly.
		SharedPreferencesFactory.set(context, "PASSPORT_MOBILE_LOGIN__OPPO", data);
	}
	
	public static void setModPwdSwitch(final Context context, final boolean result)
	{
		// Read by getModPwdSwitch under the same OPEN_EDIT_PWD key.
		SharedPreferencesFactory.set(context, "OPEN_EDIT_PWD", result);
	}
	
	/**
	 * 电影庭Banner开关
	 * 
	 * @param enable
	 */
	public static void setMovieHallSwitch(boolean enable)
	{
		// Takes no context and passes only the flag to PageFusionSwitchHelper.
		PageFusionSwitchHelper.setMovieHallSwitch(enable);
	}
	
	/**
	 * nativeApi黑名单
	 *
	 * @param context
	 * @param allWhiteList
	 */
	public static void setNativeApiBlackList(Context context, String allWhiteList)
	{
		// Stored through ConsistencyDataUtils, under a key separate from the white list below.
		ConsistencyDataUtils.setValue(context, "_NC_NATIVE_API_BLACK_LIST", allWhiteList);
	}
	
	/**
	 * nativeApi白名单，就是用于设置开放java接口的白名单
	 *
	 * @param context
	 * @param allWhiteList
	 */
	public static void setNativeApiWhiteList(Context context, String allWhiteList)
	{
		// Stored through ConsistencyDataUtils as one string that holds the whole list.
		ConsistencyDataUtils.setValue(context, "_NC_NATIVE_API_WHITE_LIST", allWhiteList);
	}
	
	public static void setNetworkDownloadPridavia(final Context context, final int result)
	{
		SharedPreferencesFactory.set(context, "network_download_pridavia", result);
	}
	
	/**
	 * new webloadurllist
	 *
	 * @param context
	 * @param webLoadUrlList
	 */
	public static void setNewWebLoadUrlList(Context context, String webLoadUrlList)
	{
		// Stored through ConsistencyDataUtils like the other web settings.
		ConsistencyDataUtils.setValue(context, "_NC_WEB_LOAD_URL_LIST", webLoadUrlList);
	}
	
	public static void setOpenAccountProtect(final Context context, final boolean isEnable)
	{
		// Read by isOpenAccountProtect, which returns false until this stores true.
		SharedPreferencesFactory.set(context, "OPEN_ACCOUNT_PROTECT", isEnable);
	}
	
	/**
	 * 设置申诉系统开关配置
	 * 
	 * @param context
	 */
	public static void setOpenAppealSys(final Context context, final boolean isEnable)
	{
		// Read by isOpenAppealSys under the same key.
		SharedPreferencesFactory.set(context, "OPEN_APPEAL_SYS", isEnable);
	}
	
	public static void setOpenEditPhone(final Context context, final boolean isEnable)
	{
		// Read by isOpenEditPhone under the same key.
		SharedPreferencesFactory.set(context, "OPEN_EDIT_PHONE", isEnable);
	}
	
	public static void setOpenEventMetro(final Context context, final int enable)
	{
		// Only 1 maps to true, so 0, 2 or -1 all store false. isOpenEventMetro then returns that
		// stored false instead of its true fallback.
		SharedPreferencesFactory.set(context, "OPEN_EVENT_METRO", enable == 1 ? true : false);
	}
	
	public static void setOpenMasterDevice(final Context context, final boolean isEnable)
	{
		// Read by isOpenMasterDevice under the same key.
		SharedPreferencesFactory.set(context, "OPEN_MASTER_DEVICE", isEnable);
	}
	
	/**
	 * 所有移动设备是否需要移动登录
	 * 
	 * @param context
	 * @param result
	 */
	public static void setOpenMobileLogin(final Context context, final boolean result)
	{
		// Read by isOpenMobileLogin. The three carrier setters below each write their own
		// independent key.
		SharedPreferencesFactory.set(context, "PASSPORT_OPEN_MOBILE_LOGIN", result);
	}
	
	/**
	 * 是否开启一键登录移动端
	 * 
	 * @param context
	 * @param result
	 */
	public static void setOpenMobileLoginCMCC(final Context context, final boolean result)
	{
		SharedPreferencesFactory.set(context, "PASSPORT_OPEN_MOBILE_LOGIN_CMCC", result);
	}
	
	/**
	 * 是否开启一键登录电信端
	 * 
	 * @param context    
	 * @param result
	 */
	public static void setOpenMobileLoginCTCC(final Context context, final boolean result)
	{
		SharedPreferencesFactory.set(context, "PASSPORT_OPEN_MOBILE_LOGIN_CTCC", result);
	}
	
	/**
	 * 是否开启一键登录联通端
	 * 
	 * @param context
	 * @param result
	 */
	public static void setOpenMobileLoginCUCC(final Context context, final boolean result)
	{
		SharedPreferencesFactory.set(context, "PASSPORT_OPEN_MOBILE_LOGIN_CUCC", result);
	}
	
	/**
	 * 存一下iOS推送PSDK分流的结果，如果结果是\"否\"，改成\"是\"生效的时间
	 */
	public static void setOpenPsdkSwitchFromIos(final Context context, boolean isOpen)
	{
		// Read by isOpenPsdkSwitchFromIos. Once this is stored, the caller's defaultValue there no
		// longer applies.
		SharedPreferencesFactory.set(context, "PSDK_IOS_SWITCH", isOpen);
	}
	
	public static void setParalleDownloadMode(Context context, int mode)
	{
		// Stores the mode int as given. No reader of this key is in this class.
		SharedPreferencesFactory.set(context, "SP_KEY_PALLELE_DL_MODE", mode);
	}
	
	/**
	 * 是否需要请求mobileQDEC
	 * 
	 * @param context
	 * @param result
	 */
	public static void setPassportMobileLoginObtainQdec(final Context context, final boolean result)
	{
		// Written to the separate preferences file named in the fourth argument, not to the
		// default one.
		SharedPreferencesFactory.set(context, "SP_KEY_MOBILE_LOGIN_QDEC", result,
				"com.iqiyi.passportsdk.SharedPreferences");
	}
	
	public static void setPassportUserInfoGuide(final Context context, final boolean value)
	{
		// Written to the same separate preferences file as the other passport-related flags.
		SharedPreferencesFactory.set(context, "OPEN_USERINFO_GUIDE", value,
				"com.iqiyi.passportsdk.SharedPreferences");
	}
	
	private static void setPhoneMyMainMySkinRedDotValue(final Context context, String value)
	{
		// Only judgeIfMyMainMySkinRedDotNeedShow calls this, and only after it has compared the
		// new data against the old value.
		SharedPreferencesFactory.set(context, "PHONE_MY_MAIN_MY_SKIN_RED_DOT_VALUE", value);
	}
	
	/**
	 * 播放记录Tips开关
	 * 
	 * @param context
	 * @param result
	 */
	public static void setPlayRecordTipsEnable(final Context context, final boolean result)
	{
		// isPlayRecordTipsEnable falls back to true, so storing false is what turns the tips off.
		SharedPreferencesFactory.set(context, "PLAY_RECORD_TIPS_ENABLE", result);
	}
	
	public static void setPlayerPortraitShareAwardNewActiveTime(final Context context,
			final String newActiveTime)
	{
		SharedPreferencesFactory.set(context, "PLAYER_PORTRAIT_SHARE_AWARD_NEW_ACTIVE_TIME",
				newActiveTime);
	}
	
	/**
	 * @Description: 将活动图片的本地路径保存到sp
	 * @Return exporterinf: void :
	 */
	public static void setPlayerPortraitShareAwardPopupWindowImage(final Context context,
			String path)
	{
		// Stores only the path string, and getPlayerPortraitShareAwardPopupWindowImage returns it
		// unchanged.
		SharedPreferencesFactory.set(context, "PLAYER_PORTRAIT_SHARE_AWARD_POPUP_WINDOW_IMAGE", path);
	}
	
	/**
	 * 是否打开 动态分段加载插件下载开关
	 * 
	 * @param context
	 * @param openDownloadPlugin
	 */
	public static void setPluginDownloadSwitch(Context context, int openDownloadPlugin)
	{
		DebugLog.i("plugin_switch", "setPluginDownloadSwitch enable :" + openDownloadPlugin);
		// The value is logged before it is stored. No reader of this key is in this class.
		SharedPreferencesFactory.set(context, "SP_PLUGIN_DOWNLOAD_SWITCH", openDownloadPlugin);
	}
	
	/**
	 * 新插件下载策略的开关
	 * 
	 * @param context
	 * @param openNewDownloadStrategy
	 */
	public static void setPluginNewDownloadStrategySwitch(Context context,
			int openNewDownloadStrategy)
	{
		DebugLog.i("plugin_switch", "setPluginNewDownloadStrategySwitch enable :"
				+ openNewDownloadStrategy);
		// Stores the int as given after logging it, with no mapping to a boolean.
		SharedPreferencesFactory.set(context, "SP_PLUGIN_NEW_DOWNLOAD_STRATEGY_SWITCH",
				openNewDownloadStrategy);
	}
	
	/**
	 * 是否打开 动态分段加载插件补丁开关
	 * 
	 * @param context
	 * @param openPatch
	 */
	public static void setPluginPatchSwitch(Context context, int openPatch)
	{
		DebugLog.i("plugin_switch", "setPluginPatchSwitch enable :" + openPatch);
		// Logged and then stored as a raw int, like the other plugin switches.
		SharedPreferencesFactory.set(context, "SP_PLUGIN_PATCH_SWITCH", openPatch);
	}
	
	public static void setPluginUninstallFlag(final Context context, final boolean value)
	{
		SharedPreferencesFactory.set(context, "plugin_uninstall_switch", value);
	}
	
	public static void setPortraitCacheCards(final Context context, final String result)
	{
		SharedPreferencesFactory.set(context, "portrait_cache_cards", result);
	}
	
	public static void setPortraitH5ShareAwardImage(final Context context,
			final String shareAwardImage)
	{
		SharedPreferencesFactory.set(context, "PLAYER_PORTRAIT_SHARE_AWARD_H5_IMAGE", shareAwardImage);
	}
	
	public static void setPortraitH5ShareAwardIsValid(final Context context, final String isValid)
	{
		SharedPreferencesFactory.set(context, "PLAYER_PORTRAIT_SHARE_AWARD_H5_IS_VALID", isValid);
	}
	
	public static void setPortraitH5ShareAwardTitle(final Context context,
			final String shareAwardTitle)
	{
		SharedPreferencesFactory.set(context, "PLAYER_PORTRAIT_SHARE_AWARD_H5_TITLE", shareAwardTitle);
	}
	
	public static void setPortraitH5ShareAwardUrl(final Context context, final String shareAwardUrl)
	{
		SharedPreferencesFactory.set(context, "PLAYER_PORTRAIT_SHARE_AWARD_H5_URL", shareAwardUrl);
	}
	
	public static void setPortraitInterAction(final Context context, final int result)
	{
		SharedPreferencesFactory.set(context, "interaction_control", result);
	}
	
	/** 设置工具面板在原生详情页和专辑页位置是否前置 1：前置 0：默认线上位置 */
	public static void setPortraitToolPanelSwitch(final Context context, final int newConfig)
	{
		SharedPreferencesFactory.set(context, "portrait_tool_position", newConfig);
	}
	
	/**
	 * 设置获取进程的时间间隔
	 * 
	 * @param context
	 * @param interval
	 */
	public static void setProcScanInterval(final Context context, final long interval)
	{
		// Stored through BiSharedPreferencesHelper as a long, next to the wifi scan interval.
		BiSharedPreferencesHelper.getInstance(context).putLongValue("BI_PROCESS_INTERNAL_VALUE", interval);
	}
	
	public static void setPullRefreshIviewChannel(Context context, String config)
	{
		// Forwards to PageFusionSwitchHelper. The pull-refresh setters below do the same, except
		// the two webp setters, which use keys in this class.
		PageFusionSwitchHelper.setPullRefreshIviewChannel(context, config);
	}
	
	public static void setPullRefreshIviewContinue(Context context, String code)
	{
		PageFusionSwitchHelper.setPullRefreshIviewContinue(context, code);
	}
	
	public static void setPullRefreshIviewDefImgWebp(Context context, String pathWebp)
	{
		// Kept under this class's own key and read back by getPullRefreshIviewDefImgWebp.
		SharedPreferencesFactory.set(context, "PULL_REFRESH_IVIEW_DEFIMG_WEBP",
				pathWebp);
	}
	
	public static void setPullRefreshIviewEndtime(Context context, long endTime)
	{
		PageFusionSwitchHelper.setPullRefreshIviewEndtime(context, endTime);
	}
	
	public static void setPullRefreshIviewEntry(Context context, String entry)
	{
		PageFusionSwitchHelper.setPullRefreshIviewEntry(context, entry);
	}
	
	public static void setPullRefreshIviewImg(Context context, String img)
	{
		PageFusionSwitchHelper.setPullRefreshIviewImg(context, img);
	}
	
	public static void setPullRefreshIviewImgWebp(Context context, String pathWebp)
	{
		// Kept under this class's own key and read back by getPullRefreshIviewImgWebp.
		SharedPreferencesFactory.set(context, "PULL_REFRESH_IVIEW_IMG_WEBP", pathWebp);
	}
	
	public static void setPullRefreshIviewSpecial(Context context, String special)
	{
		PageFusionSwitchHelper.setPullRefreshIviewSpecial(context, special);
	}
	
	public static void setPullRefreshIviewStartTime(Context context, long sTime)
	{
		PageFusionSwitchHelper.setPullRefreshIviewStartTime(context, sTime);
	}
	
	public static void setPullRefreshIviewTime(Context context, long td)
	{
		PageFusionSwitchHelper.setPullRefreshIviewTime(context, td);
		
	}
	
	public static void setPullRefreshIviewUrl(Context context, String url)
	{
		PageFusionSwitchHelper.setPullRefreshIviewUrl(context, url);
	}
	
	public static void setQimoEarphoneSwitch(final Context context, final boolean enable)
	{
		// Written to the preferences file named in the fourth argument, not to the default one
		// used by most setters here.
		SharedPreferencesFactory.set(context, "sp_qimo_earphone_switch", enable,
				"qiyi_video_sp");
	}
	
	public static void setQmSdkEnable(final Context context, final boolean enable)
	{
		SharedPreferencesFactory.set(context, "SP_QM_SDK_SWITCH", enable);
	}
	
	public static void setRNCardV3Switch(Context context, String cfg)
	{
		// Forwards to PageFusionSwitchHelper, which also serves getRNCardV3Switch. The key
		// SWITCH_RN_CARD written by saveRNCardSwitch is a separate entry.
		PageFusionSwitchHelper.setRNCardV3Switch(context, cfg);
	}
	
	/**
	 * @Description: 设置rn_web的开关
	 * @Return exporterinf: void :
	 */
	public static void setRNWebEnable(Context context, boolean enable)
	{
		// Read by isRNWebEnable, which returns false until this stores true.
		SharedPreferencesFactory.set(context, "RN_WEB_ENABLE", enable);
	}
	
	/**
	 * 是否开启片段编辑片头制作
	 */
	public static void setSegmentEditTitleEnable(final Context context, final boolean value)
	{
		// Read by getSegmentEditTitleEnable under the same key.
		SharedPreferencesFactory.set(context, "SP_KEY_SEGMENT_EDIT_TITLE_ENABLE", value);
	}
	
	/**
	 * @Description: 分享得流量介绍地址
	 * @Return exporterinf: void :
	 */
	public static void setShareAwardIntroductionH5Url(final Context context, final String url)
	{
		// Read by getShareAwardIntroductionH5Url, which returns an empty string until this runs.
		SharedPreferencesFactory.set(context, "PLAYER_SHARE_AWARD_INTRODUCTION_H5_URL", url);
	}
	
	/**
	 * @Description: 短视频弹幕功能开关
	 * @Return exporterinf: void :
	 */
	public static void setShortVideoBulletScreenSwitch(Context context, String cfg)
	{
		// Forwards to PageFusionSwitchHelper, which also serves getShortVideoBulletScreenSwitch.
		PageFusionSwitchHelper.setShortVideoBulletScreenSwitch(context, cfg);
	}
	
	/**
	 * 泡泡卡片分享界面展示有奖活动信息配置开关
	 * @param context
	 * @param newIsShow
	 */
	public static void setShowPaopaoShareSwitch(Context context, int newIsShow)
	{
		// Forwards to CardSwitch, which also serves getShowPaopaoShareSwitch.
		CardSwitch.setShowPaopaoShareSwitch(context, newIsShow);
	}
	
	public static void setSplicePhotoMaxNum(final Context context, final int maxNum)
	{
		SharedPreferencesFactory.set(context, "splice_max_num", maxNum);
	}
	
	public static void setStarViewPoint(final Context context, final String result)
	{
		SharedPreferencesFactory.set(context, "star_view_point", result);
	}
	
	/**
	 * 设置ABTest分流开关
	 * 
	 * @param context
	 * @param abTest
	 */
	public static void setVipABTestSwitch(final Context context, final String abTest)
	{
		// getVipABTestSwitch returns null until this stores a value under the same key.
		SharedPreferencesFactory.set(context, "SP_KEY_VIP_AB_TEST", abTest);
	}
	
	/**
	 * 设置ABTest分流开关
	 * 
	 * @param context
	 * @param abTest
	 */
	public static void setVipABTestSwitchNew(final Context context, final String abTest)
	{
		// Writes only the new key, and getVipABTestSwitch keeps its own separate value.
		SharedPreferencesFactory.set(context, "SP_KEY_VIP_AB_TEST_NEW", abTest);
	}
	
	public static void setVrBtnData(final String text, final String data)
	{
		// Written through the static QyContext.sAppContext as two separate writes, so that field
		// must be set before the call.
		SharedPreferencesFactory.set(QyContext.sAppContext, "vr_btn_text", text);
		SharedPreferencesFactory.set(QyContext.sAppContext, "vr_biz_data", data);
	}
	
	/**
	 * vr+开关(0:未打开，1:打开)
	 */
	public static void setVrPluginSwitch(final Context context, final int vrPlugSwitch)
	{
		// getVrPluginSwitch reads this key through QyContext.sAppContext, not a passed context, so
		// both must resolve to the same preferences.
		SharedPreferencesFactory.set(context, "vr_plugin_switch", vrPlugSwitch);
	}
	
	public static void setWeChatJumpEnable(Context context, boolean enable)
	{
		// Stores the boolean as given. No reader of this key is in this class.
		SharedPreferencesFactory.set(context, "WECHAT_JUMP_ENABLE", enable);
	}
	
	public static void setWeChatMiniAppEnable(Context context, boolean enable)
	{
		SharedPreferencesFactory.set(context, "WECHAT_MINI_APP_ENABLE", enable);
	}
	
	/**
	 * setWebOffline 网页离线
	 *
	 * @param context
	 * @param webOffline
	 */
	public static void setWebOffline(Context context, String webOffline)
	{
		// Stored through ConsistencyDataUtils as a string, not as a boolean.
		ConsistencyDataUtils.setValue(context, "_NC_WEB_OFFLINE", webOffline);
	}
	
	/**
	 * webofflinewhiteList url白名单，存放类型是微信工具箱seckey 每个seckey中间用;号隔开
	 *
	 * @param context
	 * @param SecKeys
	 */
	public static void setWebOfflineWhiteList(Context context, String SecKeys)
	{
		// Stored through ConsistencyDataUtils as one string. The spelling of this key must match
		// wherever it is read.
		ConsistencyDataUtils.setValue(context, "_NC_WEB_OFFLINE_WHILE_LIST", SecKeys);
	}
	
	/**
	 * webwakewhiteList url白名单，存放类型是微信工具箱seckey 每个seckey中间用;号隔开
	 *
	 * @param context
	 * @param SecKeys
	 */
	public static void setWebWakeWhiteList(Context context, String SecKeys)
	{
		// Stored through ConsistencyDataUtils, under a key separate from the offline white list.
		ConsistencyDataUtils.setValue(context, "_NC_WEB_WAKE_WHILE_LIST", SecKeys);
	}
	
	/**
	 * setWebWhiteList 白名单设置 普通业务应该只用linwhitelist即cast的投屏白名单
	 *
	 * @param context
	 * @param whiteList
	 */
	public static void setWebWhiteList(Context context, String whiteList)
	{
		// Stored through ConsistencyDataUtils as one string that holds the whole list.
		ConsistencyDataUtils.setValue(context, "_NC_WEB_WHITE_LIST", whiteList);
	}
	
	/**
	 * 设置微博sdk分享开关。
	 */
	public static void setWeiboShareValue(Context context, final String value)
	{
		// Stored as a string, not a boolean, even though the key reads like an enable flag. No
		// getter for it is in this class.
		SharedPreferencesFactory.set(context, "WEIBO_SHARE_ENABLE", value);
	}
}
