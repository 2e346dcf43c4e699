/*
 * Parses a cover strategy response into public fields: the response code and message, the strategy
 * id and validity period, and parallel per-cover arrays. Each cover in respData.covers fills slot
 * i of every array. Index i across coverCodes, coverDetails, coverFcs, coverFvs, coverRpages,
 * coverSendRedPacketStatus and coverPingbacks therefore describes one cover. coverDetails wraps
 * each cover's detail object in a JsonWrapper so callers can read nested values by key path.
 */
package vip.data;

import com.velreren.baselib.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import org.velreren.android.corejar.debug.DebugLog;

/**
 *
 * 封面策略请求结果
 *
 */
public class CoverStrategyData {


    /**
     * 封面详情 "detail"
     */
    public JsonWrapper[] coverDetails;

    /**
     * 服务端返回码
     */
    public String respCode;

    /**
     * 服务端返回描述
     */
    public String respMsg;

    /**
     * 封面策略id
     */
    public String strategyCode;

    /**
     * 策略有效期
     */
    public int validPeriod;

    /**
     * 封面码
     */
    public String[] coverCodes;

    /**
     * "fc"
     */
    public String[] coverFcs;

    /**
     * "fv"
     */
    public String[] coverFvs;

    /**
     * 服务端返回rpage
     */
    public String[] coverRpages;

    /**
     * 是否已领过红包
     */
    public String[] coverSendRedPacketStatus;

    /**
     * 策略特定的Pingback 埋点字段
     */
    public PingbackInfo[] coverPingbacks;


    public CoverStrategyData(JSONObject jsonObject) {
        // A null object leaves every reference field null and validPeriod at 0.
        if (jsonObject == null) {
            return;
        }
        respCode = jsonObject.optString("respCode");
        respMsg = jsonObject.optString("respMsg");

        JSONObject respDataObj = jsonObject.optJSONObject("respData");
        // Without respData the strategy fields stay null. Without a covers array the per-cover
        // arrays stay null rather than empty.
        if (respDataObj != null) {
            strategyCode = respDataObj.optString("strategyCode");
            validPeriod = respDataObj.optInt("validPeriod");
            JSONArray array = respDataObj.optJSONArray("covers");
            if (array != null) {
                int coverCount = array.length();
                // All arrays share the cover count, so three covers give length 3 everywhere. An
                // element that is not a JSON object leaves its slot null in every array.
                coverCodes = new String[coverCount];
                coverDetails = new JsonWrapper[coverCount];
                coverFcs = new String[coverCount];
                coverFvs = new String[coverCount];
                coverRpages = new String[coverCount];
                coverSendRedPacketStatus = new String[coverCount];
                coverPingbacks = new PingbackInfo[coverCount];
                for (int i = 0; i < array.length(); i++) {
                    JSONObject cover = array.optJSONObject(i);
                    if (cover != null) {
                        coverCodes[i] = cover.optString("code");
                        // The detail object may be missing. The wrapper then holds null, and its
                        // lookups return null or an empty string.
                        coverDetails[i]= new JsonWrapper(cover.optJSONObject("detail"));
                        coverFcs[i] = cover.optString("fc");
                        coverFvs[i] = cover.optString("fv");
                        coverRpages[i] = cover.optString("rpage");
                        coverSendRedPacketStatus[i] = cover.optString("sendRedPacketStatus");

                        JSONObject pingbackObj = cover.optJSONObject("pingback");
                        // A cover without a pingback object keeps a null entry in coverPingbacks,
                        // so readers must check it.
                        if (pingbackObj != null) {
                            PingbackInfo info = new PingbackInfo();
                            info.event = pingbackObj.optString("e");
                            info.bucket = pingbackObj.optString("bkt");
                            info.area = pingbackObj.optString("r_area");
                            info.extra = pingbackObj.optString("ext");
                            coverPingbacks[i] = info;
                        }

                        // Only debug builds log covers whose fc came back empty, together with
                        // their rpage and fv.
                        if (DebugLog.isDebug() && StringUtils.isEmpty(coverFcs[i])) {
                            DebugLog.i("X_互动营销_下发fc空", "\nrpage(interactsource)："+coverRpages[i]+"\n"+"fc："+coverFcs[i]+"\n"+"fv："+coverFvs[i]);
                        }
                    }
                }
            }
        }
    }

}
