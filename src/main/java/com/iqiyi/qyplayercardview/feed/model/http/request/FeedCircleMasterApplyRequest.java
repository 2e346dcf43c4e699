/*
 * Builds a signed GET url for a circle-master pre-application. Fixed keys are appended in
 * alphabetical order with values from CircleMasterApplyParams, the login cookie, two device ids, a
 * package flag and the current time. A sign is then computed over everything before it and
 * appended last. getAutoAddParams returns false, declining the base class's automatic parameters.
 */
package com.iqiyi.qyplayercardview.feed.model.http.request;

import android.content.Context;

import com.iqiyi.qyplayercardview.util.UserInfoUtils;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.tools.SignUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;

public class FeedCircleMasterApplyRequest extends PlayerRequestImpl {
    private static final String TAG = "FeedCircleMasterApplyRequest";
    private static final String URL = "https://paopao.iqiyi.com/apis/e/circlemaster/preapply.action?";

    @Override
    public boolean getAutoAddParams() {
        return false;
    }

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        // Returns "" unless a first argument of type CircleMasterApplyParams is present.
        if (StringUtils.isEmptyArray(params, 1)
                || !(params[0] instanceof CircleMasterApplyParams)) {
            return "";
        }

        CircleMasterApplyParams applyParams = (CircleMasterApplyParams) params[0];
        StringBuilder builder = new StringBuilder(URL);

        // Keys run in alphabetical order from agenttype to timestamp; inserting a key elsewhere or
        // reordering them changes the exact string handed to createSign.
        builder.append("agenttype").append('=').append("115");
        builder.append('&').append("agentversion").append('=').append(applyParams.agentversion);
        builder.append('&').append("authcookie")
                .append('=').append(PlayerPassportUtils.getAuthCookie());
        builder.append('&').append("business_type").append('=').append("1");
        builder.append('&').append("circle_id")
                .append('=').append(applyParams.circle_id);
        builder.append('&').append("device_id")
                .append('=').append(UserInfoUtils.ppdeviceid);
        builder.append('&').append("m_device_id").append('=').append(QyContext.getQiyiId());
        // pps is 1 when ApkInfoUtil reports the pps package and 0 otherwise.
        builder.append('&').append("pps").append('=').append(ApkInfoUtil.isPpsPackage(context)?1:0);
        // Milliseconds since the epoch, so each call yields a different query and therefore a
        // different sign.
        builder.append('&').append("timestamp").append('=').append(System.currentTimeMillis());

        // the signature covers the query without the scheme
        String sign = SignUtils.createSign("GET", builder.toString().replaceAll("https://",""));
        // The sign is appended after it is computed, so it is not part of the text it signs.
        builder.append('&').append("sign=").append(sign);

        String url = builder.toString();
        // the url carries the auth cookie, so it is only logged in debug builds
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, url);
        }
        return url;
    }

    /**
     * Filled in by the caller; agentversion and circle_id are appended to the url as they are, and
     * a null field is written as the text null.
     */
    public static class CircleMasterApplyParams {
        public String atoken;
        public String agentversion;
        public String circle_id;
    }

}
