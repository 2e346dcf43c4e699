package com.iqiyi.video.qyplayersdk.promotion;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reads a promotion from its JSON config ({"text":..,"amount":..,"vipPayAutoRenew":..,"fc":..,
 * "aid":..,"block":..,"rseat":..}).
 */
public final class PromotionInfoParser {

    private PromotionInfoParser() {
    }

    /** The promotion, or null when there is none (no config, unreadable config, or no text). */
    public static PromotionInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            PromotionInfo info = new PromotionInfo();
            info.text = obj.optString("text");
            info.amount = obj.optInt("amount");
            info.vipPayAutoRenew = obj.optString("vipPayAutoRenew");
            info.fc = obj.optString("fc");
            info.aid = obj.optString("aid");
            info.block = obj.optString("block");
            info.rseat = obj.optString("rseat");
            return TextUtils.isEmpty(info.text) ? null : info;
        } catch (Exception e) {
            return null;
        }
    }
}
