/*
 * Builds a paged top-list request and parses its response. getUrl needs two arguments, joined with
 * a dot into page_data. It starts from the top-list URL, or from a non-empty base_url extra on the
 * Activity's intent, makes sure there is a '?', then appends common parameters and a fixed first
 * page of 51 items. paras trims text before the first brace and returns the card parser's result,
 * or null for input that is not a String.
 */
package org.velreren.android.corejar.thread.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velreren.baselib.utils.StringUtils;

import java.util.Hashtable;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.JSonUtilCard;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class IfaceGetAlbumsForTop extends BaseIfaceDataTask {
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
        // Method code handed to the base task; IfaceGetAlbumsForTopic returns the same value.
        return 4208;
    }

    @Override
    protected String getUrl(android.content.Context ctx, java.lang.Object... paras) {
        // When isEmptyArray reports the arguments too short for two entries, an empty string is
        // returned instead of a request address.
        if (StringUtils.isEmptyArray(paras, 2)) {
            return "";
        }

        // For example, arguments 5 and 2 give page_data 5.2.
        String pageData = paras[0].toString() + "." + paras[1].toString();
        StringBuffer buffer = new StringBuffer(URLConstants.getIFACE2_URI_Top());
        // Only an Activity context carries an intent, so the base_url extra can replace the
        // default URL only when ctx is an Activity.
        if (ctx instanceof Activity) {
            Intent intent = ((Activity) ctx).getIntent();
            if (intent != null && intent.hasExtra("base_url")
                    && !StringUtils.isEmpty(intent.getStringExtra("base_url"))) {
                String base = intent.getStringExtra("base_url");
                buffer = new StringBuffer(base);
            }
        }
        // A '?' is added only if absent, so a base_url that already has a query keeps it and the
        // new parameters follow it.
        if (!buffer.toString().contains("?")) {
            buffer.append("?");
        }
        UrlAppendCommonParamTool.appendCommonParams(buffer, ctx);
        buffer.append("&");
        buffer.append("page_data");
        buffer.append("=");
        buffer.append(pageData);

        buffer.append("&");
        buffer.append("pg_num");
        buffer.append("=");
        buffer.append("1");

        buffer.append("&").append("pg_size").append("=").append("51");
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
