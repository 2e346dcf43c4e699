/*
 * Builds the GET URL for the older v3 card-view interface and supplies its security headers.
 * buildRequestUrl reads a CardViewRequestV3.RequestParams from its first argument. Unlike the
 * other card tasks, it writes its own pairs straight after '?' and appends the shared common
 * parameters last. Besides the request fields, it sends several fixed values, device and
 * player-core state, and a core code chosen from the active player core. It also sends an optional
 * vip_expired date produced by getVipDeadline, and the constructor registers String as the
 * response type.
 */
package org.teldetix.video.request.task;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.player.WholeVideoPlayStats;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.request.CardViewRequestV3;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.PlayerVideoLib;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.DevHdHelper;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class IfaceCardViewTaskV3 extends PlayerRequestImpl {
	private final static String TAG = "IfaceCardViewTaskV3";

	public IfaceCardViewTaskV3() {
		setGenericType(String.class);
	}

	/**
	 * 获取会员过期时间
	 * <p>
	 * 会员过期时间格式化
	 *
	 * @return 格式化以后的会员过期时间(eg:2018-02-07)
	 */
	private String getVipDeadline() {
		// A null deadline is turned into the empty string, so the regex check never sees null and
		// an empty vip_expired is sent.
		String deadline = PlayerPassportUtils.getVipDeadline();
		deadline = deadline == null ? "" : deadline;
		try {
			// Only a deadline that matches this regex is parsed and reformatted; anything else is
			// returned as it was read.
			if (deadline.matches("^(\\d{4})\u5e74(\\d{1,2})\u6708(\\d{1,2})\u65e5$")) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy\u5e74mm\u6708dd\u65e5");
				String formatted = new SimpleDateFormat("yyyy-mm-dd").format(format.parse(deadline));
				deadline = formatted;
			}
		} catch (ParseException e) {
			// The message is logged only when DebugLog reports debug mode, and the unparsed
			// deadline is still returned.
			if (DebugLog.isDebug()) {
				DebugLog.d(TAG, "deadline couldn't be format, it is : ", deadline);
			}
			e.printStackTrace();
		}
		return deadline;
	}

	@Override
	public String buildRequestUrl(Context context, Object... params) {
		// A missing argument, or a first argument of another type, yields null; only params[0] is
		// read.
		if (StringUtils.isEmptyArray(params, 1) || !(params[0] instanceof CardViewRequestV3.RequestParams)) {
			return null;
		}
		CardViewRequestV3.RequestParams requestParams = (CardViewRequestV3.RequestParams) params[0];
		// The portrait tool position comes from the play-stats instance keyed by the app status
		// hash code, not from the shared preference the other card tasks read.
		int video_tab = WholeVideoPlayStats.getInstance(QYAPPStatus.getInstance().getHashCode()).getPortraitToolPosition();

		StringBuffer getCardViewUrl = new StringBuffer(URLConstants.getCardViewInterface_v3());
		getCardViewUrl.append('?');
		getCardViewUrl.append("album_id").append('=').append(requestParams.album_id);
		getCardViewUrl.append('&');
		getCardViewUrl.append("tv_id").append('=').append(requestParams.tv_id);
		getCardViewUrl.append('&');
		getCardViewUrl.append("page").append('=').append(requestParams.page);
		getCardViewUrl.append('&');
		getCardViewUrl.append("cards").append('=').append(requestParams.cards);
		getCardViewUrl.append('&');
		getCardViewUrl.append("block").append('=').append(requestParams.block);
		getCardViewUrl.append('&');
		getCardViewUrl.append("block_mode").append('=').append(requestParams.block_mode);
		getCardViewUrl.append('&');
		getCardViewUrl.append("fake_ids").append('=').append(requestParams.fake_ids);
		getCardViewUrl.append('&');
		getCardViewUrl.append("plist_id").append('=').append(StringUtils.isEmpty(requestParams.plist_id) ? "" : requestParams.plist_id);
		getCardViewUrl.append('&');
		// order and req_sn are always sent empty, while fromtype and secure_v are fixed at 0 and
		// 1.
		getCardViewUrl.append("order").append('=').append("");
		getCardViewUrl.append('&');
		getCardViewUrl.append("plt_full").append('=').append(requestParams.plt_full);
		getCardViewUrl.append('&');
		getCardViewUrl.append("full").append('=').append(requestParams.full);
		getCardViewUrl.append('&');
		getCardViewUrl.append("plt_episode").append('=').append(requestParams.plt_episode);
		getCardViewUrl.append('&');
		getCardViewUrl.append("fromtype").append('=').append(0);
		getCardViewUrl.append('&');
		getCardViewUrl.append("secure_v").append('=').append("1");
		getCardViewUrl.append('&');
		getCardViewUrl.append("secure_p").append('=').append(PlatformUtil.getPlatFormType(context));
		getCardViewUrl.append('&');
		getCardViewUrl.append("cpu").append('=').append(DevHdHelper.getCpuClock());
		getCardViewUrl.append('&');
		// Appends the text true or false, depending on whether the codec status reports dolbyShow
		// as 1.
		getCardViewUrl.append("ctl_dubi").append('=').append(DLController.getInstance().getCodecRuntimeStatus().dolbyShow == 1);
		getCardViewUrl.append('&');
		getCardViewUrl.append("req_sn").append('=').append("");
		getCardViewUrl.append('&');
		// dl_res is empty under the system core and otherwise carries the supported rates.
		getCardViewUrl.append("dl_res").append('=').append(DLController.getInstance().checkIsSystemCore() ? ""
				: DLController.getInstance().getSupportedRates());
		getCardViewUrl.append('&');
		getCardViewUrl.append("api_v").append('=').append(PlayerVideoLib.getServerApi());
		getCardViewUrl.append('&');
		getCardViewUrl.append("video_tab").append('=').append("" + video_tab);
		// The checks run in this order, and the first match picks core=1, 5 or 4; when none
		// matches, no core pair is sent.
		if (DLController.getInstance().checkIsPridaVia()) {
			getCardViewUrl.append('&');
			getCardViewUrl.append("core").append('=').append("1");
		} else if (DLController.getInstance().checkIsSimplifiedPridaVia()) {
			getCardViewUrl.append('&');
			getCardViewUrl.append("core").append('=').append("5");
		} else if (DLController.getInstance().checkIsSystemCore()) {
			getCardViewUrl.append('&');
			getCardViewUrl.append("core").append('=').append("4");
		}
		// 会员过期时间
		if (SharedPreferencesFactory.get(QyContext.sAppContext, "IS_NEED_SHOW_VIP_EXPIRATION_TIME_REMINDER", true)
				|| (ModeContext.getAreaMode() == AreaMode.Mode.TW)) {
			// Reached when the reminder preference is true (its default when unset) or the area
			// mode is TW.
			String deadline = getVipDeadline();
			if (DebugLog.isDebug()) {
				DebugLog.d(TAG, "this vip deadline is :", deadline);
			}
			getCardViewUrl.append('&');
			getCardViewUrl.append("vip_expired").append('=').append(deadline);
		}
		// Common parameters are appended after the request pairs here, so the URL already holds a
		// query string when they are added.
		UrlAppendCommonParamTool.appendCommonParams(getCardViewUrl, context, 3);
		if (DebugLog.isDebug()) DebugLog.e(TAG, "视频：下半屏数据 card_view ", getCardViewUrl);
		return getCardViewUrl.toString();
	}

	@Override
	public Map getRequestHeader() {
		// The headers are built from the application context, not from the context passed to
		// buildRequestUrl.
		return PlatformUtil.getSecurityHeaderInfo(QyContext.sAppContext);
	}
}
