/*
 * Sends a feedback report with a log attached through two HTTP requests. sendFeedback first GETs a
 * ticket, and the response's toString becomes the ticket for postFeedback. postFeedback then POSTs
 * a form with device and client identifiers, a cached user agent, and a log body from
 * getFinalFeedbackLog. The callback gets failed() if either request errors and successd() when the
 * POST responds.
 */
package com.velreren.plugin.qimo.filelogger;

import android.content.Context;
import android.os.Build;

import com.velreren.baselib.utils.app.ApkUtil;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.plugin.qimo.DebugLog;
import com.velreren.plugin.qimo.ToolsUtil;
import app.device3.ClientInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class Feedback {

	public static final String TAG = "Feedback";
	private static final String FEEDBACK_TYPE = "投屏问题";
	
	/**
	 * The limit is counted in characters of the log string, not in bytes.
	 */
	private static final int LOG_MAX_PRINT_SIZE = 512 * 1024;
	private static final String FEEDBACK_URL = "https://feedback.iqiyi.com/f/b/s.html";
	private static String sUserAgent = "";

	/**
	 * If a put throws, the stack trace is printed and the object is returned with only the fields
	 * added before the failure.
	 */
	private static JSONObject getFeedbackPublicParameters(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("model", Build.MANUFACTURER + " " + Build.MODEL);
			json.put("os", Build.VERSION.RELEASE);
			json.put("app_v", ApkUtil.getVersionName(context));
			json.put("channel", AppConstants.param_mkey_phone);
			json.put("qyid", ClientInfo.getQyid(context));
			json.put("uid", ClientInfo.getUserId2());
			json.put("ticket", CommonUtils.getCurrentDateTime());
			json.put("aqyid", ClientInfo.getAqyid(context));
			json.put("plugin_version", ToolsUtil.getVersionName(context));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * fullLog must be non-null. A 600,000-character log is cut to the characters from index 75,712
	 * through 599,998, which is 524,287 characters. The JSON header and the log are then framed by
	 * marker lines.
	 */
	public static String getFinalFeedbackLog(Context context, String fullLog) {
		if (fullLog.length() > LOG_MAX_PRINT_SIZE) {
			fullLog = fullLog.substring(fullLog.length() - LOG_MAX_PRINT_SIZE, fullLog.length() - 1);
		}
		StringBuffer mAllLog = new StringBuffer();
		mAllLog.append(getFeedbackPublicParameters(context).toString()).append("\n");
		mAllLog.append(">>>>>>>>>>>>>>>>>>>>>>>>>>>>").append("\n");
		mAllLog.append("\n");
		mAllLog.append(fullLog).append("\n");
		mAllLog.append(">>>>>>>>>>>>>>>>>>>>>>>>>>>>").append("\n");
		return mAllLog.toString();
	}

	/**
	 * The value is built once under the class lock and then served from sUserAgent. If building
	 * throws, the trace is printed and whatever value sUserAgent holds is returned, which may be
	 * empty.
	 */
	private static String getUserAgent(Context context) {
		try {
			synchronized (Feedback.class) {
				if (sUserAgent == null || sUserAgent.isEmpty()) {

					StringBuilder sb = new StringBuilder();
					sb.append("QIYIVideo").append("/").append(ApkUtil.getVersionName(context));
					sb.append(" (Gphone").append(";").append(context.getPackageName()).append(";");
					sb.append("Android ").append(DeviceUtil.getOSVersionInfo()).append(";");
					sb.append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append(";");
					sb.append("aqyid").append(ClientInfo.getAqyid(context)).append(") Corejar");
					sUserAgent = sb.toString();
				}
			}
			DebugLog.d(TAG, "agentInfo = ", sUserAgent);
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return sUserAgent;
	}

	/**
	 * The callback must be non-null, since both response paths call it. content reaches the server
	 * only inside fb_applog, after truncation and the header from getFinalFeedbackLog.
	 */
	private void postFeedback(final Context context, String ticket, String phone, String email, String content,
			final ISendFeedbackCallback callback) {
		Request<Object> feedbackRequest = new Request.Builder<>()
				.url(FEEDBACK_URL)
				.method(Request.Method.POST)
				.addHeader("user-agent", getUserAgent(context))
				.addParam("email", email)
				.addParam("ticket", ticket)
				.addParam("entry_class", ApkInfoUtil.isQiyiHdPackage(context) ? "yidongGPad" : "yidongGPhone")
				.addParam("fb_class", FEEDBACK_TYPE)
				.addParam("qypid", "02022001010000000000")
				.addParam("phone", phone)
				.addParam("content", "")
				.addParam("user_id", ClientInfo.getUserId2())
				.addParam("player_version", QyContext.getClientVersion(context))
				.addParam("qyid", ClientInfo.getQyid(context))
				.addParam("device_name", ClientInfo.getQyid(context))
				.addParam("fb_applog", getFinalFeedbackLog(context,content))
				.build(Object.class);
				feedbackRequest.sendRequest(new IHttpCallback<Object>() {

					@Override
					public void onErrorResponse(HttpException e) {
						callback.failed();						
					}

					@Override
					public void onResponse(Object response) {
						callback.successd();						
					}
				});

	}

	public void sendFeedback(final Context context, final String content, final ISendFeedbackCallback callback) {		
		DebugLog.d(TAG, "sendFeedback");
		Request<Object> request = new Request.Builder<>()
				.url("https://feedback.iqiyi.com/f/b/p.html")
				.method(Request.Method.GET)
				.build(Object.class);
				request.sendRequest(new IHttpCallback<Object>() {

			@Override
			public void onResponse(Object t) {
				// The response object's toString is used directly as the ticket for the POST.
				String ticket = t.toString();
				String phone = "10000000000";
				String email = "";
				postFeedback(context, ticket, phone, email, content,callback);								
			}
			@Override
			public void onErrorResponse(HttpException httpexception) {		
				callback.failed();

			}

		});		
	}
}
