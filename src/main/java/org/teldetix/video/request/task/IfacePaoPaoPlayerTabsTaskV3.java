/*
 * Builds the request URL for a player tab listing and parses its JSON reply into a card Page.
 * buildRequestUrl starts from a fixed interface address, adds the shared common parameters, then
 * adds per-request fields taken from a RequestParams argument. A VIP expiry date may also be
 * added, depending on a stored preference and the area mode. The reply is kept as a String, and
 * paras turns that String into a Page. getRequestHeader supplies the platform security headers for
 * the call.
 */
package org.teldetix.video.request.task;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.request.PaoPaoPlayerTabsRequestV3;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.tool.CardJsonParser;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * 泡泡榜 请求接口
 *
 */
public class IfacePaoPaoPlayerTabsTaskV3 extends PlayerRequestImpl {

	public IfacePaoPaoPlayerTabsTaskV3() {
		// Keeps the response body as a String so that paras receives text it can cut and parse.
		// The setGenericType override below forces String.class whatever is passed in.
		this.setGenericType(String.class);
	}

	/**
	 * Never returns null: a missing deadline becomes an empty string. Only text matching the
	 * year/month/day pattern on the next line is reformatted; any other text is returned
	 * unchanged.
	 */
	private String getVipDeadline() {
		String deadLine = PlayerPassportUtils.getVipDeadline();
		if (deadLine == null) deadLine = "";
		try {
			// The pattern needs four digits, then one or two digits twice, each followed by its
			// marker character, with nothing before or after.
			if (deadLine.matches("^(\\d{4})年(\\d{1,2})月(\\d{1,2})日$")) {

				SimpleDateFormat originFormat = new SimpleDateFormat("yyyy年mm月dd日");
				SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-mm-dd");
				Date date = originFormat.parse(deadLine);
				String dateTarget = targetFormat.format(date);

				deadLine = dateTarget;
			}
		} catch (ParseException e) {
			// If parsing fails, the deadline keeps its original text and is still returned.
			DebugLog.d(getClass().getName(), "deadline couldn't be format, it is : " + deadLine);
			e.printStackTrace();
		}

		return deadLine;

	}

	@Override
	public String buildRequestUrl(Context context, Object... objects) {
		StringBuffer urlsb = new StringBuffer(URLConstants.getPaoPaoPlayerTabsInterface_v3());
		urlsb.append('?');

		// Common parameters come right after '?', so each field added below starts with its own
		// '&'.
		UrlAppendCommonParamTool.appendCommonParams(urlsb, context, 3);

		// Per-request fields are added only when the first argument is a RequestParams. Otherwise
		// the URL carries just the base address and the common parameters.
		if (!StringUtils.isEmptyArray(objects, 1) && objects[0] instanceof PaoPaoPlayerTabsRequestV3.RequestParams) {
			PaoPaoPlayerTabsRequestV3.RequestParams params = (PaoPaoPlayerTabsRequestV3.RequestParams) objects[0];

			urlsb.append('&').append("album_id").append('=').append(params.album_id);
			urlsb.append('&').append("tv_id").append('=').append(params.tv_id);
			urlsb.append('&').append("plist_id").append('=').append(params.plist_id);
			urlsb.append('&').append("fromtype").append('=').append(params.fromtype);
			urlsb.append('&').append("page_part").append('=').append(params.part);
			urlsb.append('&').append("plt_episode").append('=').append(params.plt_episode);
			// dl_res is left empty when the controller reports the system core. Otherwise it
			// carries the rates that the controller supports.
			urlsb.append('&').append("dl_res").append('=').append(
					DLController.getInstance().checkIsSystemCore() ? "" : DLController.getInstance().getSupportedRates());
			urlsb.append('&').append("secure_p").append('=').append(PlatformUtil.getPlatFormType(context));
			urlsb.append('&').append("circleId").append('=').append(params.circleId);
			urlsb.append('&').append("atoken").append('=').append(params.atoken);
			// vip_expired is added when the stored flag is true, and the flag reads true when it
			// was never set. It is also added in TW area mode, whatever the flag says.
			if (SharedPreferencesFactory.get(QyContext.sAppContext, "IS_NEED_SHOW_VIP_EXPIRATION_TIME_REMINDER", true)
			|| ModeContext.getAreaMode() == AreaMode.Mode.TW) {
				String deadline = getVipDeadline();
				DebugLog.d(getClass().getName(), "this vip deadline is :" + deadline);
				urlsb.append('&').append("vip_expired").append('=').append(deadline);
			}

		}
		DebugLog.i("chenmo","视频：泡泡榜单下半屏数据 3.0 player_tabs"+ urlsb.toString());
		return urlsb.toString();
	}

	@Override
	public Map getRequestHeader() {

		final Map mainHeader = PlatformUtil.getSecurityHeaderInfo(QyContext.sAppContext);

		return mainHeader;
	}

	/**
	 * Returns null for anything that is not a String.
	 */
	public Page paras(Object parasObject) {
		if (!(parasObject instanceof String)) {
			return null;
		}
		String json = (String) parasObject;
		// Drops any text before the first '{'. For example, "ab{...}" has '{' at index 2, so
		// parsing starts there. An index of 0 or -1 leaves the string as it is.
		int end = json.indexOf('{');
		if (end > 0) {
			json = json.substring(end);
		}
		JSONObject jsonObject = null;
		// When the text is not valid JSON, jsonObject stays null and that null is passed to
		// parsePage.
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return CardJsonParser.parsePage(jsonObject);
	}

	/**
	 * Ignores the class it is given, so the response type always stays String.
	 */
	@Override
	public void setGenericType(Class c) {
		super.setGenericType(String.class);
	}
}
