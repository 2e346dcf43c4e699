/*
 * Builds the GET URL for creating a cut-video task. The caller passes a RequestParams holder, and
 * buildRequestUrl appends common parameters, a device id, passport user data and the holder's
 * fields to a fixed base address. getRequestHeader supplies the capture security header, taken
 * from the player's global context, for the same request. An empty string is returned when the
 * argument is missing or has no tvId.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * Create cut video task http request
 */
public class CreateCutVideoTaskRequest extends PlayerRequestImpl {

	private static final String URL = "http://iface2.cutvideo.example/video/3.0/v_cut_create";

	/**
	 * Plain mutable holder. The strings default to empty and the times to 0, so fields the caller
	 * leaves unset are still appended as empty or zero values.
	 */
	public static final class RequestParams {
		public String tvId = "";
		public long startTime = 0;
		public long endTime = 0;
		public String token = "";
		public String dfp = "";
	}

	/**
	 * build url
	 */
	@Override
	public String buildRequestUrl(Context context, Object... params) {
		// Only the first argument is read, and it must be a RequestParams; anything else yields an
		// empty URL rather than null.
		if (params == null || params.length == 0 || !(params[0] instanceof RequestParams)) {
			return "";
		}

		final RequestParams requestParams = (RequestParams) params[0];
		if (StringUtils.isEmpty(requestParams.tvId)) {
			return "";
		}

		StringBuffer sb = new StringBuffer(URL);
		/***
		 * append common part
		 */
		UrlAppendCommonParamTool.appendCommonParams(sb, context, 3);

		// When the IMEI is empty, the Qiyi id is used for device_id instead.
		String deviceId = QyContext.getIMEI(QyContext.sAppContext);
		if (StringUtils.isEmpty(deviceId)) {
			deviceId = QyContext.getQiyiId();
		}

		// Long.valueOf parses tvId, so a non-numeric id such as "abc" throws NumberFormatException
		// here, and "0123" is sent as 123. None of the values are URL-encoded.
		sb.append('&').append("tv_id").append('=').append(Long.valueOf(requestParams.tvId))
				.append('&').append("start_time").append('=').append(requestParams.startTime)
				.append('&').append("end_time").append('=').append(requestParams.endTime)
				.append('&').append("device_id").append('=').append(deviceId)
				.append('&').append("uid").append('=').append(PlayerPassportUtils.getUserId())
				.append('&').append("authcookie").append('=').append(PlayerPassportUtils.getAuthCookie())
				.append('&').append("token").append('=').append(requestParams.token)
				.append('&').append("dfp").append('=').append(requestParams.dfp);
		final String url = sb.toString();
		DebugLog.i("CreateCutVideoTaskRequest", "create cut video task URL = ", url);
		return url;
	}

	/***
	 * use capture security header
	 */
	@Override
	public Map getRequestHeader() {
		return Utility.getCaptureSecurityHeader(PlayerGlobalStatus.playerGlobalContext);
	}

}
