/*
 * Builds the URL for submitting a custom exception log to the iface elog.jsp endpoint. The caller
 * passes an array whose slots hold the exception text, tv id, album id and IP address. Device,
 * version, network and identifier values are gathered from the context and device utilities. Null
 * is returned instead of a URL when the array fails the emptiness check.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;

/**
 * 自定义异常日志提交
 */
public class IfacePlayerExceptionLogTask extends PlayerRequestImpl {


    /**
     * <p>
     * CONArray ：
     * 0：exception
     * 1：tvid
     * 2：album id
     * 3: ip address
     * </p>
     */
    @Override
    public String buildRequestUrl(Context context, Object... con) {
        // The emptiness check uses StringUtils.isEmptyArray with 3, but the code below reads
        // con[0] through con[3], so the array needs four entries.
        if (StringUtils.isEmptyArray(con, 3)) {
            return null;
        }
        StringBuffer sb = new StringBuffer(URLConstants.getIFACE_URI());
        sb.append("elog.jsp").append('?');
        // The exception text is sent twice, as key and as exception, both encoded through
        // StringUtils.encoding.
        sb.append("key").append('=').append(StringUtils.encoding((String) con[0]))// exception name
                .append('&');
        // did is always sent with an empty value.
        sb.append("did").append('=').append("").append('&');
        sb.append("version").append('=').append(QyContext.getClientVersion(context)).append('&');
        sb.append("ua").append('=').append(StringUtils.encoding(DeviceUtil.getMobileModel())).append('&');
        sb.append("os").append('=').append(DeviceUtil.getOSVersionInfo()).append('&');
        sb.append("network").append('=').append(NetWorkTypeUtils.getNetWorkType(context)).append('&');
        sb.append("exception").append('=').append(StringUtils.encoding((String) con[0])).append('&'); // exception name
        // tvId and albumId are appended through their toString without encoding, and ip is cast to
        // String, so a non-String value at index 3 throws ClassCastException.
        sb.append("tvId").append('=').append(con[1]).append('&');
        sb.append("albumId").append('=').append(con[2]).append('&');
        sb.append("device_id").append('=').append(StringUtils.encoding(QyContext.getQiyiId(context))).append('&');
        sb.append("ip").append('=').append((String) con[3]).append('&');
        // udid and openudid both carry the same OpenUDID value.
        sb.append("udid").append('=').append(QyContext.getOpenUDID(context)).append('&');
        sb.append("openudid").append('=').append(QyContext.getOpenUDID(context)).append('&');
        // uniqid is the last pair, so it has no trailing '&'.
        sb.append("uniqid").append('=').append(QyContext.getEncodedMacAddress(context));
        String url = sb.toString();
        DebugLog.log("IfacePlayerExceptionLogTask", "url = ", url);
        return url;
    }
}
