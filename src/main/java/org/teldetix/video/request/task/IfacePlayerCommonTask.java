/*
 * Runs a request whose full URL the caller gives as the first argument, and sends the platform
 * security headers with it.
 */
package org.teldetix.video.request.task;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

public class IfacePlayerCommonTask extends PlayerRequestImpl {

    @Override
    public String buildRequestUrl(Context context, Object... objs) {
        // With no usable argument it returns null instead of a URL. Otherwise the first argument
        // must be a String, or the cast fails.
        if (StringUtils.isEmptyArray(objs, 1))
            return null;
        return (String) objs[0];
    }

    @Override
    public Map<String, String> getRequestHeader() {
        return PlatformUtil.getSecurityHeaderInfo(QyContext.sAppContext);
    }

}
