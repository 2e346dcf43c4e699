/*
 * Exposes the web container's remote switches, which live in the multi-process
 * ConsistencyDataUtils store, to a debugging tool, and forwards page data to that tool.
 * getWebViewSwitchValues reads each switch key and adds the in-memory Chrome debug flag, producing
 * a JSON array of name/value objects; setWebViewSwitchValue writes a key back to the same store.
 * setEnabled toggles WebView content debugging and records the result in the static flag that
 * isEnabled returns. The send methods wrap their arguments in a one-element JSON array and pass it
 * to the QYWebDebugTools singleton, but only while it reports a connection; otherwise the data is
 * dropped.
 */
package com.iqiyi.webcontainer.conf;

import android.os.Build;
import android.webkit.WebView;

import com.velreren.baselib.utils.JsonUtil;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;
import org.velreren.context.QyContext;

public class QYWebRemoteDebug {
    public static final String APP_WHITE_LIST = " APP_WHITE_LIST";
    public static final String CONVERTNATIVEVIDEO = "_NC_WEB_CONVERT_NATIVE_VIDEO";
    public static final String ENABLEH5OFFLINE = "ENABLE_H5_OFFLINE";
    public static final String ENABLEHTMLREPLACE = "ENABLE_HTML_REPLACE";
    public static final String INSIDEAPPSTORE = "_NC_INSIDE_APPSTORE";
    public static final String JSBRIDGE_LIST = "JSBRIDGE_LIST";
    public static final String NATIVEAPIWHITELIST = "_NC_NATIVE_API_WHITE_LIST";
    public static final String NEWWEBLOADURLLIST = "_NC_WEB_LOAD_URL_LIST";
    public static final String WEBOFFLINE = "_NC_WEB_OFFLINE";
    public static final String WEBOFFLINEWHITELIST = "_NC_WEB_OFFLINE_WHILE_LIST";
    public static final String WEBWAKEWHITELIST = "_NC_WEB_WAKE_WHILE_LIST";
    public static final String WEBWHITELIST = "_NC_WEB_WHITE_LIST";
    private static boolean isEnabled = false;
    private static JSONObject jssdkJSONObjectValue;
    final String boolTypeName;
    final String numberTypeName;

    public QYWebRemoteDebug() {
        this.boolTypeName = "bool";
        this.numberTypeName = "number";
    }

    public static String getWebViewSwitchValues() {
        JSONArray jsonArray = new JSONArray();
        // Each entry is built from a parallel list of field names and values, so the output has
        // the form {"name": key, "value": stored}. A key that has never been written comes out
        // with the default "" rather than being omitted.
        jsonArray.put(JsonUtil.createJsonWithAfferentValue(Arrays.asList("name", "value"), Arrays.asList(APP_WHITE_LIST, ConsistencyDataUtils.getValueSync(QyContext.sAppContext, APP_WHITE_LIST, ""))));
        jsonArray.put(JsonUtil.createJsonWithAfferentValue(Arrays.asList("name", "value"), Arrays.asList(CONVERTNATIVEVIDEO, ConsistencyDataUtils.getValueSync(QyContext.sAppContext, CONVERTNATIVEVIDEO, ""))));
        jsonArray.put(JsonUtil.createJsonWithAfferentValue(Arrays.asList("name", "value"), Arrays.asList(WEBOFFLINE, ConsistencyDataUtils.getValueSync(QyContext.sAppContext, WEBOFFLINE, ""))));
        jsonArray.put(JsonUtil.createJsonWithAfferentValue(Arrays.asList("name", "value"), Arrays.asList(INSIDEAPPSTORE, ConsistencyDataUtils.getValueSync(QyContext.sAppContext, INSIDEAPPSTORE, ""))));
        jsonArray.put(JsonUtil.createJsonWithAfferentValue(Arrays.asList("name", "value"), Arrays.asList(WEBWAKEWHITELIST, ConsistencyDataUtils.getValueSync(QyContext.sAppContext, WEBWAKEWHITELIST, ""))));
        jsonArray.put(JsonUtil.createJsonWithAfferentValue(Arrays.asList("name", "value"), Arrays.asList(NATIVEAPIWHITELIST, ConsistencyDataUtils.getValueSync(QyContext.sAppContext, NATIVEAPIWHITELIST, ""))));
        jsonArray.put(JsonUtil.createJsonWithAfferentValue(Arrays.asList("name", "value"), Arrays.asList(WEBWHITELIST, ConsistencyDataUtils.getValueSync(QyContext.sAppContext, WEBWHITELIST, ""))));
        jsonArray.put(JsonUtil.createJsonWithAfferentValue(Arrays.asList("name", "value"), Arrays.asList(WEBOFFLINEWHITELIST, ConsistencyDataUtils.getValueSync(QyContext.sAppContext, WEBOFFLINEWHITELIST, ""))));
        jsonArray.put(JsonUtil.createJsonWithAfferentValue(Arrays.asList("name", "value"), Arrays.asList(NEWWEBLOADURLLIST, ConsistencyDataUtils.getValueSync(QyContext.sAppContext, NEWWEBLOADURLLIST, ""))));
        // This entry is not read from the store: it reports this process's static flag, which
        // starts false and changes only through setEnabled.
        jsonArray.put(JsonUtil.createJsonWithAfferentValue(Arrays.asList("name", "value"), Arrays.asList(new Serializable[]{"enableChromeDebug", Boolean.valueOf(isEnabled())})));
        return jsonArray.toString();
    }

    public static boolean isEnabled() {
        return isEnabled;
    }

    /**
     * The payload is a one-element array holding {name, type, value}; nothing is queued while
     * disconnected, so values sent before a connection are lost.
     */
    public static void sendJSSdkValue2DebugTool(String name, int type, String value) {
        if (QYWebDebugTools.getInstance().isConnected()) {
            QYWebDebugTools.getInstance().onSendWebPageInfo(new JSONArray().put(JsonUtil.createJsonWithAfferentValue(Arrays.asList("name", "type", "value"), Arrays.asList(new Serializable[]{name, Integer.valueOf(type), value}))).toString());
        }
    }

    /**
     * Uses the onSendURL channel rather than onSendWebPageInfo, and the object carries only a
     * "value" field.
     */
    public static void sendURL2DebugTool(String url) {
        if (QYWebDebugTools.getInstance().isConnected()) {
            QYWebDebugTools.getInstance().onSendURL(new JSONArray().put(JsonUtil.createJsonWithAfferentValue(Arrays.asList("value"), Arrays.asList(url))).toString());
        }
    }

    public static void sendWebPageSomeInfo2DebugTool(String name, String value) {
        if (QYWebDebugTools.getInstance().isConnected()) {
            QYWebDebugTools.getInstance().onSendWebPageInfo(new JSONArray().put(JsonUtil.createJsonWithAfferentValue(Arrays.asList("name", "value"), Arrays.asList(name, value))).toString());
        }
    }

    /**
     * Below KITKAT the static flag is left unchanged and false is returned. Otherwise
     * WebView.setWebContentsDebuggingEnabled applies to every WebView in the process, and the
     * requested value is both stored and returned.
     */
    public static boolean setEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        WebView.setWebContentsDebuggingEnabled(enabled);
        isEnabled = enabled;
        return enabled;
    }

    /**
     * Writes through the same store and keys that getWebViewSwitchValues and the delegate's list
     * checks read, so a change is seen by their next read.
     */
    public static void setWebViewSwitchValue(String key, String value) {
        ConsistencyDataUtils.setValue(QyContext.sAppContext, key, value);
    }
}
