/*
 * Sends interactive-marketing pingbacks built from an ApiResponse and writes a matching debug log
 * entry for each call. sendPageEvent sends one "20" pingback with an rseat, and sendBlockEvent
 * sends "21" and "36" pingbacks that share one parameter map and carry no rseat. Both take
 * response fields for the given index, add bstp "56" and merge caller extras last, then fill in an
 * empty rpage or block. They pass the values to a private logger that prefixes the entry with OK_
 * when every required field is non-empty and X_ otherwise.
 */
package interact.tracking;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.log2.LogWrapper;
import market.interact.ApiResponse;
import market.interact.PingbackInfo;
import pingback.PingbackBuilder;
import util.UiUtils;

/**
 * 互动营销 Pingback 上报工具类
 *
 * 1. sendPageEvent：发送 "20" 类型的 Pingback
 * 2. sendBlockEvent：发送 "21" 和 "36" 类型的 Pingback
 */
public class TrackingReporter {

    /**
     * Does nothing unless LogWrapper is enabled. fv is printed but never checked, so an empty fv
     * alone still gives OK_.
     */
    private static void reportBlockExposure(
            String rpage, String block,
            String interPosiCode, String strategyCode, String coverCode,
            String extra2, String extra3, String extra4, String fc, String fv) {
        if (!LogWrapper.isEnabled()) return;

        // On half_ply or full_ply, s2, s3 and s4 are printed and must be non-empty for OK_; on
        // other pages they are left out entirely.
        boolean isPlayPage = "half_ply".equals(rpage) || "full_ply".equals(rpage);
        if (isPlayPage) {
            String detail = "\n" +
                    "rpage：" + rpage + "\n" +
                    "block：" + block + "\n" +
                    "inter_posi_code：" + interPosiCode + "\n" +
                    "strategy_code：" + strategyCode + "\n" +
                    "cover_code：" + coverCode + "\n" +
                    "s2：" + extra2 + "\n" +
                    "s3：" + extra3 + "\n" +
                    "s4：" + extra4 + "\n" +
                    "fc：" + fc + "\n" +
                    "fv：" + fv;
            boolean isOk = !UiUtils.isEmpty(rpage) && !UiUtils.isEmpty(block) && !UiUtils.isEmpty(interPosiCode) && !UiUtils.isEmpty(strategyCode) && !UiUtils.isEmpty(coverCode) && !UiUtils.isEmpty(extra2) && !UiUtils.isEmpty(extra3) && !UiUtils.isEmpty(extra4) && !UiUtils.isEmpty(fc);
            String prefix = isOk ? "OK_" : "X_";
            LogWrapper.log(prefix + "互动营销_区块展示", detail);
        } else {
            String detail = "\n" +
                    "rpage：" + rpage + "\n" +
                    "block：" + block + "\n" +
                    "inter_posi_code：" + interPosiCode + "\n" +
                    "strategy_code：" + strategyCode + "\n" +
                    "cover_code：" + coverCode + "\n" +
                    "fc：" + fc + "\n" +
                    "fv：" + fv;
            boolean isOk = !UiUtils.isEmpty(rpage) && !UiUtils.isEmpty(block) && !UiUtils.isEmpty(interPosiCode) && !UiUtils.isEmpty(strategyCode) && !UiUtils.isEmpty(coverCode) && !UiUtils.isEmpty(fc);
            String prefix = isOk ? "OK_" : "X_";
            LogWrapper.log(prefix + "互动营销_区块展示", detail);
        }
    }

