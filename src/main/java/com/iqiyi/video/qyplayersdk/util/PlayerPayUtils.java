/*
 * Static helpers that launch payment screens. Most fill a PayExBean obtained with an action code
 * and hand it to the pay module from ModuleManager. The bean goes out with sendDataToModule inside
 * the host process and with sendDataToHostProcessModule elsewhere, except in toLivePay, which
 * always uses sendDataToModule. toSportsVip builds a JSON route and starts it through
 * ActivityRouter instead. Optional trailing extras set bean fields only when the element is a
 * non-empty String.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.router.ActivityRouter;

public class PlayerPayUtils {

    public static final int FROM_TYPE_RATE = 0;
    public static final int FROM_TYPE_AD = 1;
    public static final int FROM_TYPE_OTHER = 2;

    /**
     * Written into bean.fromtype by toFunVip, toGoldVip, toGoldVipWithCoupon and toTennisVip; the
     * demand, educate and live flows leave fromtype unset.
     */
    private final static int FROM_TYPE_PLAYER = 50000;

    /**
     * 调起支付接口
     */
    public static void toDemandPay(String pid, String serviceCode, String albumId, String fr, String fc, Object... extras) {
        ICommunication pay = ModuleManager.getInstance().getPayModule();
        // The argument to obtain selects the pay action: 103 here, 102 for educate, 115 fun, 100
        // gold, 104 live, 107 tennis.
        PayExBean bean = PayExBean.obtain(103);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.isFromMyTab = false;
        bean.fr = fr;
        bean.fc = fc;
        // The guard runs before extras[0] is read; a non-String or empty first extra leaves
        // bean.test unset.
        if (!StringUtils.isEmptyArray(extras, 1)) {
            if (extras[0] instanceof String) {
                String test = extras[0].toString();
                if (!TextUtils.isEmpty(test)) {
                    bean.test = test;
                }
            }
        }
        // Inside the host process the bean goes straight to the module; in any other process it is
        // forwarded to the host-process module.
        if (ModuleManager.getInstance().isHostProcess())
            pay.sendDataToModule(bean);
        else {
            pay.sendDataToHostProcessModule(bean);
        }
    }

    /**
     * Unlike toDemandPay, coupon is copied unconditionally and there are no optional extras.
     */
    public static void toEducatePay(String pid, String serviceCode, String albumId, String fr, String fc, String coupon) {
        ICommunication pay = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(102);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.isFromMyTab = false;
        bean.fr = fr;
        bean.fc = fc;
        bean.coupon = coupon;
        if (ModuleManager.getInstance().isHostProcess())
            pay.sendDataToModule(bean);
        else {
            pay.sendDataToHostProcessModule(bean);
        }
    }

    public static void toFunVip(String pid, String serviceCode, String albumId, String fr, String fc) {
        ICommunication pay = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(115);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fromtype = FROM_TYPE_PLAYER;
        bean.fr = fr;
        bean.fc = fc;
        if (ModuleManager.getInstance().isHostProcess())
            pay.sendDataToModule(bean);
        else {
            pay.sendDataToHostProcessModule(bean);
        }
    }

    /**
     * Extras are positional: index 0 sets test, 1 amount, 2 vipPayAutoRenew and 3 fv. Each is
     * applied only if it is a non-empty String, so extras ("", "30") set amount alone.
     */
    public static void toGoldVip(String pid, String serviceCode, String albumId, String fr, String fc, Object... extras) {
        ICommunication pay = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(100);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fromtype = FROM_TYPE_PLAYER;
        bean.fr = fr;
        bean.fc = fc;
        if (!StringUtils.isEmptyArray(extras, 1)) {
            if (extras[0] instanceof String) {
                String test = extras[0].toString();
                if (!TextUtils.isEmpty(test)) {
                    bean.test = test;
                }
            }

            // The nested guards sit inside the first one, so each later index is checked only
            // after at least one extra exists, and before that index is read.
            if (!StringUtils.isEmptyArray(extras, 2)) {
                if (extras[1] instanceof String) {
                    String amount = extras[1].toString();
                    if (!TextUtils.isEmpty(amount)) {
                        bean.amount = amount;
                    }
                }
            }

            if (!StringUtils.isEmptyArray(extras, 3)) {
                if (extras[2] instanceof String) {
                    String vipPayAutoRenew = extras[2].toString();
                    if (!TextUtils.isEmpty(vipPayAutoRenew)) {
                        bean.vipPayAutoRenew = vipPayAutoRenew;
                    }
                }
            }
            if (!StringUtils.isEmptyArray(extras, 4)) {
                if (extras[3] instanceof String) {
                    String fv = extras[3].toString();
                    if (!TextUtils.isEmpty(fv)) {
                        bean.fv = fv;
                    }
                }
            }

        }
        if (ModuleManager.getInstance().isHostProcess())
            pay.sendDataToModule(bean);
        else {
            pay.sendDataToHostProcessModule(bean);
        }
    }

    /**
     * Builds the same bean as toGoldVip called with no extras and sends it the same way.
     */
    public static void toGoldVipWithCoupon(String pid, String serviceCode, String albumId, String fr, String fc, String fv, int type) {
        ICommunication pay = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(100);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fromtype = FROM_TYPE_PLAYER;
        bean.fr = fr;
        bean.fc = fc;
        if (ModuleManager.getInstance().isHostProcess())
            pay.sendDataToModule(bean);
        else {
            pay.sendDataToHostProcessModule(bean);
        }
    }


    /**
     * Sends through sendDataToModule whatever the current process, unlike the other pay helpers.
     */
    public static void toLivePay(String pid, String serviceCode, String albumId, String fr, String fc) {
        ICommunication pay = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(104);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fr = fr;
        bean.fc = fc;
        bean.isFromMyTab = false;
        pay.sendDataToModule(bean);
    }

    /**
     * 调起运动会支付界面
     *
     * @param context
     * @param mode
     */
    public static void toSportsVip(Context context, int mode) {
        // Modes 0 and 1 both replace the default with the same literal, and any other mode keeps
        // the default; the literals are passed unchanged as initParams.
        String initParams = "%7BisLive%3A0%2CisShowMemOnly%3A0%2CqyId%3A238729374%7D";
        if (mode == 0) {
            initParams = "%7BisLive%3A0%2CisShowMemOnly%3A1%2CqyId%3A238729374%7D";
        } else if (mode == 1) {
            initParams = "%7BisLive%3A0%2CisShowMemOnly%3A1%2CqyId%3A238729374%7D";
        }

        // The route is an outer JSON object holding biz_id, plugin and a nested biz_params object,
        // serialized to a string for the router. A JSONException is only logged, and then nothing
        // is launched.
        try {
            JSONObject sportJson = new JSONObject();
            sportJson.put("biz_id", "100");
            sportJson.put("plugin", "qiyibase");

            JSONObject sportJsonParams = new JSONObject();
            sportJsonParams.put("biz_sub_id", "106");
            sportJsonParams.put("biz_params", "bizId=xinying&componentName=TYSingleMatchShopPage");
            sportJsonParams.put("biz_dynamic_params", "initParams=" + initParams);
            sportJsonParams.put("biz_extend_params", "");
            sportJsonParams.put("biz_statistics", "");

            sportJson.put("biz_params", sportJsonParams);
            ActivityRouter.getInstance().start(context, sportJson.toString());
        } catch (JSONException e) {
            DebugLog.d("PlayerPayUtils toSportsVip", e);
        }

    }


    /**
     * 调起支付接口
     */
    public static void toTennisVip(String pid, String serviceCode, String albumId, String fr, String fc, Object... extras) {
        // Same as toDemandPay except that it uses action code 107 and sets fromtype to
        // FROM_TYPE_PLAYER.
        ICommunication pay = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(107);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fromtype = FROM_TYPE_PLAYER;
        bean.fr = fr;
        bean.fc = fc;
        if (!StringUtils.isEmptyArray(extras, 1)) {
            if (extras[0] instanceof String) {
                String test = extras[0].toString();
                if (!TextUtils.isEmpty(test)) {
                    bean.test = test;
                }
            }
        }
        if (ModuleManager.getInstance().isHostProcess())
            pay.sendDataToModule(bean);
        else {
            pay.sendDataToHostProcessModule(bean);
        }
    }


}
