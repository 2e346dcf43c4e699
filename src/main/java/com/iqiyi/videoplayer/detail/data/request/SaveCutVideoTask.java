/*
 * Builds the URL that saves clips, or cancels a save, on the fragment service. The first argument,
 * a String of ids, goes in as ids, and common parameters are appended after it. An optional
 * Boolean second argument picks the save address when it is true or missing, and the cancel
 * address when it is false.
 */
package com.iqiyi.videoplayer.detail.data.request;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class SaveCutVideoTask extends PlayerRequestImpl
{

	private static final String TAG = "SaveCutVideoTask";

	private static final String SAVEURL = "http://api.example/ugc_fragment/3.0/fragment_save?";
	private static final String SAVECANCELURL = "http://api.example/ugc_fragment/3.0/save_fragment_del?";

	@Override
	public String buildRequestUrl(Context context, Object... params)
	{
		if (StringUtils.isEmpty(params, 1))
		{
			return "";
		}
		String url = (String) params[0];
		boolean isSave = true;
		// A second argument that is not a Boolean is ignored, which leaves the save address in
		// use.
		if (!StringUtils.isEmpty(params, 2) && params[1] instanceof Boolean)
		{
			isSave = (Boolean) params[1];
		}
		StringBuffer buffer = new StringBuffer(isSave ? SAVEURL : SAVECANCELURL);
		buffer.append("ids").append('=').append(url);
		buffer = UrlAppendCommonParamTool.appendCommonParams(buffer, context, 3);
		DebugLog.v(TAG, buffer.toString());
		return buffer.toString();
	}

}
