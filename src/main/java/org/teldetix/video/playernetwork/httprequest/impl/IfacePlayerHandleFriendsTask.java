/*
 * Builds the URL for the handleFriends iface call, which changes a friendship or subscription.
 * Fixed parameters (key, version, device id, OS, model, JSON type, ugc timeline, auth cookie and
 * qyid) are appended first. Optional fields from a HandleFriendshipRequestParamWarp in con[0] are
 * then added only when they are non-empty. An op of "add" also adds the position and show-type
 * fields.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.HandleFriendshipRequestParamWarp;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;

public class IfacePlayerHandleFriendsTask extends PlayerRequestImpl {
    /**
     * con:HandleFriendshipRequestParamWarp
     */
    @Override
    public String buildRequestUrl(Context context, Object... con) {
        StringBuffer sb = new StringBuffer(URLConstants.getIFACE_URI());
        sb.append("handleFriends");

        // The query opens with "?&", which gives an empty first pair before key.
        sb.append('?');
        sb.append('&');

        sb.append("key");
        sb.append('=');
        sb.append(AppConstants.param_mkey_phone);
        sb.append('&');

        sb.append("version");
        sb.append('=');
        sb.append(QyContext.getClientVersion(context));
        sb.append('&');

        sb.append("id");
        sb.append('=');
        // id carries the encoded IMEI, while qyid below is appended without encoding.
        sb.append(StringUtils.encoding(QyContext.getIMEI(context)));
        sb.append('&');

        sb.append("os");
        sb.append('=');
        sb.append(DeviceUtil.getOSVersionInfo());
        sb.append('&');

        sb.append("ua");
        sb.append('=');
        sb.append(StringUtils.encoding(DeviceUtil.getMobileModel()));
        sb.append('&');

        sb.append("type");
        sb.append('=');
        sb.append("json");
        sb.append('&');

        sb.append("timeline_type");
        sb.append('=');
        sb.append("ugc");
        sb.append('&');

        sb.append("cookie");
        sb.append('=');
        sb.append(PlayerPassportUtils.getAuthCookie());
        sb.append('&');

        sb.append("qyid");
        sb.append('=');
        // qyid is the last fixed parameter and has no trailing '&'. Each optional block below
        // begins with its own '&' instead, so separators are never doubled.
        sb.append(QyContext.getQiyiId(context));

        // con[0] is read before any check: an empty con throws ArrayIndexOutOfBoundsException, and
        // a null wrapper returns null, discarding the fixed part already built.
        HandleFriendshipRequestParamWarp warp = (HandleFriendshipRequestParamWarp) con[0];
        if (warp == null) {
            return null;
        }

        // Each optional field is sent only when it is non-null and not empty according to
        // StringUtils.isEmptyStr, and its value is appended raw, without encoding.
        if (warp.openudid != null  && !StringUtils.isEmptyStr(warp.openudid)) {
            sb.append('&');
            sb.append("openudid");
            sb.append('=');
            sb.append(warp.openudid);
        }

        if (warp.myuid != null  && !StringUtils.isEmptyStr(warp.myuid)) {
            sb.append('&');
            sb.append("myuid");
            sb.append('=');
            sb.append(warp.myuid);
        }

        if (warp.uids != null  && !StringUtils.isEmptyStr(warp.uids)) {
            sb.append('&');
            sb.append("uids");
            sb.append('=');
            sb.append(warp.uids);
        }

        if (warp.types != null  && !StringUtils.isEmptyStr(warp.types)) {
            sb.append('&');
            sb.append("types");
            sb.append('=');
            sb.append(warp.types);
        }

        if (warp.ftype != null  && !StringUtils.isEmptyStr(warp.ftype)) {
            sb.append('&');
            sb.append("ftype");
            sb.append('=');
            sb.append(warp.ftype);
        }

        if (warp.source != null  && !StringUtils.isEmptyStr(warp.source)) {
            sb.append('&');
            sb.append("source");
            sb.append('=');
            sb.append(warp.source);
        }

        if (warp.op != null  && !StringUtils.isEmptyStr(warp.op)) {
            sb.append('&');
            sb.append("op");
            sb.append('=');
            sb.append(warp.op);

            // For op "add", three more pairs follow, whatever their values are: p from pos, t from
            // show_type and st from sub_showtype. Any other op, for example "del", adds only
            // "&op=del".
            if (warp.op.equals("add")) {
                sb.append('&');
                sb.append("p");
                sb.append('=');
                sb.append(warp.pos);
                sb.append('&');
                sb.append("t");
                sb.append('=');
                sb.append(warp.show_type);
                sb.append('&');
                sb.append("st");
                sb.append('=');
                sb.append(warp.sub_showtype);
            }
        }

        // dsc_tp is checked with StringUtils.isEmpty alone, rather than the null test plus
        // isEmptyStr used for the fields above.
        if (!StringUtils.isEmpty(warp.dsc_tp)) {
            sb.append('&');
            sb.append("dsc_tp");
            sb.append('=');
            sb.append(warp.dsc_tp);
        }

        // Logs the complete URL, including the auth cookie, before returning it.
        DebugLog.log("IfaceHandleFriendsTask", "kzw==", sb.toString());

        return sb.toString();
    }

}
