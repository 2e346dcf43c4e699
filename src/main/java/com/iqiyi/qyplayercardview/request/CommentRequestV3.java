/*
 * Builds the comment-page request URL: takes the base URL from the first argument, or an empty
 * string, and adds card and layout versions plus the common parameters.
 */
package com.iqiyi.qyplayercardview.request;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * 评论请求
 */
public class CommentRequestV3 extends PlayerRequestImpl<Page> {

    private static final String TAG = "CommentRequestV3";

	@Override
	public String buildRequestUrl(Context context, Object... args) {
		String url;
		if (!StringUtils.isEmptyArray(args) && args[0] instanceof String){
			url = (String)args[0];
		} else {
			url = "";
		}

		if(!url.contains("?")){
			url += "?";
		}
		
		StringBuffer url_buffer = new StringBuffer(url);
		url_buffer.append('&');
		url_buffer.append("card_v");
		url_buffer.append('=');
		// Appending the double 3.0 writes the text "3.0".
		url_buffer.append(3.0);

		url_buffer.append('&');
		url_buffer.append("layout_v");
		url_buffer.append('=');
		url_buffer.append(LayoutLoader.getCachedBaseLayoutLayoutVersion());
		UrlAppendCommonParamTool.appendCommonParams(url_buffer, context, 3);
		DebugLog.log(TAG, url_buffer.toString());
		return url_buffer.toString();
	}

}
