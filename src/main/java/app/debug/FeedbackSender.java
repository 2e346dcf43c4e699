/*
 * Uploads log text as user feedback in two steps. sendFeedback issues a GET, and the response text
 * becomes the ticket. On success, sendFeedbackRequest POSTs a form that carries device details and
 * the log framed by buildFeedbackContent. The listener gets onFailure if either request fails and
 * gets onSuccess only when the POST succeeds. The user-agent string is built once and kept in a
 * static field shared by all instances.
 */
package app.debug;

import android.content.Context;
import android.os.Build;

import app.device2.Logger2;
import app.device2.PluginUtils;
import app.device3.ClientInfo;
import app.lookup.PackageUtils;
import device.DeviceUtil2;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.speaker.util.RequestUtils;

public class FeedbackSender {
    public static final String TAG = "a";
    /**
     * An empty value means the string has not been built yet, so the next getUserAgent call builds
     * it.
     */
    private static String agentInfo = "";

    /**
     * The "ticket" key holds the current date-time from CommonUtils. A JSONException is printed,
     * and the object is returned with whatever keys were put before the failure.
     */
    private static JSONObject buildDeviceJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("model", Build.MANUFACTURER + " " + Build.MODEL);
            json.put("os", android.os.Build.VERSION.RELEASE);
            json.put("app_v", PackageUtils.getSelfVersionName(context));
            json.put("channel", AppConstants.param_mkey_phone);
            json.put("qyid", ClientInfo.getQyid(context));
            json.put("uid", ClientInfo.getUserId2());
            json.put("ticket", CommonUtils.getCurrentDateTime());
            json.put("aqyid", ClientInfo.getAqyid(context));
            json.put("plugin_version", PluginUtils.getPluginVersion(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The result is the device JSON, a marker line, a blank line, the feedback and a closing
     * marker, each followed by a line break. Feedback longer than 524288 chars is first cut to a
     * slice that starts 524288 chars from its end and stops one char before the end.
     */
    public static String buildFeedbackContent(Context context, String feedback) {
        if (feedback.length() > 524288) {
            feedback = feedback.substring(feedback.length() - 524288, feedback.length() - 1);
        }

        StringBuffer sb = new StringBuffer();
        sb.append(buildDeviceJson(context).toString());
        sb.append("\n");
        sb.append(">>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        sb.append("\n");
        sb.append("\n");
        sb.append(feedback);
        sb.append("\n");
        sb.append(">>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        sb.append("\n");

        return sb.toString();
    }

    /**
     * The check and the build run under the class lock, so concurrent callers build the string
     * only once. If building throws, the exception propagates when Logger2 reports itself enabled.
     * Otherwise it is printed, and the current agentInfo, which may still be empty, is returned.
     */
    private static String getUserAgent(Context context) {
        try {
            synchronized (FeedbackSender.class) {
                if (null == agentInfo || agentInfo.isEmpty()) {
                    agentInfo = "SampleVideo" + "/" + PackageUtils.getSelfVersionName(context) + " (Gphone;" + context.getPackageName() + ";" + "Android " + DeviceUtil2.getOsVersion() + ";" + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + ";aqyid" + ClientInfo.getAqyid(context) + ") Corejar";
                }
            }
            Logger2.infoDetail(TAG, "agentInfo = ", agentInfo);
        } catch (Exception e) {
            if (Logger2.isEnabled()) {
                throw e;
            }
            e.printStackTrace();
        }
        return agentInfo;
    }

    private void sendFeedbackRequest(Context context, String ticket, String email, String phone, String content, final LogStateListener listener) {
        // The log travels in fb_applog while the content field is sent empty. entry_class picks
        // one of two values based on an ApkInfoUtil package check, and device_name carries the
        // same value as qyid.
        Request<Object> request = new Request.Builder<>().url("https://feedback.example/f/b/s.html").disableAutoAddParams().method(Request.Method.POST).addHeader("user-agent", getUserAgent(context)).addParam("email", email).addParam("ticket", ticket).addParam("entry_class", ApkInfoUtil.isQiyiHdPackage(context) ? "yidongGPad" : "yidongGPhone").addParam("fb_class", "投屏问题").addParam("qypid", "02022001010000000000").addParam("phone", phone).addParam("content", "").addParam("user_id", ClientInfo.getUserId2()).addParam("player_version", QyContext.getClientVersion(context)).addParam("qyid", ClientInfo.getQyid(context)).addParam("device_name", ClientInfo.getQyid(context)).addParam("fb_applog", buildFeedbackContent(context, content)).build(Object.class);
        request.sendRequest(new IHttpCallback<Object>() {
            @Override
            public void onErrorResponse(HttpException httpException) {
                listener.onFailure();
            }

            @Override
            public void onResponse(Object o) {
                listener.onSuccess();
            }
        });
    }

    public void sendFeedback(final Context context, final String content, final LogStateListener listener) {
        Logger2.info(TAG, "sendFeedback");
        // First step: the response text of this GET becomes the ticket for the POST.
        final Request<Object> request = new Request.Builder<>().url("https://feedback.example/f/b/p.html").disableAutoAddParams().method(Request.Method.GET).build(Object.class);
        request.sendRequest(new IHttpCallback<Object>() {
            @Override
            public void onErrorResponse(HttpException httpException) {
                listener.onFailure();
                // The request is cancelled through RequestUtils after its callback has run, on
                // both the error path and the success path.
                RequestUtils.cancelRequest(request);
            }

            @Override
            public void onResponse(Object response) {
                String feedBackContent = response.toString();
                sendFeedbackRequest(context, feedBackContent, "", "10000000000", content, listener);
                RequestUtils.cancelRequest(request);
            }
        });
    }
}
