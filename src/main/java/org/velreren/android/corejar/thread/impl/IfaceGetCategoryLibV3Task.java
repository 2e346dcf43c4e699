/*
 * Static URL builders for category-library and vip card requests, on top of
 * IfaceGetAlbumsForCheckMore. buildUrlWithoutCommon reads up to fourteen positional string slots
 * and puts each usable one into an ordered map under its query name. It then merges them into the
 * base URL through StringUtils.appendOrReplaceUrlParameter. buildVipUrl appends caller pairs not
 * yet in the URL plus secure_p, and adds the common parameters only when addEcommerceAuto is
 * false.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.context.utils.UrlAppendCommonParamTool;

public class IfaceGetCategoryLibV3Task extends IfaceGetAlbumsForCheckMore {

    // 为非空url拼接公共参数
    public static String appendCommonParams(Context context, String url) {
        String temp = url;
        if (!TextUtils.isEmpty(url)) {
            StringBuffer buffer = new StringBuffer(url);
            UrlAppendCommonParamTool.appendCommonParams(buffer, context, 3);
            temp = buffer.toString();
        }
        return temp;
    }

    private static String buildUrlWithoutCommon(Context context, String[] paras) {
        String defaultUrl = "http://cards.example/views_category/3.0/category_lib?card_v=3.0";
        // Slot 0 is the base URL. When it is empty the built-in default is used, and a '?' is
        // added if the URL has none.
        String url = StringUtils.getStringFromParas(paras, 0);
        if (StringUtils.isEmpty(url)) {
            url = defaultUrl;
        }
        if (!url.contains("?")) {
            url = url + "?";
        }
        String page_st = StringUtils.getStringFromParas(paras, 1);
        String sdata = StringUtils.getStringFromParas(paras, 2);
        String pgnum = StringUtils.getStringFromParas(paras, 3);
        String pgsize = StringUtils.getStringFromParas(paras, 4);
        // filter alone is read with getStringFromParasNew and added whenever it is non-null, so an
        // empty filter is still sent. Every other slot is added only when non-empty.
        String filter = StringUtils.getStringFromParasNew(paras, 5);
        String source = StringUtils.getStringFromParas(paras, 6);
        String hideViptag = StringUtils.getStringFromParas(paras, 7);
        String fromtype = StringUtils.getStringFromParas(paras, 8);
        String fromsubtype = StringUtils.getStringFromParas(paras, 9);
        String meta = StringUtils.getStringFromParas(paras, 10);
        String showType = StringUtils.getStringFromParas(paras, 11);
        String subshowType = StringUtils.getStringFromParas(paras, 12);
        String block = StringUtils.getStringFromParas(paras, 13);
        // A LinkedHashMap keeps insertion order, so parameters are merged in the order of the put
        // calls below, not in slot order.
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        if (!StringUtils.isEmpty(page_st)) {
            paramsMap.put("page_st", page_st);
        }
        if (filter != null) {
            paramsMap.put("filter", filter);
        }
        if (!StringUtils.isEmpty(sdata)) {
            paramsMap.put("s", sdata);
        }
        if (!StringUtils.isEmpty(hideViptag)) {
            paramsMap.put("hide_vip_tag", hideViptag);
        }
        if (!StringUtils.isEmpty(source)) {
            paramsMap.put("source", source);
        }
        if (!StringUtils.isEmpty(pgnum)) {
            paramsMap.put("pg_num", pgnum);
        }
        if (!StringUtils.isEmpty(fromtype)) {
            paramsMap.put("from_type", fromtype);
        }
        if (!StringUtils.isEmpty(fromsubtype)) {
            paramsMap.put("from_subtype", fromsubtype);
        }
        if (!StringUtils.isEmpty(meta)) {
            paramsMap.put("meta", meta);
        }
        if (!StringUtils.isEmpty(showType)) {
            paramsMap.put("show_type", showType);
        }
        if (!StringUtils.isEmpty(subshowType)) {
            paramsMap.put("subshow_type", subshowType);
        }
        if (!StringUtils.isEmpty(block)) {
            paramsMap.put("block", block);
        }
        // page_st is sent twice, as page_st and as from_cid. For example, slots [url, "7"] add
        // page_st=7, from_cid=7 and secure_p.
        if (!StringUtils.isEmpty(page_st)) {
            paramsMap.put("from_cid", page_st);
        }
        if (!StringUtils.isEmpty(pgsize)) {
            paramsMap.put("pg_size", pgsize);
        }
        // secure_p is put on every call, whatever the slots hold.
        paramsMap.put("secure_p", "GPhone");

        return StringUtils.appendOrReplaceUrlParameter(url, paramsMap);
    }

    /**
     * Public entry point to buildUrlWithoutCommon; despite the class offering appendCommonParams,
     * no common parameters are added here.
     */
    public static String buildUrlWithoutCommonParams(Context context, String[] paras) {
        return buildUrlWithoutCommon(context, paras);
    }

    /**
     * Caller pairs are added in map iteration order. Null entries, empty keys or values, and keys
     * already present as ?key= or &key= are skipped. For example, a?x=1 with {x:2, y:3} gains only
     * &y=3. secure_p is added unless that text appears anywhere in the URL, and common parameters
     * (mode 3) are appended only when addEcommerceAuto is false.
     */
    public static String buildVipUrl(Context context, String url, Map<String, String> keyAndValues, boolean addEcommerceAuto) {
        StringBuffer buffer = new StringBuffer(url);

        // The '?' is ensured first so the '&' appends below form a query. A URL ending in '?'
        // therefore gets '?&key=value' for its first pair.
        if (!buffer.toString().contains("?")) {
            buffer.append("?");
        }
        if (keyAndValues != null) {
            Iterator<Map.Entry<String, String>> it = keyAndValues.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> obj = it.next();
                if (obj == null) {
                    continue;
                }
                String key = obj.getKey();
                String vaule = obj.getValue();
                if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(vaule)) {
                    if (!buffer.toString().contains("&" + key + "=") && !buffer.toString().contains("?" + key + "=")) {
                        buffer.append("&");
                        buffer.append(key);
                        buffer.append("=");
                        buffer.append(vaule);
                    }
                }
            }
        }
        if (!buffer.toString().contains("secure_p")) {
            buffer.append("&");
            buffer.append("secure_p");
            buffer.append("=");
            buffer.append("GPhone");
        }
        if (!addEcommerceAuto) {
            UrlAppendCommonParamTool.appendCommonParams(buffer, context, 3);
        }
        return buffer.toString();
    }

}