    /**
     * Same layout and rules as reportBlockExposure, with rseat added both to the printed detail
     * and to the required fields.
     */
    private static void reportInteractClick(
            String rpage, String block, String rseat,
            String interPosiCode, String strategyCode, String coverCode,
            String extra2, String extra3, String extra4, String fc, String fv) {
        if (!LogWrapper.isEnabled()) return;

        // Play pages again add s2 to s4 to the detail and to the OK_ check.
        boolean isPlayPage = "half_ply".equals(rpage) || "full_ply".equals(rpage);
        if (isPlayPage) {
            String detail = "\n" +
                    "rpage：" + rpage + "\n" +
                    "block：" + block + "\n" +
                    "rseat：" + rseat + "\n" +
                    "inter_posi_code：" + interPosiCode + "\n" +
                    "strategy_code：" + strategyCode + "\n" +
                    "cover_code：" + coverCode + "\n" +
                    "s2：" + extra2 + "\n" +
                    "s3：" + extra3 + "\n" +
                    "s4：" + extra4 + "\n" +
                    "fc：" + fc + "\n" +
                    "fv：" + fv;
            boolean isOk = !UiUtils.isEmpty(rpage) && !UiUtils.isEmpty(block) && !UiUtils.isEmpty(rseat) && !UiUtils.isEmpty(interPosiCode) && !UiUtils.isEmpty(strategyCode) && !UiUtils.isEmpty(coverCode) && !UiUtils.isEmpty(extra2) && !UiUtils.isEmpty(extra3) && !UiUtils.isEmpty(extra4) && !UiUtils.isEmpty(fc);
            String prefix = isOk ? "OK_" : "X_";
            LogWrapper.log(prefix + "互动营销_点击", detail);
        } else {
            String detail = "\n" +
                    "rpage：" + rpage + "\n" +
                    "block：" + block + "\n" +
                    "rseat：" + rseat + "\n" +
                    "inter_posi_code：" + interPosiCode + "\n" +
                    "strategy_code：" + strategyCode + "\n" +
                    "cover_code：" + coverCode + "\n" +
                    "fc：" + fc + "\n" +
                    "fv：" + fv;
            boolean isOk = !UiUtils.isEmpty(rpage) && !UiUtils.isEmpty(block) && !UiUtils.isEmpty(rseat) && !UiUtils.isEmpty(interPosiCode) && !UiUtils.isEmpty(strategyCode) && !UiUtils.isEmpty(coverCode) && !UiUtils.isEmpty(fc);
            String prefix = isOk ? "OK_" : "X_";
            LogWrapper.log(prefix + "互动营销_点击", detail);
        }
    }

    /**
     * 发送 "20" 类型的 Pingback，并输出互动营销点击日志
     *
     * @param rpage    页面标识，为空时使用 qy_home
     * @param block    区块标识，为空时使用 "qiyue_interact_" 加 interPosiCode
     * @param rseat    坑位标识
     * @param resp     互动接口响应数据，为 null 时只发送基础参数
     * @param index    索引
     * @param extras   额外动态参数，传 null 表示不添加
     */
    public static void sendPageEvent(
            String rpage,
            String block,
            String rseat,
            ApiResponse resp,
            int index,
            Map<String, String> extras
    ) {
        // The fields stay "" when resp is null or has no detail, so the log then shows empty
        // values and is marked X_.
        Map<String, String> customParams = new HashMap<>();

        String interPosiCode = "";
        String strategyCode = "";
        String coverCode = "";
        String fc = "";
        String fv = "";

        // 有有效接口数据时，填充互动参数
        if (resp != null && resp.hasDetail()) {
            // inter_posi_code always comes from the first cover code, while cover_code, fc and fv
            // follow index.
            interPosiCode = resp.getFirstCoverCode();
            customParams.put("inter_posi_code", interPosiCode);

            strategyCode = resp.getStrategyCode();
            coverCode = resp.getCoverCodeAt(index);
            fc = resp.getFcAt(index);
            fv = resp.getFvAt(index);

            customParams.put("strategy_code", strategyCode);
            customParams.put("cover_code", coverCode);
            customParams.put("fc", fc);
            customParams.put("fv", fv);

            PingbackInfo pingback = resp.getPingback(index);
            // e, bkt, r_area and ext are added only when the response has pingback data at this
            // index.
            if (pingback != null) {
                customParams.put("e", pingback.event);
                customParams.put("bkt", pingback.bkt);
                customParams.put("r_area", pingback.area);
                customParams.put("ext", pingback.ext);
            }
        }

        // Set before extras are merged, so an extras entry with the same key, bstp included,
        // overrides it and any response field.
        customParams.put("bstp", "56");

        // 合并额外动态参数
        if (extras != null) {
            customParams.putAll(extras);
        }

        // 自动生成 block
        String finalBlock = TextUtils.isEmpty(block)
                ? "qiyue_interact_" + interPosiCode
                : block;

        // Example: an empty block with first cover code "A1" becomes "qiyue_interact_A1", and with
        // no response it is just "qiyue_interact_". The log below receives the raw rpage, so an
        // empty rpage is logged empty and marked X_ even though the pingback used qy_home. s2 to
        // s4 are "" when extras is null and null when extras lacks the key.
        PingbackBuilder.create(
                "20",
                TextUtils.isEmpty(rpage) ? "qy_home" : rpage,
                finalBlock,
                rseat,
                customParams
        ).send();

        // 互动营销调试日志
        reportInteractClick(
            rpage, finalBlock, rseat,
            interPosiCode, strategyCode, coverCode,
            extras != null ? extras.get("s2") : "",
            extras != null ? extras.get("s3") : "",
            extras != null ? extras.get("s4") : "",
            fc, fv
        );
    }

