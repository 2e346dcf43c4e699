/*
 * Supplies an animation guide card's settings from two sources: string values in the card's kvPair
 * map, and the click event data of the first item in getAllData(). Every getter null-checks its
 * path and returns null when any link is missing. Two getters parse stored JSON strings, log a
 * parse failure and then return null, so callers cannot tell a broken JSON value from an absent
 * one.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.data.component.Block;

public class AnimationGuideCardV3DataMgr extends AbstractCardDataMgr {
    public AnimationGuideCardV3DataMgr(Context context, int categoryType){
        super(context,categoryType);
    }

    /**
     * Returns the first item of getAllData(), or null when there are no items.
     */
    public Block getAnimationBlock() {
        if (!getAllData().isEmpty()) {
            return getAllData().get(0);
        }
        return null;
    }

    public String getPluginName() {
        // Reads "biz_plugin" from the JSON in "click_biz_data". "tv.pps.appstore" is used only
        // when that key is missing; malformed JSON leaves bizplugin null after logging.
        if(getCard() != null && getCard().kvPair != null && getCard().kvPair.get("click_biz_data") != null) {
            String bizplugin = null;
            try {
                bizplugin = new JSONObject(getCard().kvPair.get("click_biz_data")).optString("biz_plugin", "tv.pps.appstore");
            } catch (JSONException e) {
                e.printStackTrace();
                DebugLog.i("AnimationGuideCardV3DataMgr", "getPluginName parser exception");
            }
            return bizplugin;
        }
        return null;
    }

    public String getPackName() {
        if(getCard() != null && getCard().kvPair != null && getCard().kvPair.get("click_data") != null) {
            String bizplugin = null;
            try {
                // The "com.velreren.video.child" fallback applies only when "pack_name" is absent; if
                // "click_data" is not valid JSON, the method returns null instead.
                bizplugin = new JSONObject(getCard().kvPair.get("click_data")).optString("pack_name", "com.velreren.video.child");
            } catch (JSONException e) {
                e.printStackTrace();
                DebugLog.i("AnimationGuideCardV3DataMgr", "getPackName parser exception");
            }
            return bizplugin;
        }
        return null;
    }

    public String getBizData() {
        // Returns, unparsed, the same "click_biz_data" string that getPluginName parses.
        if(getCard() != null && getCard().kvPair != null && getCard().kvPair.get("click_biz_data") != null) {
            return getCard().kvPair.get("click_biz_data");
        }
        return null;
    }

    public String getLandSchemeData() {
        // The landing getters from here on return the raw map value, so a missing key and a
        // missing card both yield null, with no fallback text or icon.
        if(getCard() != null && getCard().kvPair != null ) {
            return getCard().kvPair.get("qbb_Schema_min");
        }
        return null;
    }

    public String getLandTipsVipText() {
        if(getCard() != null && getCard().kvPair != null ) {
            return getCard().kvPair.get("qbb_txt_vip");
        }
        return null;
    }

    public String getLandTipsNormalText() {
        if(getCard() != null && getCard().kvPair != null ) {
            return getCard().kvPair.get("qbb_txt");
        }
        return null;
    }

    public String getLandTipsVipIcon() {
        if(getCard() != null && getCard().kvPair != null ) {
            return getCard().kvPair.get("qbb_icon_vip");
        }
        return null;
    }

    public String getLandTipsNormalIcon() {
        if(getCard() != null && getCard().kvPair != null ) {
            return getCard().kvPair.get("qbb_icon");
        }
        return null;
    }

    public String getQbbHalfSchemeData() {
        // Unlike the other scheme getter, this value comes from the first block's "click_event"
        // action data rather than the card's kvPair. getAnimationBlock() is re-evaluated at each
        // step, calling getAllData() each time.
        if(getAnimationBlock() != null && getAnimationBlock().actions !=null && getAnimationBlock().actions.get("click_event") != null && getAnimationBlock().actions.get("click_event").data != null) {
            return getAnimationBlock().actions.get("click_event").data.qbb_Schema_half;
        }
        return null;
    }
}
