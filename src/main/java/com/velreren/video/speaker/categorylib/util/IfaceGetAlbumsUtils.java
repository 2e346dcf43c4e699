/*
 * Builds request URLs for category-library and related pages. A base URL comes from a positional
 * array or from varargs, and the code makes sure it contains '?'. Query parameters are then
 * appended as '&key=value' pairs. Some paths also add the shared common parameters through
 * CommonParamsUtils, in mode 3 or 31. buildCategoryLibBaseUrl and buildVipCategoryLibUrl both add
 * secure_p=GPhone, while buildMyOrderUrl and buildUrlWithCommonParams start from
 * getUrlWithNoCommonParamsStatic. All methods are static and keep no state.
 */
package com.velreren.video.speaker.categorylib.util;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.corejar.thread.IParamName;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.CommonParamsUtils;

public class IfaceGetAlbumsUtils implements IParamName {

    /**
     * Delegates to CommonParamsUtils with the caller's mode; callers in this class ignore the
     * return value and read reqUrl afterwards.
     */
    public static StringBuffer appendCommonParams(StringBuffer reqUrl, Context context, int paramMode) {
        return CommonParamsUtils.appendCommonParams(reqUrl, context, paramMode);
    }

    /**
     * Reads up to fifteen positional slots. Slot 0 is the URL and slot 1 the cid, sent both as
     * page_st and from_cid. The rest are 2 s, 3 page number, 4 page size, 5 filter, 6 source, 7
     * hide_vip_tag, 8 and 9 from type and subtype, 10 meta, 11 show type, 12 subshow type, 13
     * block and 14 smart tag. A missing or empty URL falls back to the fixed default below.
     */
    public static String buildCategoryLibBaseUrl(Context context, String... categoryLibArray) {
        String url = StringUtils.getArrayElement(categoryLibArray, 0);
        if (StringUtils.isEmpty(url)) {
            url = "http://cards.iqiyi.com/views_category/3.0/category_lib?card_v=3.0";
        }
        if (!url.contains("?")) {
            url += "?";
        }
        String from_cid = StringUtils.getArrayElement(categoryLibArray, 1);
        String s = StringUtils.getArrayElement(categoryLibArray, 2);
        String pgNum = StringUtils.getArrayElement(categoryLibArray, 3);
        String pgSize = StringUtils.getArrayElement(categoryLibArray, 4);
        // Unlike the other slots, order uses the OrNull getter and is tested against null rather
        // than emptiness, so any non-null value, even an empty one, is sent as filter.
        String order = StringUtils.getArrayElementOrNull(categoryLibArray, 5);
        String source = StringUtils.getArrayElement(categoryLibArray, 6);
        String vipTag = StringUtils.getArrayElement(categoryLibArray, 7);
        String sFrom_type = StringUtils.getArrayElement(categoryLibArray, 8);
        String sFrom_subtype = StringUtils.getArrayElement(categoryLibArray, 9);
        String meta = StringUtils.getArrayElement(categoryLibArray, 10);
        String show_type = StringUtils.getArrayElement(categoryLibArray, 11);
        String subshow = StringUtils.getArrayElement(categoryLibArray, 12);
        String block = StringUtils.getArrayElement(categoryLibArray, 13);
        String smartLabel = StringUtils.getArrayElement(categoryLibArray, 14);
        // LinkedHashMap keeps insertion order, so parameters reach the query in the order of the
        // puts below; each is added only when its slot is non-empty.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (!StringUtils.isEmpty(from_cid)) {
            params.put("page_st", from_cid);
        }
        if (order != null) {
            params.put("filter", order);
        }
        if (!StringUtils.isEmpty(s)) {
            params.put("s", s);
        }
        if (!StringUtils.isEmpty(vipTag)) {
            params.put("hide_vip_tag", vipTag);
        }
        if (!StringUtils.isEmpty(source)) {
            params.put("source", source);
        }
        if (!StringUtils.isEmpty(pgNum)) {
            params.put("pg_num", pgNum);
        }
        if (!StringUtils.isEmpty(sFrom_type)) {
            params.put("from_type", sFrom_type);
        }
        if (!StringUtils.isEmpty(sFrom_subtype)) {
            params.put("from_subtype", sFrom_subtype);
        }
        if (!StringUtils.isEmpty(meta)) {
            params.put("meta", meta);
        }
        if (!StringUtils.isEmpty(show_type)) {
            params.put("show_type", show_type);
        }
        if (!StringUtils.isEmpty(subshow)) {
            params.put("subshow_type", subshow);
        }
        // 分类专区block
        if (!StringUtils.isEmpty(block)) {
            params.put("block", block);
        }
        // Repeats the value already put as page_st, so both keys are sent.
        if (!StringUtils.isEmpty(from_cid)) {
            params.put("from_cid", from_cid);
        }
        if (!StringUtils.isEmpty(pgSize)) {
            params.put("pg_size", pgSize);
        }
        if (!StringUtils.isEmpty(smartLabel)) {
            // Only the smart tag passes through encodingUTF8 here; every other value is put
            // unchanged.
            params.put("smart_tag", StringUtils.encodingUTF8(smartLabel));
        }
        // secure_p is added even when every optional slot is empty.
        params.put("secure_p", "GPhone");
        return StringUtils.appendParams(url, params);
    }

    /**
     * Null or empty input is returned unchanged; otherwise mode-3 common parameters are appended
     * without first ensuring the URL contains '?'.
     */
    public static String buildCategoryLibUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            StringBuffer reqUrl = new StringBuffer(url);
            CommonParamsUtils.appendCommonParams(reqUrl, context, 3);
            return reqUrl.toString();
        }
        return url;
    }

    public static String buildMyOrderUrl(Context context, Object... args) {
        String ab_ident = "A";
        StringBuffer reqUrl = getUrlWithNoCommonParamsStatic(context, args);

        //network params
        appendCommonParams(reqUrl, context, 31);

        //ab_mode
        if (ModeContext.isAbModeB()) {
            ab_ident = "B";
        }
        reqUrl.append("&ab_mode=").append(ab_ident);
        return reqUrl.toString();
    }

    /**
     * Same path as buildMyOrderUrl without the ab_mode suffix.
     */
    public static String buildUrlWithCommonParams(Context context, Object... args) {
        StringBuffer reqUrl = getUrlWithNoCommonParamsStatic(context, args);
        appendCommonParams(reqUrl, context, 31);

        return reqUrl.toString();
    }

    /**
     * The mode-3 common parameters are appended only when needParams is false; when it is true,
     * only the map entries and secure_p are added.
     */
    public static String buildVipCategoryLibUrl(Context context, String urlVip, Map<String, String> paramsVip, boolean needParams) {
        StringBuffer reqUrl = new StringBuffer(urlVip);
        if (!reqUrl.toString().contains("?")) {
            reqUrl.append("?");
        }
        if (paramsVip != null) {
            for (Map.Entry<String, String> entry : paramsVip.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String key = entry.getKey();
                String value = entry.getValue();
                // skip params already present in the url
                if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value) && !reqUrl.toString().contains("&" + key + "=") && !reqUrl.toString().contains("?" + key + "=")) {
                    reqUrl.append("&");
                    reqUrl.append(key);
                    reqUrl.append("=");
                    reqUrl.append(value);
                }
            }
        }
        // This is a substring test, so secure_p appearing anywhere in the URL, including inside a
        // value, suppresses the default.
        if (!reqUrl.toString().contains("secure_p")) {
            reqUrl.append("&");
            reqUrl.append("secure_p");
            reqUrl.append("=");
            reqUrl.append("GPhone");
        }
        if (!needParams) {
            CommonParamsUtils.appendCommonParams(reqUrl, context, 3);
        }
        return reqUrl.toString();
    }

    /**
     * Only a String in args[0] is used; a null or empty args array or a non-String first element
     * yields just "?", and later args are ignored.
     */
    public static StringBuffer getUrlWithNoCommonParamsStatic(Context context, Object... args) {
        String base_url = "";
        if (!StringUtils.isEmptyArray(args)) {
            if (args[0] instanceof String) {
                base_url = (String) args[0];
            }
        }

        //add "?"
        if (!base_url.contains("?")) {
            base_url += "?";
        }
        return new StringBuffer(base_url);
    }
}
