/*
 * Builds the GET URL for an ad pingback from device and app identifiers plus four caller-supplied
 * values; paras discards the response by returning null. Each call reads the did, client version,
 * IMEI, OS version, network type, screen orientation, model and identifiers at that moment, so the
 * URL reflects the device state when it is built.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import org.velreren.basecore.utils.ScreenTool;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;

public class IfaceAdPingback extends BaseIfaceDataTask {
    public static final int AD_ID_TECENT = 2;
    public static final int AD_ID_UMENG = 1;
    public static final int LOCATION_INDEX = 1;
    public static final int LOCATION_INDEX_BOTTOM_AD = 3;
    public static final int LOCATION_INDEX_TOP_AD = 4;
    public static final int LOCATION_MY = 3;
    public static final int LOCATION_TOP = 2;
    public static final int TYPE_APPEAR = 1;
    public static final int TYPE_CLICK = 2;

    @Override
    protected String getUrl(Context context, Object... params) {
        // The four param slots are read only after this isEmptyArray check with a count of 4
        // passes; otherwise the method returns null instead of a URL.
        if (!StringUtils.isEmptyArray(params, 4)) {
            StringBuffer buffer = new StringBuffer(URLConstants.getIFACE_URI());
            buffer.append("adPingback");
            buffer.append("?");
            buffer.append("key");
            buffer.append("=");
            buffer.append(AppConstants.param_mkey_phone);
            buffer.append("&");
            buffer.append("did");
            buffer.append("=");
            buffer.append(QyContext.getDid());
            buffer.append("&");
            buffer.append("version");
            buffer.append("=");
            buffer.append(QyContext.getClientVersion(context));
            buffer.append("&");
            buffer.append("id");
            buffer.append("=");
            // Only the IMEI and the model are passed through StringUtils.encoding. Caller params
            // are appended through String.valueOf, so a null param becomes the text "null".
            buffer.append(StringUtils.encoding(QyContext.getIMEI(context)));
            buffer.append("&");
            buffer.append("os");
            buffer.append("=");
            buffer.append(DeviceUtil.getOSVersionInfo());
            buffer.append("&");
            buffer.append("network");
            buffer.append("=");
            buffer.append(NetWorkTypeUtils.getNetWorkType(context));
            buffer.append("&");
            buffer.append("ad_id");
            buffer.append("=");
            // The param order is fixed: 0 is ad_id, 1 is ad_l_id, 2 is from, and 3 is isLogin.
            buffer.append(params[0]);
            buffer.append("&");
            buffer.append("ad_l_id");
            buffer.append("=");
            buffer.append(params[1]);
            buffer.append("&");
            buffer.append("from");
            buffer.append("=");
            buffer.append(params[2]);
            buffer.append("&");
            buffer.append("isLogin");
            buffer.append("=");
            buffer.append(params[3]);
            buffer.append("&");
            buffer.append("ss");
            buffer.append("=");
            // Reuses the numeric values of TYPE_CLICK and TYPE_APPEAR, so ss is 2 in landscape and
            // 1 otherwise.
            buffer.append(ScreenTool.isLandScape(context) ? TYPE_CLICK : TYPE_APPEAR);
            buffer.append("&");
            buffer.append("ua");
            buffer.append("=");
            buffer.append(StringUtils.encoding(DeviceUtil.getMobileModel()));
            buffer.append("&");
            buffer.append("type=json");
            buffer.append("&");
            buffer.append("udid");
            buffer.append("=");
            // The udid and openudid parameters both carry the same getOpenUDID value.
            buffer.append(QyContext.getOpenUDID(context));
            buffer.append("&");
            buffer.append("openudid");
            buffer.append("=");
            buffer.append(QyContext.getOpenUDID(context));
            buffer.append("&");
            buffer.append("uniqid");
            buffer.append("=");
            buffer.append(QyContext.getEncodedMacAddress(context));
            return buffer.toString();
        }
        return null;
    }

    @Override
    public Object paras(Context context, Object response) {
        return null;
    }
}
