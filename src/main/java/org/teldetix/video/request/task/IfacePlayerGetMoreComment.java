/*
 * Runs a request whose address comes from the first argument, with the shared common parameters
 * appended, and parses the reply into a card structure. paras cuts off any text before the JSON
 * and hands it to UrlAppendCommonParamTool.paras and then to JSonUtilCard.paras. It returns the
 * result of the second call.
 */
package org.teldetix.video.request.task;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.JSonUtilCard;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class IfacePlayerGetMoreComment extends PlayerRequestImpl {
	private static final String TAG = "IfacePlayerGetMoreComment";

	@Override
	public String buildRequestUrl(Context context, Object... objects) {

		StringBuffer urlsb = new StringBuffer();
		// When the first argument is missing or not a String, the URL starts empty, so only '?'
		// and the common parameters remain.
		if(StringUtils.isEmptyArray(objects)||!(objects[0] instanceof String)){
			urlsb.append("");
		}else{
			urlsb.append((String) objects[0]);
		}
		// '?' is added only when the address has none yet, so a URL that already carries a query
		// string is not given a second '?'.
		if(!urlsb.toString().contains("?"))
			urlsb.append('?');
		UrlAppendCommonParamTool.appendCommonParams(urlsb, context, 3);
		
		DebugLog.log(TAG, urlsb.toString());
		return urlsb.toString();
	}

	public Object paras(Context context, Object parasObject) {
		if (!(parasObject instanceof String)) {
			return null;
		}
		String json = (String) parasObject;
		// Same cut as elsewhere: text before the first '{' is removed, and an index of 0 or -1
		// changes nothing.
		int end = json.indexOf('{');
		if (end > 0) {
			json = json.substring(end);
		}
		// The return value of this call is not used. Only JSonUtilCard.paras decides what is
		// returned.
		UrlAppendCommonParamTool.paras(context, json);
		return JSonUtilCard.paras(context, json);
	}
}
