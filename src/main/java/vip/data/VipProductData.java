/*
 * Describes what clicking a marketing product does and carries it out. The constructor reads the
 * click type, url and payment fields from JSON, and launch() acts on the type. Type 4 opens a web
 * page through VipMarketJumper, 5 starts VIP payment through VipPayLauncher, and 10 counts as
 * handled with no action. Any other type returns false without acting.
 */
package vip.data;

import android.content.Context;

import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils;

import payment.PaymentOrderParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.context.QyContext;

import speaker.pay.VipPayLauncher;

import vip.common.CommonUtils2;
import vip.common.VipMarketJumper;

/**
 * 商品点击跳转配置
 */
public class VipProductData {

    /**
     *  点击类型 （4：网页， 5：开通Vip， 10：不做处理）
     */
    public int type;

    /**
     * 跳转网页url
     */
    public String url;

    public String vipProduct;


    public String autoRenew;

    public String vipType;

    /**
     * 收银台业务码
     */
    public String cashierType;

    /**
     * 营销后台设置的商品投放参数
     */
    public String marketExtendContent;

    /**
     * 开通Vip是否需先登录
     */
    public String loginFirst;

    public VipProductData(JSONObject json) {
        if (json != null) {
            // A missing type becomes -1, which launch() treats as unhandled.
            type = json.optInt("type", -1);
            url = json.optString("url");

            // vipProduct, autoRenew, vipType and cashierType each accept either an object carrying
            // a type field or a plain value. For example, {"vipType":{"type":"1"}} and
            // {"vipType":"1"} both give "1". cashierType is read from the pelteTroType key.
            JSONObject vipProductObj = json.optJSONObject("vipProduct");
            if (vipProductObj != null) {
                vipProduct = vipProductObj.optString("type");
            } else {
                vipProduct = json.optString("vipProduct");
            }

            JSONObject autoRenewObj = json.optJSONObject("autoRenew");
            if (autoRenewObj != null) {
                autoRenew = autoRenewObj.optString("type");
            } else {
                autoRenew = json.optString("autoRenew");
            }

            JSONObject vipTypeObj = json.optJSONObject("vipType");
            if (vipTypeObj != null) {
                vipType = vipTypeObj.optString("type");
            } else {
                vipType = json.optString("vipType");
            }
            JSONObject cashierTypeObj = json.optJSONObject("pelteTroType");
            if (cashierTypeObj != null) {
                cashierType = cashierTypeObj.optString("type");
            } else {
                cashierType = json.optString("pelteTroType");
            }

            marketExtendContent = json.optString("marketExtendContent");

            loginFirst = json.optString("isLoginFirst");
        }
    }

    /**
     * 依据商品类型进行跳转
     * （4：网页，5：开通Vip，10：不做处理）
     * @return 是否已响应处理点击事件
     */
    public boolean launch(
            Context activity, String rpage, String block, String r,
            String fc, String fv, String bkt, String ext, String rSeat,
            String marketSource, String marketPosition,
            Map<String, String> params
    ) {
        if (type != 4 &&  type != 5 && type != 10) {
            return false;
        }
        if (type == 4) {
            // The tvid and scenecode params are appended only when params exist and url is
            // non-empty. The result is written back into url, so each further launch appends them
            // again, and a key absent from params is appended as the text null.
            if (params != null) {
                String tvId = params.get("tvid");
                String sceneCode = params.get("scenecode");
                if (!StringUtils.isEmpty(url)) {
                    String finUrl = "tvid=" + tvId + "&" + "scenecode=" + sceneCode;
                    url = CommonUtils2.appendParam(url, finUrl);
                }
            }
            // The jump runs even when url is empty or params is null.
            VipMarketJumper.jumpToMarket(activity, url, block, r, rSeat, marketSource, marketPosition, fv, bkt, ext);

        } else if (type == 10) {
            // 已响应，无需跳转
        }else{
            // fromtype is read from params with -1 as the parse default, and stays -1 when params
            // is null.
            int fromType = -1;
            if (params != null) {
                fromType = NumberUtils.parseInt(params.get("fromtype"), -1);
            }

            // isLoginFirst travels in the extend map rather than in a dedicated builder field.
            Map<String, String> extendParams = new HashMap<>();
            extendParams.put("isLoginFirst", loginFirst);

            PaymentOrderParams launchParams = new PaymentOrderParams.Builder()
                    .setCashierType(cashierType)
                    .setVipType(vipType)
                    .setRpage(rpage)
                    .setBlock(block)
                    .setR(r)
                    .setVipProduct(vipProduct)
                    .setAutoRenew(autoRenew)
                    .setFc(fc)
                    .setFv(fv)
                    .setBkt(bkt)
                    .setExt(ext)
                    .setMarketExtendContent(marketExtendContent)
                    .setFromType(fromType)
                    .setExtendParams(extendParams)
                    .build();

            // Payment starts from the application context, not from the context passed in. rpage
            // is used only on this path.
            VipPayLauncher.startVipPay(
                    QyContext.getAppContext(),
                    launchParams,
                    4
            );
        }
        // Types 4, 5 and 10 all report the click as handled.
        return true;
    }

}
