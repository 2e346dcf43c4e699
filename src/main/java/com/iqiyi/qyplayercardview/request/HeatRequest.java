/*
 * Builds the heat-info request URL from an album id and a TV id, returning an empty string when
 * either is missing or the argument is not a PlayerHeatRequestParams.
 */
package com.iqiyi.qyplayercardview.request;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.request.model.PlayerHeatRequestParams;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * 请求热度信息
 */
public class HeatRequest extends PlayerRequestImpl {

	private static final String TAG = "HeatRequest";

	@Override
	public String buildRequestUrl(Context context, Object... args) {
		if (args == null || args.length == 0 || !(args[0] instanceof PlayerHeatRequestParams)){
			return "";
		}
		
		PlayerHeatRequestParams params = (PlayerHeatRequestParams) args[0];
		if(TextUtils.isEmpty(params.getAlbumId()) || TextUtils.isEmpty(params.getTvId())){
			return "";
		}
		
		StringBuffer url_buffer = new StringBuffer();
		url_buffer.append("http://cards-api.example/views_plt/3.0/hot_layer");
		url_buffer.append('?');
		// The common parameters follow '?' directly, and album_id and tv_id are added after them
		// with '&', so the URL ends in "...&album_id=A&tv_id=T".
		UrlAppendCommonParamTool.appendCommonParams(url_buffer, context, 3);
		url_buffer.append('&');
		url_buffer.append("album_id");
		url_buffer.append('=');
		url_buffer.append(params.getAlbumId());
		url_buffer.append('&');
		url_buffer.append("tv_id");
		url_buffer.append('=');
		url_buffer.append(params.getTvId());
		DebugLog.i(TAG, "Player heat url=", url_buffer);
		return url_buffer.toString();
	}

}
