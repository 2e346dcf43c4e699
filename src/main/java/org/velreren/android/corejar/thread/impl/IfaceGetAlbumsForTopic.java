/*
 * Builds the broad-list request URL and parses its response. getUrl needs at least one argument,
 * the page_data value, and reads fromtype and fromsubtype from the optional second and third
 * slots, with defaults of 19 and 0. Those two, plus the prev_page and prev_card intent extras, are
 * appended only when ctx is an Activity with an intent. With any other context, only page_data and
 * the common parameters are sent. paras trims text before the first brace and returns the card
 * parser's result.
 */
package org.velreren.android.corejar.thread.impl;

import android.app.Activity;
import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.util.Hashtable;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.JSonUtilCard;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class IfaceGetAlbumsForTopic extends BaseIfaceDataTask {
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
        return 4208;
    }

    @Override
    protected String getUrl(android.content.Context ctx, java.lang.Object... paras) {
        // An empty argument list gives an empty URL instead of a request.
        if (StringUtils.isEmptyArray(paras, 1)) {
            return "";
        }
        String pageData;
        // A null first argument still sends page_data, just with an empty value.
        if (null == paras[0]) {
            pageData = "";
        } else {
            pageData = paras[0].toString();
        }
        // Common parameters follow the base URL directly with no '?' added, and page_data is then
        // joined with '&'.
        StringBuffer buffer = new StringBuffer(URLConstants.getIFACE2_URI_BroadList());
        UrlAppendCommonParamTool.appendCommonParams(buffer, ctx);
        buffer.append("&");
        buffer.append("page_data");
        buffer.append("=");
        buffer.append(pageData);

        String fromtype = "19";
        String fromsubtype = "0";
        // Each optional slot is read only when the array is long enough and the element is
        // non-null. For example, arguments ("p", null, 3) keep fromtype 19 and set fromsubtype to
        // 3.
        if (!StringUtils.isEmptyArray(paras, 2)) {
            if (null != paras[1]) {
                fromtype = paras[1].toString();
            }
        }
        if (!StringUtils.isEmptyArray(paras, 3)) {
            if (null != paras[2]) {
                fromsubtype = paras[2].toString();
            }
        }

        if (ctx instanceof Activity) {
            Activity activity = (Activity) (ctx);
            if (null != activity.getIntent()) {
                buffer.append("&");
                buffer.append("fromtype");
                buffer.append("=");
                buffer.append(fromtype);

                buffer.append("&");
                buffer.append("fromsubtype");
                buffer.append("=");
                buffer.append(fromsubtype);

                buffer.append("&");
                buffer.append("prev_page");
                buffer.append("=");
                // getStringExtra returns null for an absent extra, and StringBuffer.append writes
                // that as the text null.
                buffer.append(activity.getIntent().getStringExtra("prev_page"));

                buffer.append("&");
                buffer.append("prev_card");
                buffer.append("=");
                buffer.append(activity.getIntent().getStringExtra("prev_card"));
            }
        }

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
