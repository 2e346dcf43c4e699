/*
 * Builds the fixed iface15 address with key, client version, JSON type and device ids; no instance
 * state is involved.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.velreren.android.corejar.thread.IParamName;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;

public class IfaceHelpAboutTask implements IParamName {
    public IfaceHelpAboutTask() {
    }

    /**
     * params is ignored, so the result depends only on ctx and the constants.
     */
    public static String getUrl(Context ctx, Object... params) {
        StringBuffer requestUrl = (new StringBuffer(URLConstants.getIFACE_URI()))
                .append("iface15").append("?")
                .append("key").append("=").append(AppConstants.param_mkey_phone).append("&")
                .append("version").append("=").append(QyContext.getClientVersion(ctx)).append("&")
                .append("type=json").append("&")
                .append("udid").append("=").append(QyContext.getOpenUDID(ctx)).append("&")
                .append("openudid").append("=").append(QyContext.getOpenUDID(ctx)).append("&")
                .append("uniqid").append("=").append(QyContext.getEncodedMacAddress(ctx));
        return requestUrl.toString();
    }
}
