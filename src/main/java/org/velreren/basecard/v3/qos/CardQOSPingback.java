/*
 * Sends QoS pingbacks for the start, build, request and parse stages of card page loading. Every
 * event goes through send, which stops when CardQosConfig is disabled, adds the fixed t and ct
 * values, and posts to sDeliverUrl. Failure events and the pageId form of onRequestSuccess are
 * always sent. The other events depend on sShouldSend, which is drawn once when the class is
 * initialized, so a whole process is either sampled in or out.
 */
package org.velreren.basecard.v3.qos;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.velreren.android.corejar.debug.DebugLog;
import pingback.PingbackBuilder;
import org.velreren.basecard.common.config.CardQosConfig;
import org.velreren.basecard.common.qos.parse.ParseContext;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.request.bean.RequestResult;

/**
 * Pingback 埋点：<br/>
 * 启动 start<br/>
 * 构建成功、失败 build_succ、build_fail<br/>
 * 请求成功、失败 request_succ、request_fail<br/>
 * 解析成功、失败 parse_succ、parse_fail<br/>
 * 失败事件总是发送，其余事件按采样率发送（request_succ 的 pageId 版本除外）
 */
public final class CardQOSPingback {
    private static final String CARD_QOS_LOG_TAG = "CARD_QOS";
    private static Random sRandom = new Random();
    /**
     * 打点上报地址
     */
    public static String sDeliverUrl = "http://pingback.example/qos";
    /**
     * 打点参数 t
     */
    public static String sT = "9";
    /**
     * 打点参数 ct
     */
    public static String sCT = "card_start";

    /**
     * The sample rate is expected in (0, 1], and the quotient is truncated. For example, a rate of
     * 0.3 gives 1/0.3 = 3.33, truncated to 3, so nextInt(3) == 0 holds with probability 1/3.
     */
    private static final boolean sShouldSend = sRandom.nextInt((int)(1.0f / CardQosConfig.getSampleRate())) == 0;

    private static boolean checkRequestResult(RequestResult<Page> requestResult) {
        if (requestResult == null) {
            return false;
        }

        boolean isTempCache = requestResult.getBooleanExtra("key_from_temp_cache");
        if (isTempCache) {
            return false;
        }

        return true;
    }

    public static String generatePageId(String pageUrl) {
        try {
            Uri uri = Uri.parse(pageUrl);
            StringBuilder builder = new StringBuilder();
            if (uri != null) {
                String path = uri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    builder.append(path.startsWith("/") ? path.substring(1) : path);
                }
                String pst = uri.getQueryParameter("page_st");
                if (!TextUtils.isEmpty(pst)) {
                    builder.append("-").append(pst);
                }
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static void onBuildFailed(String pageId, long cost) {
        send(pageId, "build_fail", cost, "");
    }

    public static void onBuildFailed(String pageId, long cost, String errorCode) {
        send(pageId, "build_fail", cost, errorCode);
    }

    public static void onBuildSuccess(String pageId, long cost) {
        if (shouldSend()) {
            send(pageId, "build_succ", cost, "");
        }
    }

    public static void onParseFailed(ParseContext parseContext) {
        // A parse failure measures cost up to the error time rather than to the parse end.
        long cost = parseContext.errorTime - parseContext.startParseTime;
        send(parseContext.pageId, "parse_fail", cost, "");
    }

    public static void onParseSuccess(ParseContext parseContext) {
        if (shouldSend()) {
            long cost = parseContext.endParseTime - parseContext.startParseTime;
            send(parseContext.pageId, "parse_succ", cost, "");
        }
    }

    public static void onRequestFailed(String pageId, long cost) {
        send(pageId, "request_fail", cost, "");
    }

    public static void onRequestFailed(String pageId, long cost, String errorCode) {
        send(pageId, "request_fail", cost, errorCode);
    }

    /**
     * Unlike the ParseContext overload, this form is not sampled.
     */
    public static void onRequestSuccess(String pageId, long cost) {
        send(pageId, "request_succ", cost, "");
    }

    public static void onRequestSuccess(ParseContext parseContext) {
        if (shouldSend()) {
            long cost = parseContext.requestEndTime - parseContext.requestStartTime;
            send(parseContext.pageId, "request_succ", cost, "");
        }
    }

    public static void onStart(String pageId, String tag) {
        // An empty tag suppresses the start event entirely.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (shouldSend()) {
            send(pageId, "start", 0, "");
        }
    }

    public static void send(String pageId, String point, long cost, String errCode) {
        if (!CardQosConfig.isEnabled()) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("t", sT);
        params.put("ct", sCT);
        params.put("diy_page_id", pageId);
        params.put("diy_point", point);
        // Cost is reported only for points whose name does not contain "fail".
        if (!point.contains("fail")) {
            params.put("diy_point_cost", String.valueOf(cost));
        }
        // The error code key is always present and is empty for success points.
        params.put("diy_err_code", errCode);

        //本地日志
        if (DebugLog.isDebug()) {
            DebugLog.e(CARD_QOS_LOG_TAG, point, " ", params);
        }
        //线上打点
        PingbackBuilder.create(sDeliverUrl, params, false).usePostMethod().send();
    }

    private static boolean shouldSend() {
        return sShouldSend;
    }
}