    /**
     * 发送 "21" 和 "36" 类型的 Pingback，并输出互动营销区块展示日志
     *
     * @param rpage    页面标识，为空时使用 qy_home
     * @param block    区块标识，为空时使用 "qiyue_interact_" 加 interPosiCode
     * @param resp     互动接口响应数据，为 null 时只发送基础参数
     * @param index    索引
     * @param extras   额外动态参数，传 null 表示不添加
     */
    public static void sendBlockEvent(
            String rpage,
            String block,
            ApiResponse resp,
            int index,
            Map<String, String> extras
    ) {
        // Builds its parameters exactly as sendPageEvent does: same response fields for index,
        // bstp, extras merge and block default.
        Map<String, String> customParams = new HashMap<>();

        String interPosiCode = "";
        String strategyCode = "";
        String coverCode = "";
        String fc = "";
        String fv = "";

        if (resp != null && resp.hasDetail()) {
            interPosiCode = resp.getFirstCoverCode();
            customParams.put("inter_posi_code", interPosiCode);

            strategyCode = resp.getStrategyCode();
            coverCode = resp.getCoverCodeAt(index);
            fc = resp.getFcAt(index);
            fv = resp.getFvAt(index);

            customParams.put("strategy_code", strategyCode);
            customParams.put("cover_code", coverCode);
            customParams.put("fc", fc);
            customParams.put("fv", fv);

            PingbackInfo pingback = resp.getPingback(index);
            if (pingback != null) {
                customParams.put("e", pingback.event);
                customParams.put("bkt", pingback.bkt);
                customParams.put("r_area", pingback.area);
                customParams.put("ext", pingback.ext);
            }
        }

        customParams.put("bstp", "56");

        if (extras != null) {
            customParams.putAll(extras);
        }

        String finalBlock = TextUtils.isEmpty(block)
                ? "qiyue_interact_" + interPosiCode
                : block;

        // Both events use the same map and block with no rseat, and "21" is sent before "36".
        PingbackBuilder.create(
                "21",
                TextUtils.isEmpty(rpage) ? "qy_home" : rpage,
                finalBlock,
                null,
                customParams
        ).send();

        // The exposure log that follows gets the raw rpage and the extras' s2 to s4, just as in
        // sendPageEvent.
        PingbackBuilder.create(
                "36",
                TextUtils.isEmpty(rpage) ? "qy_home" : rpage,
                finalBlock,
                null,
                customParams
        ).send();

        // 互动营销调试日志
        reportBlockExposure(
            rpage, finalBlock,
            interPosiCode, strategyCode, coverCode,
            extras != null ? extras.get("s2") : "",
            extras != null ? extras.get("s3") : "",
            extras != null ? extras.get("s4") : "",
            fc, fv
        );
    }

}
