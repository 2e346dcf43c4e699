/*
 * Builds the request for the lower-half tab data of the hot-player page from a RequestParams
 * object, and sends the platform security headers with it. buildRequestUrl starts from the
 * interface address plus common parameters and sets the callback thread. It then appends the
 * caller's ids, layout and ad fields. It also adds values read from shared preferences, the codec
 * controller, the passport and the location cache. Optional pairs are added only when their value
 * is present or a preference enables them.
 */
package com.iqiyi.videoplayer.detail.data.request;

import android.content.Context;

import com.norvabex.cupid.Cupid;
import com.velreren.baselib.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.android.coreplayer.utils.PlayerGpsLocationUtils;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class HotPlayerTabsRequest<T> extends PlayerRequestImpl<T>
{

	private static final String TAG = "HotPlayerTabsRequest";

	/**
	 * Reads the VIP deadline from the passport, using an empty string when there is none. A value
	 * matching the year-month-day pattern with Chinese unit characters is rewritten into a
	 * dash-separated form through the two SimpleDateFormat patterns. Any other value, or one that
	 * fails to parse, is returned unchanged.
	 */
	private String getVipDeadline()
	{
		String vipDeadLine = PlayerPassportUtils.getVipDeadline();
		if (vipDeadLine == null)
		{
			vipDeadLine = "";
		}
		try
		{
			if (vipDeadLine.matches("^(\\d{4})年(\\d{1,2})月(\\d{1,2})日$"))
			{
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年mm月dd日");
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-mm-dd");
				vipDeadLine = sdf2.format(sdf1.parse(vipDeadLine));
			}
		}
		catch (ParseException e)
		{
			DebugLog.d(getClass().getName(), "deadline couldn't be format, it is : ", vipDeadLine);
			e.printStackTrace();
		}
		return vipDeadLine;
	}

	@Override
	public String buildRequestUrl(Context context, Object... params)
	{
		// Returns an empty URL when the argument check fails or the first argument is not a
		// RequestParams.
		if (StringUtils.isEmptyArray(params, 1) || !(params[0] instanceof RequestParams))
		{
			return "";
		}
		StringBuffer builder = new StringBuffer(URLConstants.getHotPlayerTabInterface_V3());
		builder.append('?');
		UrlAppendCommonParamTool.appendCommonParams(builder, context, 3);
		RequestParams cParams = (RequestParams) params[0];
		// The callback thread follows cParams.isWorkThread, which defaults to true, so each build
		// resets it from the params.
		setCallbackOnWorkThread(cParams.isWorkThread);
		// 获取视频上下半屏状态
		int videoTab = SharedPreferencesFactory.get(QyContext.sAppContext, "portrait_tool_position", 1);
		// 获取新热点二级页UI开关：0-老版本；1-新版本
		int uiType = SharedPreferencesFactory.get(QyContext.sAppContext, "new_hot_player", 0, "qy_media_player_sp");
		builder.append('&').append("feed_id").append('=').append(cParams.feed_id);
		builder.append('&').append("album_id").append('=').append(cParams.album_id);
		builder.append('&').append("tv_id").append('=').append(cParams.tv_id);
		builder.append('&').append("plist_id").append('=').append(cParams.plist_id);
		builder.append('&').append("plt_episode").append('=').append(cParams.plt_episode);
		builder.append('&').append("plt_full").append('=').append(cParams.plt_full);
		builder.append('&').append("no_tv_img").append('=').append(cParams.no_tv_img);
		// dl_res is empty when the system core is in use; otherwise it lists the controller's
		// supported rates.
		builder.append('&').append("dl_res").append('=').append(DLController.getInstance().checkIsSystemCore() ? "" : DLController.getInstance().getSupportedRates());
		builder.append('&').append("video_tab").append('=').append(videoTab);
		builder.append('&').append("cupid_sdk_v").append('=').append(Cupid.getSdkVersion());
		// card_v appends the double 3.0, which prints as "3.0".
		builder.append('&').append("card_v").append('=').append(3.0);
		builder.append('&').append("layout_v").append('=').append(LayoutLoader.getCachedBaseLayoutLayoutVersion());
		builder.append('&').append("ad_play_source").append('=').append(cParams.ad_play_source);
		builder.append('&').append("ad_type").append('=').append(cParams.ad_type);
		// UI类型
		builder.append('&').append("ui_type").append('=').append(uiType);
		// fake_ids is sent only when the string check finds it non-empty.
		if (StringUtils.isNotEmpty(cParams.fake_ids))
		{
			builder.append('&').append("fake_ids").append('=').append(cParams.fake_ids);
		}
		// url_extend is appended as raw text with no key, so it must already be in key=value form,
		// e.g. a=1&b=2.
		if (!StringUtils.isEmpty(cParams.url_extend))
		{
			builder.append('&').append(cParams.url_extend);
		}
		if (!StringUtils.isEmpty(cParams.adid))
		{
			builder.append('&').append("adid").append('=').append(cParams.adid);
		}
		if (!StringUtils.isEmpty(cParams.fromCategoryId))
		{
			builder.append('&').append("from_category_id").append('=').append(cParams.fromCategoryId);
		}
		// 如果设置了到期提醒
		if (SharedPreferencesFactory.get(QyContext.sAppContext, "IS_NEED_SHOW_VIP_EXPIRATION_TIME_REMINDER", true) || ModeContext.getAreaMode() == AreaMode.Mode.TW)
		{
			// vip_expired is sent when the reminder preference is on, which it is by default, or
			// when the area mode is TW.
			String deadline = getVipDeadline();
			builder.append('&').append("vip_expired").append('=').append(deadline);
		}
		// upd=1 is sent only when the privacy ad-switch preference equals "1"; its default is "0".
		if ("1".equals(SharedPreferencesFactory.get(QyContext.sAppContext, "ad_switch_in_privacy_setting", "0")))
		{
			builder.append('&').append("upd").append('=').append("1");
		}
		// 获取经纬度
		String longitudeAndLatitude = PlayerGpsLocationUtils.getLongitudeAndLatitudeCache("HotPlayerTabs");
		if (!StringUtils.isEmpty(longitudeAndLatitude))
		{
			builder.append('&').append("gps").append('=').append(longitudeAndLatitude);
		}
		// ad_from_type is left out when it has its default of 0.
		if (cParams.ad_from_type != 0)
		{
			builder.append('&').append("ad_from_type").append('=').append(cParams.ad_from_type);
		}
		DebugLog.d(TAG, "热点二级页：下半屏数据 3.0 hot_player_tabs", builder);
		return builder.toString();
	}

	/**
	 * The headers are built from the application context, not from the context passed to
	 * buildRequestUrl.
	 */
	@Override
	public Map<String, String> getRequestHeader()
	{
		return PlatformUtil.getSecurityHeaderInfo(QyContext.sAppContext);
	}

	/**
	 * A plain holder filled in by the caller. The string ids default to empty, so unset ones are
	 * sent as empty values.
	 */
	public static class RequestParams
	{
		/**
		 * 下半屏信息流数据
		 */
		public String feed_id = "";
		public String album_id = "";
		public String tv_id = "";
		public String plist_id = "";
		public int plt_episode;
		public int plt_full;
		public int no_tv_img;
		// 伪专集id，排重视频id
		public String fake_ids = "";

		/**
		 * Defaults to null, unlike the other string fields.
		 */
		public String url_extend;

		/**
		 * 热播页分类ID
		 */
		public String fromCategoryId = "";

		public int page_part = 0;

		/**
		 * 广告id
		 */
		public int adid;

		public int ad_play_source = 0;

		/**
		 * 是否是工作线程
		 * true:子线程 false:主线程
		 */
		public boolean isWorkThread = true;

		public int ad_type = 0;

		public int ad_from_type = 0;
	}
}
