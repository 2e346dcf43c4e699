/*
 * Supplies the msgpingback endpoint address and, separately, the field list that goes with it:
 * device and client data plus the uid, auth and payload passed by the caller. getUrl puts only
 * type=json in the query, and every other field lives in the pairs from getNameValue.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.thread.IParamName;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;

public class IfaceMsgPingBackTaskNew implements IParamName {
    public IfaceMsgPingBackTaskNew() {
    }

    /**
     * Needs at least three non-null params, read through toString as uid, auth and payload; fewer
     * params or a null one throws. The IMEI and model are encoded, and the other values are passed
     * as returned.
     */
    public static List<? extends NameValuePair> getNameValue(Context ctx, Object... params) {
        ArrayList nameValues = new ArrayList();
        nameValues.add(new BasicNameValuePair("key", AppConstants.param_mkey_phone));
        nameValues.add(new BasicNameValuePair("id", StringUtils.encoding(QyContext.getIMEI(ctx))));
        nameValues.add(new BasicNameValuePair("uniqid", QyContext.getEncodedMacAddress(ctx)));
        nameValues.add(new BasicNameValuePair("udid", QyContext.getOpenUDID(ctx)));
        nameValues.add(new BasicNameValuePair("version", QyContext.getClientVersion(ctx)));
        nameValues.add(new BasicNameValuePair("openudid", QyContext.getOpenUDID(ctx)));
        nameValues.add(new BasicNameValuePair("os", DeviceUtil.getOSVersionInfo()));
        nameValues.add(new BasicNameValuePair("ua", StringUtils.encoding(DeviceUtil.getMobileModel())));
        nameValues.add(new BasicNameValuePair("platform", "33"));
        nameValues.add(new BasicNameValuePair("type", "json"));
        nameValues.add(new BasicNameValuePair("uid", params[0].toString()));
        nameValues.add(new BasicNameValuePair("auth", params[1].toString()));
        // nuid is always sent empty, alongside the fixed platform and agentType values.
        nameValues.add(new BasicNameValuePair("nuid", ""));
        nameValues.add(new BasicNameValuePair("agentType", "21"));
        nameValues.add(new BasicNameValuePair("payload", params[2].toString()));
        return nameValues;
    }

    /**
     * params is ignored, so the address is the same on every call.
     */
    public static String getUrl(Context ctx, Object... params) {
        StringBuffer requestUrl = new StringBuffer(URLConstants.getIFACE_URI());
        requestUrl.append("msgpingback?type=json");
        DebugLog.log("IfaceMsgPingBackTaskNew", new Object[]{"requestUrl = ", requestUrl});
        return requestUrl.toString();
    }
}
