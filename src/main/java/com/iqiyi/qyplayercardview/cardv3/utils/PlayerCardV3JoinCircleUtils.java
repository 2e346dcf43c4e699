/*
 * Sends a signed request to follow a circle, and records the followed user locally when the reply
 * succeeds. joinPPCircle hands off to sendJoinRequest, which builds the URL with
 * buildJoinPPCircleUrl and sends it as a network-only GET parsed into a JSONObject. The reply goes
 * to onJoinPPCircle, which checks the reply code and updates the page module's followed-user list.
 * Failures only show a toast in debug builds, and the caller gets no result back.
 */
package com.iqiyi.qyplayercardview.cardv3.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.tools.SignUtils;
import org.json.JSONObject;
import org.velreren.android.card.v3.CardV3SubscribeAdapterUtils;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.card.page.utils.ModuleFetcher;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.icommunication.ModuleManager;

public class PlayerCardV3JoinCircleUtils {
	/**
	 * Reply code that onJoinPPCircle treats as success; any other code, or a missing one, leaves
	 * the followed list unchanged.
	 */
	private static final String CALLBACK_SUCCESS = "A00000";
	public static final String JOINCIRCLE_LOGIN = "https://sns-follow.example/fans/1.0/user/follow.action?";
	public static final String JOINCIRCLE_UNLOGIN = "https://sns-follow.example/fans/1.0/device/follow.action?";

	/**
	 * Picks the logged-in or the device endpoint by login state and appends the query parameters
	 * in a fixed order, ending with the current timestamp. It then signs the result and appends
	 * sign as the last parameter. follow is written as given, and sendJoinRequest always passes
	 * "1".
	 */
	public static String buildJoinPPCircleUrl(String ppID, String follow){
		String authcookie = (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
		String joinCircleUrl = "";
		if (PlayerPassportUtils.isLogin()){
			joinCircleUrl = JOINCIRCLE_LOGIN;
		}else {
			joinCircleUrl = JOINCIRCLE_UNLOGIN;
		}
		StringBuffer sb = new StringBuffer(joinCircleUrl);
		// A missing auth cookie is written as an empty value, so the authcookie key is still
		// present in the signed string.
		sb.append("agenttype").append("=").append(115).append("&")
		.append("agentversion").append("=").append(QyContext.getClientVersion(QyContext.sAppContext)).append("&")
		.append("authcookie").append("=").append(TextUtils.isEmpty(authcookie) ? "" : authcookie).append("&")
		.append("circle_id").append("=").append(ppID).append("&")
		.append("device_id").append("=").append(QyContext.getIMEI(QyContext.sAppContext)).append("&")
		.append("follow").append("=").append(follow).append("&")
		.append("m_device_id").append("=").append(QyContext.getQiyiId()).append("&")
		.append("timestamp").append("=").append(System.currentTimeMillis());
		// The signature covers the method GET and the URL with its http or https scheme removed,
		// for example host/path?agenttype=115&...&timestamp=..., so any parameter appended after
		// this line is not signed.
		String sign = SignUtils.createSign("GET", sb.toString().replaceFirst("^https?://", ""));
		sb.append("&").append("sign=").append(sign);
		return sb.toString();
	}

	public static void joinPPCircle(Context context, AbsViewHolder viewHolder, ICardAdapter adapter,
											 EventData eventData, String ppID){
		sendJoinRequest(context, viewHolder, adapter, eventData, ppID);
	}

	private static void onJoinPPCircle(JSONObject json, AbsViewHolder viewHolder, ICardAdapter adapter,
												EventData data){
		// A null reply returns quietly, with nothing recorded.
		if (json == null)
			return ;
		String code = json.optString("code");
        // Only the success code leads to an update. The user is added only when the click event
        // carries a non-empty target_id.
        if (!StringUtils.isEmpty(code) && CALLBACK_SUCCESS.equals(code)) {
			Event event = data.getEvent();
			if (event.data != null && !StringUtils.isEmpty(event.data.target_id)) {
				try {
					// target_id must be a decimal number. A value such as "abc" makes Long.valueOf
					// throw, and the catch below only prints the stack trace.
					Long userId = Long.valueOf(event.data.target_id);
					ModuleFetcher.getQYPageModule().addFollowedUserToList(userId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        }
	}

	private static void sendJoinRequest(final Context context, final AbsViewHolder viewHolder,
										final ICardAdapter adapter, final EventData eventData,
										String ppID){
		// Each call builds a fresh network-only GET for follow "1". The parsed JSONObject, or an
		// HttpException, comes back through the callback below.
		Request<JSONObject> request = new Request.Builder<JSONObject>()
				.url(buildJoinPPCircleUrl(ppID, "1"))
				.method(Request.Method.GET)
				.cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0L)
				.parser(new CardV3SubscribeAdapterUtils.JSONObjectParser())
				.disableAutoAddParams()
				.build(JSONObject.class);
		request.sendRequest(new IHttpCallback<JSONObject>() {
			@Override
			public void onErrorResponse(HttpException e) {
				if (CardContext.isDebug())
					ToastUtils.defaultToast(context, "调试： 请求加入泡泡圈失败~");
			}

			@Override
			public void onResponse(JSONObject json) {
				// Exceptions thrown while handling the reply are rethrown only in debug builds; in
				// release builds they are dropped.
				try {
					onJoinPPCircle(json, viewHolder, adapter, eventData);
				} catch (Exception e) {
					if (CardContext.isDebug()){
						throw e;
					}
				}
			}
		});
	}
}
