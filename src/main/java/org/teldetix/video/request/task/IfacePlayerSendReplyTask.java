package org.teldetix.video.request.task;

import android.content.Context;

import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.ApkInfoUtil;

/**
 * Sends a reply to a comment. Device, client and login parameters, plus the content id, the reply
 * target and the text, go into a name-value list handed to setPostParams. The URL is a fixed
 * address. The parameters are stored as a side effect of buildRequestUrl, so they reflect the
 * arguments of its latest call.
 */
public class IfacePlayerSendReplyTask extends PlayerRequestImpl {

	@Override
	public int getMethod() {
		// Returns a fixed method code of 2 to the base class, which pairs with the parameters
		// stored through setPostParams.
		return 2;
	}
	
	/**
	 * args must hold three Strings, in this order: content id, the id being replied to, and the
	 * reply text. A shorter array or a value that is not a String fails here.
	 */
	private List<? extends NameValuePair> getNameValue(
			Context context, Object... args) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();

		data.add(new BasicNameValuePair("key", AppConstants.param_mkey_phone));
		data.add(new BasicNameValuePair("ua", StringUtils.encoding(DeviceUtil.getMobileModel())));
		data.add(new BasicNameValuePair("version", QyContext.getClientVersion(context)));
		data.add(new BasicNameValuePair("device_id", QyContext.getIMEI(QyContext.sAppContext)));
		data.add(new BasicNameValuePair("openudid", QyContext.getOpenUDID(QyContext.sAppContext)));
		
		UserInfo user = PlayerPassportUtils.getUserInfo();
		// authcookie is sent as an empty string when the user has no login response.
		data.add(new BasicNameValuePair("authcookie", user.getLoginResponse() != null?
				user.getLoginResponse().cookie_qencry : ""));
		
		data.add(new BasicNameValuePair("contentid", (String) args[0]));
		data.add(new BasicNameValuePair("replyid", (String) args[1]));
		data.add(new BasicNameValuePair("text", (String) args[2]));
		
		data.add(new BasicNameValuePair("op", "publish"));
		data.add(new BasicNameValuePair("type", "json"));
		data.add(new BasicNameValuePair("appid", "" + ApkInfoUtil.getAppid(QyContext.sAppContext)));
		data.add(new BasicNameValuePair("udid", QyContext.getQiyiId(QyContext.sAppContext)));		
		data.add(new BasicNameValuePair("device_id", QyContext.getIMEI(QyContext.sAppContext)));
		return data;
	}
	@Override
	public String buildRequestUrl(Context context, Object... args) {
		String url = URLConstants.sendIFACE_Comment_Reply();
		
		List<? extends NameValuePair> data = getNameValue(context, args);
		
		// Hands the list to the base class before the URL is returned, so building the URL is what
		// sets the request body.
		setPostParams(data);
		
		return url;
	}
	
	@Override
	public boolean autoAddNetSecurityParams() {
		return true;
	}

}
