/*
 * Builds one cover response from a JSON object: respCode and respMsg from the top level,
 * strategyCode and validPeriod from "respData", and one slot per element of "respData.covers" in a
 * set of parallel arrays. The arrays share a length, so one index selects the same cover in every
 * array.
 */
package market.interact;

import app.log2.LogWrapper;
import util.UiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoverData {
    public int validPeriod;
    public String respCode;
    public String respMsg;
    public String strategyCode;
    public String fc[];
    public String fv[];
    public String rpages[];
    public String sendRedPacketStatuses[];
    public String codes[];

    public JsonNode[] details;
    public PingbackInfo pingbacks[];
    public CoverData(JSONObject json) {

        // A null object leaves all references null and validPeriod at 0.
        if(json == null) return;

        this.respCode = json.optString("respCode");
        this.respMsg = json.optString("respMsg");
        JSONObject respData = json.optJSONObject("respData");
        if(respData!=null){
            this.strategyCode = respData.optString("strategyCode");
            this.validPeriod = respData.optInt("validPeriod");

            JSONArray covers = respData.optJSONArray("covers");
            if(covers != null) {

                int size = covers.length();
                this.codes = new String[size];
                this.details = new JsonNode[size];
                this.fc = new String[size];
                this.fv = new String[size];
                this.rpages = new String[size];
                this.sendRedPacketStatuses = new String[size];
                this.pingbacks = new PingbackInfo[size];

                for(int ii=0; ii<size; ++ii) {
                    JSONObject cover = covers.optJSONObject(ii);
                    // Non-object entries are skipped, leaving null in every array at that index.
                    if(cover == null) continue;
                    this.codes[ii] = cover.optString("code");
                    // The detail is wrapped even when absent; JsonNode then returns null or an
                    // empty string for any path.
                    this.details[ii] = new JsonNode( cover.optJSONObject("detail") );
                    this.fc[ii] = cover.optString("fc");// 获取给fc赋值
                    this.fv[ii]= cover.optString("fv");// 获取给fv赋值
                    this.rpages[ii]=cover.optString("rpage");

                    this.sendRedPacketStatuses[ii]=cover.optString("sendRedPacketStatus");

                    JSONObject pingback = cover.optJSONObject("pingback");
                    // Without a pingback object the slot stays null.
                    if(pingback != null) {
                        PingbackInfo pi = new PingbackInfo();
                        pi.event = pingback.optString("e");
                        pi.bkt = pingback.optString("bkt");
                        pi.area = pingback.optString("r_area");
                        pi.ext = pingback.optString("ext");
                        this.pingbacks[ii] = pi;
                    }

                    if(LogWrapper.isEnabled()) {
                        // optString gives an empty string for a missing "fc" key, so absent and
                        // empty values are both logged, and only when logging is enabled.
                        if(UiUtils.isEmpty(this.fc[ii])) {
                            LogWrapper.log("X_互动营销_下发fc空", "\nrpage(interactsource)："+rpages[ii]+"\nfc："+fc[ii]+"\nfv："+fv[ii]);
                        }
                    }
                }
            }
        }
    }
}
