/*
 * Records a failed network request. setUrl stores the full URL and picks known query parameters
 * out of it, while setRepCode and setRepBody add the response code and body. It sends through the
 * base send() unchanged, so only pcurl and format are encoded and the URL values and body go out
 * as stored.
 */
package org.velreren.basecard.v3.exception.statistics.model;

import androidx.core.util.Pools;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.common.utils.CardLog;

/**
 * 卡片异常统计请求类型
 */
public class CardExStatsReqModel extends CardExStatsBaseModel {
    private static final String TAG = "CardExStatsReqModel";
    private static final Pools.SimplePool<CardExStatsReqModel> POOL = new Pools.SimplePool<>(2);

    public static CardExStatsReqModel obtain() {
        CardExStatsReqModel statsReqModel = POOL.acquire();
        if (statsReqModel == null) {
            statsReqModel = new CardExStatsReqModel();
        }
        return statsReqModel;
    }

    @Override
    protected void release() {
        POOL.release(this);
    }

    public CardExStatsReqModel setUrl(String url) {
        try {
            if (!StringUtils.isEmpty(url)) {
                // Query keys missing from the URL come back null and addParams stores them as
                // empty strings; a URL with no '?' gives an empty map, so only requrl has content.
                Map<String, String> urlParamsMap = getMapData(url);
                addParams("requrl", url);
                addParams("reqdomain", urlParamsMap.get("domain"));
                addParams("reqst", urlParamsMap.get("page_st"));
                addParams("reqsn", urlParamsMap.get("req_sn"));
                addParams("reqtimes", urlParamsMap.get("req_times"));
                addParams("appv", urlParamsMap.get("app_v"));
                addParams("devos", urlParamsMap.get("dev_os"));
                addParams("devua", urlParamsMap.get("dev_ua"));
            }
        } catch (Exception e) {
            CardLog.i(TAG, "url set exception error");
        }
        return this;
    }

    /**
     * Get parameter from url
     *
     * @param url url
     * @return parameter
     */
    private Map<String, String> getMapData(String url) {
        Map<String, String> map = new HashMap<>();
        // Parses without URL-decoding. For example, host/list?page_st=a&req_sn=3&flag gives
        // domain=host/list, page_st=a, req_sn=3 and an empty flag.
        if (StringUtils.isEmpty(url) || url.indexOf('?') == -1) {
            return map;
        }
        // domain is put first, so a query parameter that is also named domain replaces it.
        map.put("domain", url.substring(0, url.indexOf('?')));
        String parameter = url.substring(url.indexOf('?') + 1);
        String[] split = parameter.split("&");
        for (int i = 0; i < split.length; i++) {
            String item = split[i];
            // This local array shadows the params field. A pair such as k=a=b splits into three
            // parts and is stored as k with an empty value, and so is a bare key.
            String[] params = item.split("=");
            if (params.length == 2) {
                map.put(params[0], params[1]);
            } else {
                map.put(params[0], "");
            }
        }
        return map;
    }

    public CardExStatsReqModel setRepCode(String code) {
        try {
            // An empty code is skipped, so rspcode stays absent rather than being stored empty.
            if (!StringUtils.isEmpty(code)) {
                addParams("rspcode", code);
            }
        } catch (Exception e) {
            CardLog.i(TAG, "rep code set exception error");
        }

        return this;
    }

    public CardExStatsReqModel setRepBody(String body) {
        try {
            if (!StringUtils.isEmpty(body)) {
                addParams("rspbody", body);
            }
        } catch (Exception e) {
            CardLog.i(TAG, "rep body set exception error");
        }
        return this;
    }

}
