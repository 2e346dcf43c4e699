// Stand-in for the ad SDK's ad record: a read-only view of the ad item it is made from.
package com.norvabex.ads;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.creative.AdItem;
import ads.tunnel.AdRequestConfig;
import ads.tunnel.AdsUtils;
import constant.ClickThroughType;
import constant.DeliverType;

public class PriveMex {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final AdItem item;
    private final int adId;

    public PriveMex(AdItem item, AdRequestConfig config) {
        this.item = item;
        this.adId = NEXT_ID.getAndIncrement();
    }

    public int getAdId() {
        return adId;
    }

    /** Where a replay of the ad starts, in ms: as far as it played before. */
    public int getResumeTime() {
        return AdsClient.getAdProgress(adId);
    }

    public String getTunnelData() {
        return item.getAdTunnelData2();
    }

    public ClickThroughType getClickThroughType() {
        String code = item.getClickThroughType();
        for (ClickThroughType type : ClickThroughType.values()) {
            if (type.value().equals(code)) {
                return type;
            }
        }
        return ClickThroughType.UNKNOWN;
    }

    public String getClickThroughUrl() {
        return item.getClickThroughUrl();
    }

    /** The qipu id of the app (game) a game-center ad is for: its creative's "appQipuId", or "". */
    public String getAppQipuId() {
        Map<String, Object> creative = item.getCreativeObject();
        Object id = creative == null ? null : creative.get("appQipuId");
        return id == null ? "" : String.valueOf(id);
    }

    public Map<String, Object> getCreativeObject() {
        return item.getCreativeObject();
    }

    public String getAdExtrasInfo() {
        JSONObject extras = item.getAdExtrasObject();
        return extras != null ? extras.toString() : "";
    }

    public DeliverType getDeliverType() {
        return item.getDeliverType();
    }

    public String getDetailPageUrl() {
        Map<String, Object> creative = item.getCreativeObject();
        return AdsUtils.objectToString(creative != null ? creative.get("detailPage") : null, "");
    }

    /** The slot time the ad plays at, as its item gives it. */
    public String getTimeSlice() {
        return item.getTimePosition();
    }

    public String getDspName() {
        return item.getDspName();
    }

    /** The entry of the multi-creative list that params' "index" names, counting from 1. */
    public Map<String, Object> getMultiCreative(Map<String, Object> params) {
        Map<String, Object> creative = item.getCreativeObject();
        Object list = creative != null ? creative.get("multiCreative") : null;
        int index = AdsUtils.objectToInt(params != null ? params.get("index") : null, 0) - 1;
        if (list instanceof JSONArray && index >= 0 && index < ((JSONArray) list).length()) {
            JSONObject entry = ((JSONArray) list).optJSONObject(index);
            if (entry != null) {
                return AdsUtils.jsonToObjectMap(entry);
            }
        }
        return new HashMap<>();
    }

    public int getNeedDialog() {
        return item.getNeedDialog();
    }

    public long getOrderItemId() {
        return item.getOrderItemId();
    }

    public int getOrderItemType() {
        return item.getOrderItemType();
    }

    public String getLpSdkUrl() {
        return item.getLpSdkUrl();
    }
}
