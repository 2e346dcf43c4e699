/*
 * Builds the education-plan request URL from the interface address and the common parameters. It
 * adds album_id from the first argument and page_st=live when the second argument is 3.
 */
package org.teldetix.video.request.task;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class IfaceEducationPlanRequest extends PlayerRequestImpl<String> {

    public IfaceEducationPlanRequest() {
        setGenericType(String.class);
    }
    @Override
    public String buildRequestUrl(Context context, Object... params) {
        StringBuffer educationPlanUrl = new StringBuffer(URLConstants.getEducationPlanInterface());
        UrlAppendCommonParamTool.appendCommonParams(educationPlanUrl, context, 3);
        // With no arguments, only the base address and common parameters are returned; params[0]
        // is appended as album_id whatever its type.
        if(!StringUtils.isEmptyArray(params, 1)) {
            educationPlanUrl.append('&');
            educationPlanUrl.append("album_id").append('=').append(params[0]);
            // The second argument is cast to int, so it must be an Integer; for example, (id, 3)
            // adds page_st=live and (id, 1) does not.
            if(params.length >= 2 && (int)params[1] == 3) {
                educationPlanUrl.append('&');
                educationPlanUrl.append("page_st").append('=').append("live");
            }
        }
        DebugLog.d("IfaceEducationPlanRequest", "education plan url = " + educationPlanUrl);
        return educationPlanUrl.toString();
    }
}
