/*
 * Builds the URL that asks the fragment service whether a clip is saved. The first argument, a
 * String id, is added after the base address as id. Common parameters are then appended, and the
 * result is logged.
 */
package com.iqiyi.videoplayer.detail.data.request;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class CutVideoSaveStateTask extends PlayerRequestImpl
{

	private static final String TAG = "CutVideoSaveStateTask";

	private static final String BASEURL = "http://api.example/ugc_fragment/3.0/fragment_issave?";

	@Override
	public String buildRequestUrl(Context context, Object... params)
	{
		if (StringUtils.isEmpty(params, 1))
		{
			return "";
		}
		// The first argument must be a String; any other type fails this cast.
		String url = (String) params[0];
		StringBuffer buffer = new StringBuffer(BASEURL);
		buffer.append("id").append('=').append(url);
		buffer = UrlAppendCommonParamTool.appendCommonParams(buffer, context, 3);
		DebugLog.v(TAG, " request_url = ", buffer.toString());
		return buffer.toString();
	}

}
