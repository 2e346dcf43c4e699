/*
 * Fetches card data from a URL the caller passes as params[0], then parses the JSON response into
 * card objects. getUrl takes that base, makes sure it has a "?", and appends common parameters in
 * mode 3. paras trims any text before the first "{" and feeds the result to
 * UrlAppendCommonParamTool.paras and then to JSonUtilCard.paras. A header set through
 * setRequestHeader is returned unchanged by getRequestHeader.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.util.Hashtable;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.JSonUtilCard;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class IfaceGetAlbumsForCheckMore extends BaseIfaceDataTask {
    /**
     * Stays null until setRequestHeader is called.
     */
    private Hashtable<String, String> header = null;

    @Override
    protected Hashtable<String, String> getRequestHeader() {
        return this.header;
    }

    @Override
    public String getUrl(Context context, Object... params) {
        StringBuffer sb = getUrlWithNoCommonParams(context, params);
        UrlAppendCommonParamTool.appendCommonParams(sb, context, 3);
        DebugLog.log("BaseIfaceDataTask", sb.toString());
        return sb.toString();
    }

    public StringBuffer getUrlWithNoCommonParams(Context context, Object... params) {
        return getUrlWithNoCommonParamsStatic(context, params);
    }

    /**
     * Static, so the base-URL step can be reused without an instance. A base of "host/path"
     * becomes "host/path?".
     */
    public static StringBuffer getUrlWithNoCommonParamsStatic(Context context, Object... params) {
        String baseUrlStr;
        // A missing or non-String first param leaves the base empty, so the URL starts as just
        // "?".
        if (!StringUtils.isEmptyArray(params) && (params[0] instanceof String)) {
            baseUrlStr = (String) params[0];
        } else {
            baseUrlStr = "";
        }
        if (!baseUrlStr.contains("?")) {
            baseUrlStr = baseUrlStr + "?";
        }
        return new StringBuffer(baseUrlStr);
    }

    @Override
    public Object paras(Context context, Object response) {
        if (!(response instanceof String)) {
            return null;
        }
        String xmlData = (String) response;
        int startIndex = xmlData.indexOf("{");
        // Trimming happens only for a positive index. For example, "abc{...}" becomes "{...}",
        // while text with no brace (-1) or text starting with one (0) passes through unchanged.
        if (startIndex > 0) {
            xmlData = xmlData.substring(startIndex);
        }
        // Runs before card parsing on the same trimmed text, and its return value is ignored.
        UrlAppendCommonParamTool.paras(context, xmlData);
        return JSonUtilCard.paras(context, xmlData);
    }

    @Override
    public void setRequestHeader(Hashtable<String, String> header) {
        this.header = header;
    }
}
