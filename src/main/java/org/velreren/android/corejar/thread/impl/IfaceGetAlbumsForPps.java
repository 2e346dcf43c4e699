/*
 * Builds the category-listing request URL and parses the response text, as a BaseIfaceDataTask
 * subclass. getUrl reads up to four optional string arguments (category id, s value, filter, cc
 * value) and falls back to defaults or to the stored PPS_IP_MESSAGE preference. It then appends
 * device, client and screen fields in a fixed order and stores the result in the inherited
 * requestUrl. paras cuts any text before the first brace, hands the JSON to
 * UrlAppendCommonParamTool.paras and returns what JSonUtilCard.paras builds.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.Hashtable;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.JSonUtilCard;
import org.velreren.android.corejar.utils.PlayerVideoLib;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.DevHdHelper;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class IfaceGetAlbumsForPps extends BaseIfaceDataTask {
    /**
     * Sent as the size parameter on every request; the caller cannot change it.
     */
    private static final int MAX_COUNT = 3000;
    /**
     * Stays null until setRequestHeader runs; it holds the reference passed in, and
     * getRequestHeader hands that same reference back.
     */
    private Hashtable<String, String> header = null;

    @Override
    public void setRequestHeader(Hashtable<String, String> mHeaders) {
        header = mHeaders;
    }

    @Override
    protected Hashtable<String, String> getRequestHeader() {
        return header;
    }

    /**
     * Asks the player module for data with request code 203 and keeps it only when it is a String.
     * Any other result, including null, gives an empty string, and getUrl then leaves out the core
     * parameter.
     */
    private String getCoreParams() {
        Object data = ModuleManager.getInstance().getPlayerModule().getDataFromModule(
                PlayerExBean.obtain(203));

        if (data instanceof String) {
            return (String) data;

        }
        return "";
    }
    /**
     * Same lookup as getCoreParams but with code 202. getUrl appends its result as v_m on every
     * call, unlike core, which is skipped when empty.
     */
    protected static String getCupidVersion() {
        Object data = ModuleManager.getInstance().getPlayerModule()
                .getDataFromModule(PlayerExBean.obtain(202));

        if (data instanceof String) {
            return (String) data;

        }
        return "";
    }

    @Override
    protected String getUrl(Context ctx, Object... paras) {
        // Defaults used when the matching argument is absent or is not a String: pps_cid becomes
        // -1, s is left out, and filter is three commas.
        String ppsCid = "-1";
        String cSetString = "";
        String appKeyFilter = ",,,";
        String ppsIpMessage;
        // Each slot is checked with isEmptyArray for the count it needs plus an instanceof test,
        // so a non-String value such as an Integer falls back to the default instead of failing
        // the cast.
        if (!StringUtils.isEmptyArray(paras, 1) && paras[0] != null
                && paras[0] instanceof String) {
            ppsCid = (String) paras[0];
        }
        if (!StringUtils.isEmptyArray(paras, 2) && paras[1] != null
                && paras[1] instanceof String) {
            cSetString = (String) paras[1];
        }
        if (!StringUtils.isEmptyArray(paras, 3) && paras[2] != null
                && paras[2] instanceof String) {
            appKeyFilter = (String) paras[2];
        }
        // Only the cc value has a stored fallback: without a fourth argument it comes from the
        // PPS_IP_MESSAGE shared preference, and an empty stored value drops cc from the URL.
        if (!StringUtils.isEmptyArray(paras, 4) && paras[3] != null
                && paras[3] instanceof String) {
            ppsIpMessage = (String) paras[3];
        } else {
            ppsIpMessage = SharedPreferencesFactory.get(ctx, "PPS_IP_MESSAGE", "");
        }

        // Parameters are appended in a fixed order. Only device_id, ua and v_m are URL-encoded
        // here; the other values are appended exactly as returned.
        StringBuffer buf = new StringBuffer(URLConstants.getIFACE2_CategoryPps());
        buf.append("?");

        buf.append("key");
        buf.append("=");
        buf.append(AppConstants.param_mkey_phone);

        buf.append("&");
        buf.append("device_id");
        buf.append("=");
        buf.append(StringUtils.encoding(QyContext.getIMEI(ctx)));

        buf.append("&");
        buf.append("network");
        buf.append("=");
        buf.append(NetWorkTypeUtils.getNetWorkType(ctx));

        buf.append("&");
        buf.append("ua");
        buf.append("=");
        buf.append(StringUtils.encoding(DeviceUtil.getMobileModel()));

        buf.append("&");
        buf.append("os");
        buf.append("=");
        buf.append(DeviceUtil.getOSVersionInfo());

        buf.append("&");
        buf.append("version");
        buf.append("=");
        buf.append(QyContext.getClientVersion(ctx));

        buf.append("&");
        buf.append("pps_cid");
        buf.append("=");
        buf.append(ppsCid);

        buf.append("&");
        buf.append("category_id");
        buf.append("=");
        buf.append("0");

        buf.append("&");
        buf.append("api");
        buf.append("=");
        buf.append(PlayerVideoLib.getServerApi());

        buf.append("&");
        buf.append("pcat");
        buf.append("=");
        buf.append(2);

        buf.append("&");
        buf.append("platform");
        buf.append("=");
        buf.append("GPhone");

        buf.append("&");
        // udid and openudid both carry the same OpenUDID value.
        buf.append("udid");
        buf.append("=");
        buf.append(QyContext.getOpenUDID(ctx));

        buf.append("&");
        buf.append("openudid");
        buf.append("=");
        buf.append(QyContext.getOpenUDID(ctx));

        buf.append("&");
        buf.append("uniqid");
        buf.append("=");
        buf.append(QyContext.getEncodedMacAddress(ctx));

        buf.append("&");
        buf.append("size");
        buf.append("=");
        buf.append(MAX_COUNT);

        buf.append("&");
        buf.append("cpu");
        buf.append("=");
        buf.append(DevHdHelper.getCpuClock());

        // The optional s, filter, core and cc parameters are appended only when non-empty. filter
        // keeps its ',,,' default unless the caller passes an empty string.
        if (!StringUtils.isEmpty(cSetString)) {
            buf.append("&");
            buf.append("s");
            buf.append("=");
            buf.append(cSetString);
        }

        if (!StringUtils.isEmpty(appKeyFilter)) {
            buf.append("&");
            buf.append("filter");
            buf.append("=");
            buf.append(appKeyFilter);
        }

        String coreparams = getCoreParams();
        if (!TextUtils.isEmpty(coreparams)) {
            buf.append("&");
            buf.append("core");
            buf.append("=");
            buf.append(coreparams);
        }
        if (!StringUtils.isEmpty(ppsIpMessage)) {
            buf.append("&");
            buf.append("cc");
            buf.append("=");
            buf.append(ppsIpMessage);
        }
        buf.append("&");
        buf.append("qyid");
        buf.append("=");
        buf.append(QyContext.getQiyiId(ctx));

        // Each '*' in the resolution string becomes a comma, so 1080*1920 is sent as 1080,1920.
        // getResolution is called with null here, not with ctx.
        buf.append("&").append("screen_res").append("=")
                .append(QyContext.getResolution(null).replace("*", ","))
                .append("&").append("screen_dpi").append("=")
                .append(ScreenTool.getScreenDpi(ctx.getApplicationContext()));
        buf.append("&v_m=" + StringUtils.encoding(getCupidVersion()));

        // Stored in the inherited requestUrl field as well as returned.
        requestUrl = buf.toString();

        DebugLog.log("BaseIfaceDataTask", "getUrl", requestUrl);
        return requestUrl;
    }

    @Override
    public Object paras(Context ctx, Object paras) {
        // Any response that is not a String gives null, so callers must handle a null result.
        if (!(paras instanceof String)) {
            return null;
        }

        String datas = (String) paras;
        // 从首个"{"开始截取
        int index = datas.indexOf("{");
        // The index > 0 test trims only when text comes before the first brace. An index of 0
        // means the text already starts with the brace, and -1 (no brace) keeps the whole string.
        // For example, abc{...} becomes {...}.
        if (index > 0) {
            datas = datas.substring(index);
        }
        // UrlAppendCommonParamTool.paras sees the trimmed text before the card parser builds the
        // returned object.
        UrlAppendCommonParamTool.paras(ctx, datas);
        return JSonUtilCard.paras(ctx, datas);
    }


}
