package org.velreren.android.video.controllerlayer.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.app.ApkUtil;

import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * Builds the request urls that the client module hands out to other modules.
 */
public class HttpRequestToolBuild {

    /**
     * The plug-in list url, as the plug-in center asks it: the caller's extra parameters (already
     * in "key=value&..." form, may be empty), the app's install and upgrade times, then the common
     * parameters.
     */
    public static String buildPlugListUrl(Context context, String extraParams) {
        StringBuffer target = new StringBuffer(URLConstants.getIFACE2GetPluginList());
        target.append("?");
        if (!TextUtils.isEmpty(extraParams)) {
            target.append(extraParams);
            if (!extraParams.endsWith("&")) {
                target.append("&");
            }
        }
        target.append("first_install_ts=").append(ApkUtil.getAppInstallTime(context));
        target.append("&upgrade_ts=").append(ApkUtil.getAppUpdateTime(context));
        UrlAppendCommonParamTool.appendCommonParams(target, context, 34);
        return target.toString();
    }
}
