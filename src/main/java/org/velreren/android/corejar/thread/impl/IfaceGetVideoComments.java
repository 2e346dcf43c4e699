/*
 * Builds the address for fetching hot-sorted comments and hands the reply to the card JSON parser.
 * params[0] is sent as uid, and params[1] goes as either qitanid or tvid depending on the Boolean
 * in params[2]. The optional params[3] and params[4] pick the qitanid_res_type, and that choice
 * decides whether showType is added.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.JSonUtilCard;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.constants.player.PlayerConstants;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class IfaceGetVideoComments extends BaseIfaceDataTask {
    public IfaceGetVideoComments() {
    }

    protected int getMethod() {
        return 0;
    }

    protected String getUrl(Context ctx, Object... params) {
        // Needs three params; otherwise an empty string is returned.
        if(StringUtils.isEmptyArray(params, 3)) {
            return "";
        } else {
            StringBuffer requestUrl = new StringBuffer(URLConstants.getIFACE_Comments());
            requestUrl.append("?");
            requestUrl.append("key");
            requestUrl.append("=");
            requestUrl.append(AppConstants.param_mkey_phone);
            requestUrl.append("&");
            requestUrl.append("type");
            requestUrl.append("=");
            requestUrl.append("json");
            requestUrl.append("&");
            requestUrl.append("id");
            requestUrl.append("=");
            requestUrl.append(StringUtils.encoding(QyContext.getIMEI(ctx)));
            requestUrl.append("&");
            requestUrl.append("version");
            requestUrl.append("=");
            requestUrl.append(QyContext.getClientVersion(ctx));
            requestUrl.append("&");
            requestUrl.append("os");
            requestUrl.append("=");
            requestUrl.append(DeviceUtil.getOSVersionInfo());
            requestUrl.append("&");
            requestUrl.append("ua");
            requestUrl.append("=");
            requestUrl.append(StringUtils.encoding(DeviceUtil.getMobileModel()));
            requestUrl.append("&");
            requestUrl.append("network");
            requestUrl.append("=");
            // The network type is read from the app-wide context, not from ctx.
            requestUrl.append(NetWorkTypeUtils.getNetWorkType(QyContext.sAppContext));
            requestUrl.append("&");
            requestUrl.append("screen_status");
            requestUrl.append("=");
            // screen_status sends the ordinal of SCREEN_DEFAULT, so reordering that enum changes
            // the value sent.
            requestUrl.append(PlayerConstants.SCREEN_STATUS.SCREEN_DEFAULT.ordinal());
            requestUrl.append("&");
            requestUrl.append("uid");
            requestUrl.append("=");
            requestUrl.append(params[0]);
            requestUrl.append("&");
            requestUrl.append("qitan_comment_type");
            requestUrl.append("=");
            requestUrl.append(8);
            requestUrl.append("&");
            requestUrl.append("sort");
            requestUrl.append("=");
            requestUrl.append("hot");
            requestUrl.append("&");
            requestUrl.append("qyid");
            requestUrl.append("=");
            requestUrl.append(QyContext.getQiyiId(ctx));
            // params[2] must be a Boolean: true selects the qitanid branch and false the tvid
            // branch.
            if(((Boolean)params[2]).booleanValue()) {
                requestUrl.append("&");
                requestUrl.append("qitanid");
                requestUrl.append("=");
                requestUrl.append(params[1]);
                // When a fifth param exists, it is sent as the res type and the address is
                // returned at once, without showType and regardless of params[3].
                if(!StringUtils.isEmptyArray(params, 5)) {
                    requestUrl.append("&");
                    requestUrl.append("qitanid_res_type");
                    requestUrl.append("=");
                    requestUrl.append(params[4]);
                    DebugLog.log("BaseIfaceDataTask", new Object[]{requestUrl.toString()});
                    return requestUrl.toString();
                }

                // With no fifth param, a true Boolean in params[3] sends res type 6 with page_size
                // 100 and again returns without showType.
                if(!StringUtils.isEmptyArray(params, 4) && ((Boolean)params[3]).booleanValue()) {
                    requestUrl.append("&");
                    requestUrl.append("qitanid_res_type");
                    requestUrl.append("=");
                    requestUrl.append(6);
                    requestUrl.append("&");
                    requestUrl.append("page_size");
                    requestUrl.append("=");
                    requestUrl.append(100);
                    DebugLog.log("BaseIfaceDataTask", new Object[]{requestUrl.toString()});
                    return requestUrl.toString();
                }

                // The default qitanid case sends res type 5 and then falls through to showType.
                requestUrl.append("&");
                requestUrl.append("qitanid_res_type");
                requestUrl.append("=");
                requestUrl.append(5);
            } else {
                requestUrl.append("&");
                requestUrl.append("tvid");
                requestUrl.append("=");
                requestUrl.append(params[1]);
            }

            // Only the res-type-5 and tvid paths reach showType=1.
            requestUrl.append("&");
            requestUrl.append("showType");
            requestUrl.append("=");
            requestUrl.append("1");
            DebugLog.log("BaseIfaceDataTask", new Object[]{requestUrl.toString()});
            return requestUrl.toString();
        }
    }

    public Object paras(Context ctx, Object object) {
        // Non-String input gives null. A prefix before '{' is cut only when the brace is past
        // index 0, and the text then goes to the common-param tool before JSonUtilCard parses it.
        if(!(object instanceof String)) {
            return null;
        } else {
            String result = (String)object;
            int contentIndex = result.indexOf("{");
            if(contentIndex > 0) {
                result = result.substring(contentIndex);
            }
            object = result;
            UrlAppendCommonParamTool.paras(ctx, object);
            return JSonUtilCard.paras(ctx, object);
        }
    }
}
