/*
 * Builds the "guess you like" request URL and parses the JSON response into card objects. The base
 * URL is a fixed interface address, unless the context is an Activity whose intent carries a
 * non-empty "base_url" extra. After that come a "?" if absent, the common parameters, and a fixed
 * first page of 21 items. Response handling is the same as in the check-more task: text before the
 * first "{" is dropped, the rest goes to UrlAppendCommonParamTool.paras and then to
 * JSonUtilCard.paras.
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

public class IfaceGetAlbumsForGuessULike extends BaseIfaceDataTask {
    private Hashtable<String, String> header = null;

    @Override
    protected Hashtable<String, String> getRequestHeader() {
        return this.header;
    }

    @Override
    protected String getUrl(Context mContext, Object... params) {
        StringBuffer sb = new StringBuffer(URLConstants.getIFACE2_URI_GuessULike());
        if (mContext instanceof Activity) {
            Intent intent = ((Activity) mContext).getIntent();
            // The extra replaces the default only when the intent exists, has the key and holds a
            // non-empty string; a non-Activity context always keeps the default.
            if (!(intent == null || !intent.hasExtra("base_url") || StringUtils.isEmpty(intent.getStringExtra("base_url")))) {
                sb = new StringBuffer(intent.getStringExtra("base_url"));
            }
        }
        // Only checks whether "?" is present, so a base that already has a query gets no extra
        // character here.
        if (!sb.toString().contains("?")) {
            sb.append("?");
        }
        UrlAppendCommonParamTool.appendCommonParams(sb, mContext);
        // Paging is fixed at page 1 with 21 items; no caller param changes it.
        sb.append("&");
        sb.append("pg_num");
        sb.append("=");
        sb.append("1");
        sb.append("&");
        sb.append("pg_size");
        sb.append("=");
        sb.append("21");
        // Also stored in the inherited requestUrl field, so the last built URL stays readable
        // after the call.
        this.requestUrl = sb.toString();
        DebugLog.log("BaseIfaceDataTask", "getUrl: ", this.requestUrl);
        return this.requestUrl;
    }

    @Override
    public Object paras(Context mContext, Object response) {
        if (!(response instanceof String)) {
            return null;
        }
        String xmlData = (String) response;
        int startIndex = xmlData.indexOf("{");
        // Only a positive brace index trims, so "x{...}" becomes "{...}", while input with no
        // brace is passed on as is.
        if (startIndex > 0) {
            xmlData = xmlData.substring(startIndex);
        }
        UrlAppendCommonParamTool.paras(mContext, xmlData);
        return JSonUtilCard.paras(mContext, xmlData);
    }

    @Override
    public void setRequestHeader(Hashtable<String, String> header) {
        this.header = header;
    }
}
