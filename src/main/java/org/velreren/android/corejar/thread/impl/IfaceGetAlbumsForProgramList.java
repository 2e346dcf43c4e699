/*
 * Fetches a program list. getUrl ignores its arguments: it takes the program-list base URL, lets
 * UrlAppendCommonParamTool append the common parameters and records the result in requestUrl.
 * paras trims any text before the first brace, passes it to UrlAppendCommonParamTool.paras, then
 * returns the JSonUtilCard result; input that is not a String gives null.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.Hashtable;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.JSonUtilCard;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class IfaceGetAlbumsForProgramList extends BaseIfaceDataTask {
    private Hashtable<String, String> header = null;

    @Override
    public void setRequestHeader(Hashtable<String, String> mHeaders) {
        header = mHeaders;
    }

    @Override
    protected Hashtable<String, String> getRequestHeader() {
        return header;
    }

    @Override
    protected int getMethod() {
        // Returns 0 as this task's method code to the base task.
        return 0;
    }

    @Override
    protected String getUrl(android.content.Context ctx, java.lang.Object... paras) {
        // No '?' is added before the common parameters here, unlike IfaceGetAlbumsForTop.
        StringBuffer buffer = new StringBuffer(URLConstants.getIFACE2_URI_ProgramList());
        UrlAppendCommonParamTool.appendCommonParams(buffer, ctx);
        requestUrl = buffer.toString();
        DebugLog.log("BaseIfaceDataTask", "getUrl: ", requestUrl);
        return requestUrl;
    };

    @Override
    public Object paras(Context ctx, Object paras) {
        if (!(paras instanceof String)) {
            return null;
        }
        String datas = (String) paras;
        // 从首个"{"开始截取
        int index = datas.indexOf("{");
        if (index > 0) {
            datas = datas.substring(index);
        }
        UrlAppendCommonParamTool.paras(ctx, datas);
        return JSonUtilCard.paras(ctx, datas);
    };
}
