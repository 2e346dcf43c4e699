package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * Asks for the state of a cut video task made by {@link CreateCutVideoTaskRequest}.
 * The only argument is the task id; without one no URL is built.
 */
public class QueryCutVideoTaskStatusRequest extends PlayerRequestImpl {

    private static final String URL = "http://iface2.cutvideo.example/video/3.0/v_cut_query";

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        if (params == null || params.length == 0 || params[0] == null) {
            return "";
        }
        String taskId = String.valueOf(params[0]);
        if (StringUtils.isEmpty(taskId)) {
            return "";
        }
        StringBuffer sb = new StringBuffer(URL);
        UrlAppendCommonParamTool.appendCommonParams(sb, context, 3);
        sb.append('&').append("task_id").append('=').append(taskId);
        String url = sb.toString();
        DebugLog.i("QueryCutVideoTaskStatusRequest", "query cut video task URL = ", url);
        return url;
    }

    /** Same capture security header as the create request. */
    @Override
    public Map getRequestHeader() {
        return Utility.getCaptureSecurityHeader(PlayerGlobalStatus.playerGlobalContext);
    }
}
