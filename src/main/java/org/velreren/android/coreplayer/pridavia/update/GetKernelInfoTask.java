/*
 * Builds the kernel info request URL from the fixed endpoint. UrlAppendCommonParamTool first adds
 * its shared parameters, and then the platform and SDK fields are appended.
 */
package org.velreren.android.coreplayer.pridavia.update;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * Request for the kernel info
 */
public class GetKernelInfoTask extends PlayerRequestImpl{

    private static final String URL = "http://kernel-info.example/video/3.0/kernel";

    @Override
    public String buildRequestUrl(Context context, Object... request){
        StringBuffer url = new StringBuffer(URL);
        UrlAppendCommonParamTool.appendCommonParams(url, context, 3);
        // app_p is "gpad" only on the GPAD platform type and "gphone" otherwise, so a phone build
        // ends with "&app_p=gphone&sdk_v=184&sdk_build=184.0.1035".
        url.append('&').append("app_p")
                .append('=').append(AppConstants.getPlatformType() == AppConstants.PLATFORM_TYPE.GPAD ? "gpad" : "gphone").append('&')
                .append("sdk_v").append('=').append(184).append('&')
                .append("sdk_build").append('=').append("184.0.1035");
        return url.toString();
    }
}
