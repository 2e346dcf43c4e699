/*
 * Holds a jump target read from JSON and, in dispatch, routes it by type: 4 opens url through
 * InteractUrlHelper, 5 opens the cashier with the product fields, 10 opens url through
 * ActivityRouter2, and any other type returns false. A null JSON object leaves type at 0, which
 * dispatch treats like any unknown type.
 */
package market.interact;

import android.content.Context;

import cashier.CashierParams;
import app.log2.LogWrapper;
import tracking.RpageTracker;
import utils.CashierLauncher;
import utils.InteractUrlHelper;
import com.iqiyi.basepay.util.ParseUtil;
import util.UiUtils;
import org.velreren.speaker.activity.ActivityRouter2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 对跳转Link的封装
 */
public class InteractLink
{
    public String url;

    public int type;
    public String marketExtendContent;
    public String vipProduct;
    public String vipType;
    public String pelteTroType;
    public String autoRenew;
    public String isLoginFirst;

    public InteractLink(JSONObject json) {
        if(json == null)return;

        // A missing "type" gives -1, which also falls to the default branch of dispatch.
        this.type = json.optInt("type", -1);
        this.url = json.optString("url");

        // Each of vipProduct, autoRenew, vipType and pelteTroType accepts either a nested object,
        // whose "type" is read, or a plain string: {"vipProduct":{"type":"x"}} and
        // {"vipProduct":"x"} both yield "x".
        JSONObject tmp = json.optJSONObject("vipProduct");
        if( tmp != null ) {
            this.vipProduct = tmp.optString("type");
        } else {
            this.vipProduct = json.optString("vipProduct");
        }

        tmp = json.optJSONObject("autoRenew");
        if( tmp != null ) {
            this.autoRenew = tmp.optString("type");
        } else {
            this.autoRenew = json.optString("autoRenew");
        }

        tmp = json.optJSONObject("vipType");
        if( tmp != null ) {
            this.vipType = tmp.optString("type");
        } else {
            this.vipType = json.optString("vipType");
        }

        tmp = json.optJSONObject("pelteTroType");
        if( tmp != null ) {
            this.pelteTroType = tmp.optString("type");
        } else {
            this.pelteTroType = json.optString("pelteTroType");
        }

        this.marketExtendContent = json.optString("marketExtendContent");
        this.isLoginFirst = json.optString("isLoginFirst");

        if(LogWrapper.isEnabled()) {
            LogWrapper.log("OK_互动营销_下发LinkType", "\ntype："+type+"\nurl："+url);
        }
    }

    public boolean dispatch(Context context, String aid, String pTypes, String modelBlock,
                            String block, String eventSource, String fc, String fd,
                            String bkt, String ctx, String isContext, Map<String, String> tool
                          ) {

        // Tracking runs before the type check, so it happens even when dispatch returns false.
        RpageTracker.track(pTypes);

        switch (this.type) {
            case 4:

                if(tool != null) {
                    String tvid = tool.get("tvid");
                    String scenecode = tool.get("scenecode");
                    if(!UiUtils.isEmpty(this.url)) {
                        // The field itself is overwritten, so each later dispatch appends the pair
                        // again; a missing map entry is concatenated as the text "null".
                        this.url = UiUtils.appendParams(this.url, "tvid="+tvid+"&scenecode="+scenecode);
                    }
                }
                InteractUrlHelper.open(context, this.url, pTypes, modelBlock, bkt, ctx, isContext, eventSource, fc, fd);
                break;

            // 打开充值页
            case 5:
                int cashierPriceType = -1;
                if(tool != null) {
                    // Stays -1 without a map; -1 is also the fallback passed to the parse when
                    // "fromtype" is absent or not a number.
                    cashierPriceType = ParseUtil.parseInt(tool.get("fromtype"), -1);
                }


                // isLoginFirst reaches the cashier only through this extra map, not a dedicated
                // builder field.
                Map extra = new HashMap<>();
                extra.put("isLoginFirst", this.isLoginFirst);



                CashierLauncher.open(context, new CashierParams.Builder()
                        .pelteTroType(this.pelteTroType )
                        .vipType(this.vipType)
                        .aid(aid)
                        .pTypes(pTypes)
                        .modelBlock(modelBlock)
                        .vipProduct(this.vipProduct)
                        .autoRenew(this.autoRenew)
                        .block(block)
                        .eventSource(eventSource)
                        .fc(fc)
                        .fd(fd)
                        .marketExtendContent(this.marketExtendContent)
                        .fromType(cashierPriceType)
                        .extraParams(extra)
                        .build()
                );
                break;

            case 10:
                ActivityRouter2.open(context, this.url, "");
                break;

            default:
                return false;
        }
        // Every handled type reaches this point, so true means a target was opened.
        return true;
    }
}
