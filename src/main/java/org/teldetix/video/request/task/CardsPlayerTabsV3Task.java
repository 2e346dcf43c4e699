/*
 * Builds the GET URL for the 3.0 player-tab card request of the lower half-screen and supplies its
 * security headers. buildRequestUrl reads a PlayerTabsCardV3Request.RequestParams from its first
 * argument and sets whether the callback runs on a worker thread. It then appends the common
 * parameters, followed by request fields, preference values, player-core state and version numbers
 * in a fixed order. getVipDeadline feeds the optional vip_expired pair, which is added only when a
 * preference or the area mode calls for it.
 */
package org.teldetix.video.request.task;

import android.content.Context;
import android.text.TextUtils;

import com.norvabex.cupid.Cupid;
import com.velreren.baselib.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.request.PlayerTabsCardV3Request;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * 视频：下半屏数据 3.0 player_tab
 */
public class CardsPlayerTabsV3Task<T> extends PlayerRequestImpl<T> {
	private final static String TAG = "CardsPlayerTabsV3Task";

	/**
	 * 获取会员过期时间
	 * <p>
	 * 会员过期时间格式化
	 *
	 * @return 格式化以后的会员过期时间(eg:2018-02-07)
	 */
	private String getVipDeadline() {
		// A null deadline becomes the empty string, so matches() below never sees null, and
		// vip_expired is then sent empty.
		String deadline = PlayerPassportUtils.getVipDeadline();
		deadline = deadline == null ? "" : deadline;
		try {
			// Only a deadline that matches this regex is parsed and reformatted; any other text is
			// returned unchanged.
			if (deadline.matches("^(\\d{4})\u5e74(\\d{1,2})\u6708(\\d{1,2})\u65e5$")) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy\u5e74mm\u6708dd\u65e5");
				String formatted = new SimpleDateFormat("yyyy-mm-dd").format(format.parse(deadline));
				deadline = formatted;
			}
		} catch (ParseException e) {
			// On a parse failure the deadline keeps its original text, and that text is still
			// returned.
			DebugLog.d(this.getClass().getName(), "deadline couldn't be format, it is : ", deadline);
			e.printStackTrace();
		}
		return deadline;
	}

	@Override
	public String buildRequestUrl(Context context, Object... params) {
		// This reverses the early-return test used by the other card tasks: a missing or wrongly
		// typed first argument falls through to the else branch and yields null.
		if (!StringUtils.isEmptyArray(params, 1) && (params[0] instanceof PlayerTabsCardV3Request.RequestParams)) {
			StringBuffer sb = new StringBuffer(URLConstants.getPlayerTabsCardV3Interface());
			sb.append('?');
			UrlAppendCommonParamTool.appendCommonParams(sb, context, 3);
			PlayerTabsCardV3Request.RequestParams requestParams = (PlayerTabsCardV3Request.RequestParams) params[0];

			// Set from the params while the URL is being built, so the thread choice applies to
			// the request this URL is for.
			setCallbackOnWorkThread(requestParams.isWorkThread);

			// These come from shared preferences, with defaults of 1 and 0 when unset;
			// interaction_control is sent as interaction_type.
			int video_tab = SharedPreferencesFactory.get(QyContext.sAppContext, "portrait_tool_position", 1);
			int interaction_control = SharedPreferencesFactory.get(QyContext.sAppContext, "interaction_control", 0);

			sb.append('&');
			sb.append("album_id").append('=').append(requestParams.album_id);
			sb.append('&');
			sb.append("tv_id").append('=').append(requestParams.tv_id);
			sb.append('&');
			sb.append("plist_id").append('=').append(StringUtils.isEmpty(requestParams.plist_id) ? "" : requestParams.plist_id);
			sb.append('&');
			sb.append("page_part").append('=').append(requestParams.page_part);
			sb.append('&');
			sb.append("plt_episode").append('=').append(requestParams.plt_episode);
			sb.append('&');
			sb.append("plt_full").append('=').append(requestParams.plt_full);
			sb.append('&');
			sb.append("no_tv_img").append('=').append(requestParams.no_tv_img);

			sb.append('&');
			// ext_params is appended unconditionally and without a key, unlike url_extend below,
			// which is skipped when empty.
			sb.append(requestParams.ext_params);

			sb.append('&');
			// dl_res stays empty under the system player core and otherwise lists the rates the
			// core supports.
			sb.append("dl_res").append('=').append(DLController.getInstance().checkIsSystemCore() ? ""
					: DLController.getInstance().getSupportedRates());
			sb.append('&');
			sb.append("video_tab").append('=').append(video_tab);

			sb.append('&');
			sb.append("cupid_sdk_v").append('=').append(Cupid.getSdkVersion());

			sb.append('&');
			// The literal 3.0 is used here rather than CardsCardViewV3Task.CARD_VERSION, so
			// changing that field does not affect this request.
			sb.append("card_v").append('=').append(3.0);
			//增加 layout_v：当前卡片布局版本
			sb.append('&');
			sb.append("layout_v").append('=').append(LayoutLoader.getCachedBaseLayoutLayoutVersion());
			//增加 ad_play_source
			sb.append('&');
			sb.append("ad_play_source").append('=').append(requestParams.ad_play_source);

			sb.append('&');
			sb.append("card_filter").append('=').append(requestParams.card_filter);

			sb.append('&');
			sb.append("interaction_type").append('=').append(interaction_control);

			if (!StringUtils.isEmpty(requestParams.url_extend)) {
				sb.append('&');
				sb.append(requestParams.url_extend);
			}
			String vip_types = PlayerPassportUtils.getAllVipTypes();
			if (!TextUtils.isEmpty(vip_types)) {
				sb.append('&');
				sb.append("ut").append('=').append(vip_types);
			}

			// Unlike the card-view task, this request leaves out adid entirely when it is empty.
			if (!StringUtils.isEmpty(requestParams.adid)) {
				sb.append('&');
				sb.append("adid").append('=').append(requestParams.adid);
			}
			if (!TextUtils.isEmpty(requestParams.fromCategoryId)) {
				sb.append('&');
				sb.append("from_category_id").append('=').append(requestParams.fromCategoryId);
			}
			// 会员过期时间
			if (SharedPreferencesFactory.get(QyContext.sAppContext, "IS_NEED_SHOW_VIP_EXPIRATION_TIME_REMINDER", true)
					|| (ModeContext.getAreaMode() == AreaMode.Mode.TW)) {
				// Reached when the reminder preference is true (its default when unset) or the
				// area mode is TW; otherwise vip_expired is not sent at all.
				String deadline = getVipDeadline();
				sb.append('&');
				sb.append("vip_expired").append('=').append(deadline);
			}
			DebugLog.d(TAG, "视频：下半屏数据 3.0 player_tabs", sb);
			return sb.toString();
		} else {
			return null;
		}
	}

	@Override
	public Map<String, String> getRequestHeader() {
		// The headers come from the application context rather than from a context supplied by the
		// caller.
		return PlatformUtil.getSecurityHeaderInfo(QyContext.sAppContext);
	}
}
