package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import account.VipStatus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.context.utils.QyContextUtils;

/**
 * Asks which ways there are to buy (or unlock) a paid content.
 *
 * <p>Arguments: [0] album or video id, then either [1] channel id, or [1] tv id and [2] channel
 * id. The channel id set with {@link #setChannleId(int)} is used when none is passed. Extra
 * parameters given to the constructor are added to the URL.
 *
 * <p>The answer is JSON: {"code":"A00000","msg":"...","data":{...}}; the keys of {@code data}
 * are named like the fields of {@link BuyInfo}, and {@code data.buyData} lists the offers,
 * keyed like the fields of {@link BuyData}.
 */
public class IfaceGetContentBuyTask extends PlayerRequestSafeImpl {

    private static final String URL = "http://serv.vip.video.example/services/content_buy.action";

    private final Map<?, ?> mExtendParams;
    private int mChannelId = -1;

    public IfaceGetContentBuyTask() {
        this(null);
    }

    public IfaceGetContentBuyTask(Map<?, ?> extendParams) {
        this.mExtendParams = extendParams;
    }

    public void setChannleId(int channelId) {
        this.mChannelId = channelId;
    }

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        if (args == null || args.length == 0 || args[0] == null || TextUtils.isEmpty(String.valueOf(args[0]))) {
            return "";
        }
        String id = String.valueOf(args[0]);
        String tvId = "";
        Object cid = mChannelId;
        if (args.length >= 3) {
            tvId = args[1] == null ? "" : String.valueOf(args[1]);
            cid = args[2];
        } else if (args.length == 2 && args[1] != null) {
            cid = args[1];
        }
        StringBuffer sb = new StringBuffer(URL);
        UrlAppendCommonParamTool.appendCommonParams(sb, context, 3);
        sb.append('&').append("aid").append('=').append(id)
                .append('&').append("tvid").append('=').append(tvId)
                .append('&').append("cid").append('=').append(cid)
                .append('&').append("platform").append('=').append(QyContextUtils.getPlatform(context));
        if (mExtendParams != null) {
            for (Map.Entry<?, ?> entry : mExtendParams.entrySet()) {
                if (entry.getKey() != null) {
                    sb.append('&').append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        String url = sb.toString();
        DebugLog.i("PLAY_SDK_CONTENT_BUY", "IfaceGetContentBuyTask requestUrl = ", url);
        return url;
    }

    @Override
    public Map<String, String> getRequestHeader() {
        Map<String, String> headers = new Hashtable<String, String>();
        headers.put("Cookie", "P00001=" + VipStatus.getAuthCookie() + ";");
        return headers;
    }

    /**
     * Parses the answer (a JSON string) into buy info. Text that is not JSON gives a buy info
     * holding only the error in {@code msg}.
     */
    public BuyInfo updateBuyInfo(Object response) {
        BuyInfo info = new BuyInfo();
        if (response == null) {
            return info;
        }
        try {
            JSONObject root = new JSONObject(String.valueOf(response));
            info.code = root.optString("code");
            info.msg = root.optString("msg");
            JSONObject data = root.optJSONObject("data");
            if (data == null) {
                return info;
            }
            info.preSaleFlag = data.optString("preSaleFlag");
            info.copy = data.optString("copy");
            info.pictureUrl = data.optString("pictureUrl");
            info.audioUrl = data.optString("audioUrl");
            info.vipTestCode = data.optString("vipTestCode");
            info.vipContentType = data.optString("vipContentType");
            info.supportVodCoupon = data.optString("supportVodCoupon");
            info.couponType = data.optString("couponType");
            info.vodCouponCount = data.optString("vodCouponCount");
            info.leftCoupon = data.optString("leftCoupon");
            info.useUrl = data.optString("useUrl");
            info.personalTip = data.optString("personalTip");
            info.promotionTip = data.optString("promotionTip");
            info.hasValidCoupon = data.optBoolean("hasValidCoupon");
            info.hasUnDrawCouponCount = data.optInt("hasUnDrawCouponCount");
            info.contentCategory = data.optInt("contentCategory");
            info.contentChannel = data.optInt("contentChannel");
            info.vipType = data.optInt("vipType");
            info.lockContent = data.optInt("lockContent");
            info.episodeUnLockable = data.optInt("episodeUnLockable");
            info.mBuyDataList = parseBuyData(data.optJSONArray("buyData"));
        } catch (Exception e) {
            info.msg = "unreadable content buy answer: " + e.getMessage();
        }
        return info;
    }

    private static List<BuyData> parseBuyData(JSONArray array) {
        List<BuyData> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            BuyData data = new BuyData();
            data.code = item.optString("code");
            data.name = item.optString("name");
            data.type = item.optInt("type");
            data.packageType = item.optInt("packageType");
            data.price = item.optInt("price");
            data.originPrice = item.optInt("originPrice");
            data.vipPrice = item.optInt("vipPrice");
            data.halfPrice = item.optInt("halfPrice");
            data.discountPrice = item.optInt("discountPrice");
            data.pid = item.optString("pid");
            data.serviceCode = item.optString("serviceCode");
            data.payUrl = item.optString("payUrl");
            data.period = item.optString("period");
            data.periodUnit = item.optString("periodUnit");
            list.add(data);
        }
        return list;
    }
}
