/*
 * Builds the GET URL that records a like or dislike for an entity, and keeps extra headers for
 * that request. buildRequestUrl reads a PlayerAgreeRequestParams and picks the path from
 * isToAgree. It then adds the shared app and device parameters, followed by the entity fields.
 * Headers added through addHeader build up in one map that is handed to the base request.
 */
package com.iqiyi.qyplayercardview.request;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.request.model.PlayerAgreeRequestParams;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.tools.PlayTools;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.PlatformUtil;

/**
 * like request
 */
public class PlayerAgreeRequest extends PlayerRequestImpl {

    private final static String TAG = "PlayerAgreeRequest";

    /**
     * 请求头
     */
    private final Map<String, String> mHeaderMap = new HashMap<>();

    /**
     * 追加通用请求参数
     */
    private void appendCommonParams(Context context, StringBuilder sourceBuilder) {
        // app_k is written with no leading '&', so this must be called right after the '?'; each
        // later pair adds its own separator.
        sourceBuilder.append("app_k").append('=')
                .append(AppConstants.param_mkey_phone);
        // Only app_v falls back to the application context when context is null; the other lookups
        // receive the given context as it is.
        sourceBuilder.append('&').append("app_v").append('=')
                .append(context == null ? QyContext.getClientVersion(QyContext.sAppContext)
                        : QyContext.getClientVersion(context));
        sourceBuilder.append('&').append("secure_p").append('=')
                .append(PlatformUtil.getPlatFormType(context));
        sourceBuilder.append('&').append("qyid").append('=')
                .append(QyContext.getQiyiId(context));
        sourceBuilder.append('&').append("dfp").append('=')
                .append(PlayTools.getdfp(context));
        final String uid = PlayerPassportUtils.getUserId();
        if (!TextUtils.isEmpty(uid)) {
            //如果存在用户id就追加参数
            sourceBuilder.append('&').append("psp_uid").append('=').append(uid);
        }
        sourceBuilder.append('&').append("ua").append('=')
                .append(StringUtils.encoding(DeviceUtil.getMobileModel()));
    }

    /**
     * 追加自定义请求头
     */
    public void addHeader(final String key, final String param) {
        // An empty key or null value is ignored. A repeated key replaces the earlier value, and
        // the whole map is passed to setmHeaders after each change.
        if (!TextUtils.isEmpty(key) && param != null) {
            mHeaderMap.put(key, param);
            setmHeaders(mHeaderMap);
        }
    }

    @Override
    public String buildRequestUrl(final Context context, final Object... params) {

        // Any argument other than a PlayerAgreeRequestParams in the first slot yields an empty
        // URL.
        if (params == null || params.length == 0
                || !(params[0] instanceof PlayerAgreeRequestParams)) {
            return "";
        }

        PlayerAgreeRequestParams p = (PlayerAgreeRequestParams) params[0];
        StringBuilder urlBuilder = new StringBuilder(300);
        final String actionString = p.isToAgree() ? "like" : "disLike";
        urlBuilder.append("http://iface2.service.example/like/").append(actionString).append('?');
        appendCommonParams(context, urlBuilder);
        urlBuilder.append('&').append("entityId").append('=').append(p.getEntityId());
        String uid = PlayerPassportUtils.getUserId();
        // psp_uid is left out for a signed-out user, but userId is always sent, as an empty value
        // in that case.
        if (TextUtils.isEmpty(uid)) {
            uid = "";
        }

        urlBuilder.append('&').append("userId").append('=').append(uid);
        urlBuilder.append('&').append("businessType").append('=').append(p.getBusinessType());
        urlBuilder.append('&').append("circleId").append('=').append(p.getCircleId());
        // agreeTime is the current time in milliseconds, so two builds for the same entity give
        // different URLs.
        urlBuilder.append('&').append("agreeTime").append('=')
                .append(System.currentTimeMillis());
        urlBuilder.append('&').append("entityUid").append('=').append(p.getEntityUid());

        urlBuilder.append('&').append("clientAgentType").append('=').append("115");
        urlBuilder.append('&').append("clientAgentVersion").append('=')
                .append(QyContext.getClientVersion(context));
        // The device id is read with the application context, whatever context was passed in.
        urlBuilder.append('&').append("m_device_id").append('=')
                .append(QyContext.getQiyiId(QyContext.sAppContext));

        String url = urlBuilder.toString();
        DebugLog.d(TAG, "agree url = ", url, ", len = ", url.length());

        return urlBuilder.toString();
    }
}
