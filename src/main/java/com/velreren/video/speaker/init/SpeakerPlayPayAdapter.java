/*
 * Implements the player's pay adapter by turning each purchase request into a PayExBean for the
 * pay module, or, for sports and registration requests, into router JSON for ActivityRouter. Most
 * entry points first call notifyExitAppEvent to notify the player module, then fill the bean from
 * their arguments and any Bundle or varargs extras. Most then check ModuleManager.isHostProcess:
 * in the host process the bean is delivered directly, and from any other process it goes through
 * sendDataToHostProcessModule. toRegistered works differently: it parses a JSON envelope and
 * dispatches on its biz_sub_id.
 */
package com.velreren.video.speaker.init;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPlayerPayAdapter;
import com.velreren.baselib.utils.MapUtils;
import com.velreren.baselib.utils.StringUtils2;

import app.browser.RouterUtils;
import app.browser.VipPayHelper;

import app.vip.VipConfig;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.router.ActivityRouter;

import org.velreren.video.router.registry.RegistryJsonUtil;

/**
 * Apart from the TAG constant the class has no fields, so each override works on its own arguments
 * and the methods can be called in any order.
 */
public class SpeakerPlayPayAdapter implements IPlayerPayAdapter {
    /**
     * Log tag for the DebugLog.d calls in the gold-VIP and single-cashier methods; toSportsVip
     * logs under its own literal tag instead.
     */
    private static final String TAG = "PlayerPayAdapter";

    /**
     *  构建体育购买页的 initParams（已做URL编码）
     * */
    private String buildInitParams(int action, String qyid) {
        StringBuilder sb = new StringBuilder();
        // Actions 0 and 1 set isShowMemOnly to 1, and any other action, including 3 or a negative
        // value, sets it to 0. qyid is appended as given with no escaping, and a null qyid is
        // appended as the text "null".
        if (action != 0 && action != 1) {
            sb.append("%7BisLive%3A0%2CisShowMemOnly%3A0%2CqyId%3A")
                    .append(qyid);
        } else {
            sb.append("%7BisLive%3A0%2CisShowMemOnly%3A1%2CqyId%3A")
                    .append(qyid);
        }
        // Only actions 0, 1 and 3 add a trackid segment. For example, action 2 yields
        // isShowMemOnly 0 with no trackid, and action 3 yields isShowMemOnly 0 plus the S1003
        // segment.
        if (action == 0) {
            sb.append("%2Ctrackid%3Asports.video%7CS1004%7C1080P");
        } else if (action != 1) {
            if (action == 3) {
                sb.append("%2Ctrackid%3Asports.video%7CS1003%7Cshikan");
            }
        } else {
            sb.append("%2Ctrackid%3Asports.video%7CS1002%7Ctiaoguoguanggao");
        }
        // The closing escape is appended on every path, so it matches the opening escape written
        // by either branch above.
        sb.append("%7D");
        return sb.toString();
    }

    /**
     * 把退出app的消息发送给播放模块
     */
    private void notifyExitAppEvent() {
        // This uses sendDataToModule with no host-process check, so the notice takes the same
        // route whichever process the caller runs in.
        ModuleManager.getInstance().getPlayerModule().sendDataToModule(PlayerExBean.obtain(826));
    }

    @Override
    public void toBuyVipByVipType(String vipType, String pid, String serviceCode, String albumId, String fr, String fc, Bundle bundle) {
        DebugLog.d(TAG, "toGoldVip pid:", pid, ", serviceCode:", serviceCode, ", albumId:", albumId, ", fr:", fr, ", fc:", fc);
        notifyExitAppEvent();
        ICommunication paymodule = ModuleManager.getInstance().getPayModule();
        // Same fields as the Bundle form of toGoldVip, but with action 130, and the caller's
        // vipType is carried through.
        PayExBean bean = PayExBean.obtain(130);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.vipType = vipType;
        bean.albumId = albumId;
        bean.fromtype = 50000;
        bean.fr = fr;
        bean.fc = fc;
        putBundleExtras(bean, bundle);
        // In the host process the bean is delivered directly, and from any other process it goes
        // through sendDataToHostProcessModule. Most methods below end with this same branch.
        if (ModuleManager.getInstance().isHostProcess()) {
            paymodule.sendDataToModule(bean);
        } else {
            paymodule.sendDataToHostProcessModule(bean);
        }
    }

    /**
     * Copies up to ten known string keys from the Bundle onto the bean. A null Bundle is a no-op.
     * A missing or empty value leaves that field as it was, so values set earlier by the caller
     * survive.
     */
    private static void putBundleExtras(PayExBean bean, Bundle bundle) {
        if (bundle != null) {
            String tempStr = bundle.getString("test");
            // TextUtils.isEmpty treats null and "" alike, so an "amount" of "" leaves bean.amount
            // untouched. getString also returns null for a non-String value, so such a value is
            // skipped the same way.
            if (!TextUtils.isEmpty(tempStr)) {
                bean.test = tempStr;
            }

            tempStr = bundle.getString("amount");
            if (!TextUtils.isEmpty(tempStr)) {
                bean.amount = tempStr;
            }

            tempStr = bundle.getString("vipPayAutoRenew");
            if (!TextUtils.isEmpty(tempStr)) {
                bean.vipPayAutoRenew = tempStr;
            }

            tempStr = bundle.getString("fv");
            if (!TextUtils.isEmpty(tempStr)) {
                bean.fv = tempStr;
            }

            tempStr = bundle.getString("rpage");
            if (!TextUtils.isEmpty(tempStr)) {
                bean.rpage = tempStr;
            }

            tempStr = bundle.getString("s2");
            if (!TextUtils.isEmpty(tempStr)) {
                bean.s2 = tempStr;
            }

            tempStr = bundle.getString("s3");
            if (!TextUtils.isEmpty(tempStr)) {
                bean.s3 = tempStr;
            }

            tempStr = bundle.getString("s4");
            if (!TextUtils.isEmpty(tempStr)) {
                bean.s4 = tempStr;
            }

            tempStr = bundle.getString("marketExtendContent");
            if (!TextUtils.isEmpty(tempStr)) {
                bean.marketExtendContent = tempStr;
            }

            tempStr = bundle.getString("appoint");
            if (!TextUtils.isEmpty(tempStr)) {
                bean.appoint = tempStr;
            }
        }
    }

    @Override
    public void toDemandPay(String pid, String serviceCode, String albumId, String fr, String fc, Object... objects) {
        notifyExitAppEvent();
        ICommunication paymodule = ModuleManager.getInstance().getPayModule();
        // Action 103 with isFromMyTab false. Unlike the VIP methods, no fromtype is set here.
        PayExBean bean = PayExBean.obtain(103);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.isFromMyTab = false;
        bean.fr = fr;
        bean.fc = fc;
        // Reads only objects[0], after StringUtils2.isEmptyArray(objects, 1) passes, and only when
        // it is a String. For example, ("1", 5) sets test to "1" and ignores 5, while a non-String
        // first element leaves test unset.
        if (!StringUtils2.isEmptyArray(objects, 1)) {
            if (objects[0] instanceof String) {
                String tempStr = objects[0].toString();
                if (!TextUtils.isEmpty(tempStr)) {
                    bean.test = tempStr;
                }
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            paymodule.sendDataToModule(bean);
        } else {
            paymodule.sendDataToHostProcessModule(bean);
        }
    }

    @Override
    public void toEducatePay(String pid, String serviceCode, String albumId, String fr, String fc, String objects) {
        notifyExitAppEvent();
        ICommunication paymodule = ModuleManager.getInstance().getPayModule();
        // Action 102. The String parameter named objects is stored as the coupon.
        PayExBean bean = PayExBean.obtain(102);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.isFromMyTab = false;
        bean.fr = fr;
        bean.fc = fc;
        bean.coupon = objects;
        if (ModuleManager.getInstance().isHostProcess()) {
            paymodule.sendDataToModule(bean);
        } else {
            paymodule.sendDataToHostProcessModule(bean);
        }
    }

    @Override
    public void toFinance(Context context, String regUrl) {
        // The error is always logged. The method throws only when DebugLog.isDebug() is true;
        // otherwise it returns with no further effect.
        DebugLog.e(TAG, "toFinance method is not available! regUrl = " + regUrl);
        if (DebugLog.isDebug()) {
            throw new UnsupportedOperationException("toFinance method is not available!");
        }
    }

    @Override
    public void toFunVip(String pid, String serviceCode, String albumId, String fr, String fc, Bundle bundle) {
        notifyExitAppEvent();
        ICommunication paymodule = ModuleManager.getInstance().getPayModule();
        // Action 115. Only five extras are copied here: s2, s3, s4, marketExtendContent and
        // appoint. Any test, amount, vipPayAutoRenew, fv or rpage values in the Bundle are
        // therefore ignored, unlike in putBundleExtras.
        PayExBean bean = PayExBean.obtain(115);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fromtype = 50000;
        bean.fr = fr;
        bean.fc = fc;
        if (bundle != null) {
            String tempStr = bundle.getString("s2");
            if (!TextUtils.isEmpty(tempStr)) {
                bean.s2 = tempStr;
            }

            tempStr = bundle.getString("s3");
            if (!TextUtils.isEmpty(tempStr)) {
                bean.s3 = tempStr;
            }

            tempStr = bundle.getString("s4");
            if (!TextUtils.isEmpty(tempStr)) {
                bean.s4 = tempStr;
            }

            tempStr = bundle.getString("marketExtendContent");
            if (!TextUtils.isEmpty(tempStr)) {
                bean.marketExtendContent = tempStr;
            }

            tempStr = bundle.getString("appoint");
            if (!TextUtils.isEmpty(tempStr)) {
                bean.appoint = tempStr;
            }

        }
        if (ModuleManager.getInstance().isHostProcess()) {
            paymodule.sendDataToModule(bean);
        } else {
            paymodule.sendDataToHostProcessModule(bean);
        }
    }

    @Override
    public void toGoldVip(String pid, String serviceCode, String albumId, String fr, String fc, Bundle bundle) {
        notifyExitAppEvent();
        ICommunication paymodule = ModuleManager.getInstance().getPayModule();
        // Action 100 is shared by all three toGoldVip overloads and by toGoldVipWithCoupon; they
        // differ only in which bean fields they fill.
        PayExBean bean = PayExBean.obtain(100);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fromtype = 50000;
        bean.fr = fr;
        bean.fc = fc;
        putBundleExtras(bean, bundle);
        if (ModuleManager.getInstance().isHostProcess()) {
            paymodule.sendDataToModule(bean);
        } else {
            paymodule.sendDataToHostProcessModule(bean);
        }
    }

    @Override
    public void toGoldVipWithCoupon(String pid, String serviceCode, String albumId, String fr, String fc, String coupon, int vipType) {
        notifyExitAppEvent();
        ICommunication paymodule = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(100);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fromtype = 50000;
        bean.fr = fr;
        bean.fc = fc;
        bean.coupon = coupon;
        // The int is stored as its decimal string, so vipType 3 becomes "3".
        bean.vipType = String.valueOf(vipType);
        if (ModuleManager.getInstance().isHostProcess()) {
            paymodule.sendDataToModule(bean);
        } else {
            paymodule.sendDataToHostProcessModule(bean);
        }
    }

    @Override
    public void toLivePay(String pid, String serviceCode, String albumId, String fr, String fc) {
        notifyExitAppEvent();
        ICommunication paymodule = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(104);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fr = fr;
        bean.fc = fc;
        bean.isFromMyTab = false;
        // Unlike the other pay methods, this always uses sendDataToModule with no host-process
        // branch, and it sets no fromtype.
        paymodule.sendDataToModule(bean);
    }

    @Override
    public void toNewSingleCashier(String albumId, String moviePid, String from, String supportVipDiscount, String fc) {
        DebugLog.d(TAG, " toNewSingleCashier albumId:", albumId, ", moviePid:", moviePid, ", from:", from, ", supportVipDiscount:", supportVipDiscount, ", fc:", fc);
        notifyExitAppEvent();
        ICommunication paymodule = ModuleManager.getInstance().getPayModule();
        // Action 128. vipType is fixed to "1" whatever the caller passes, and pid, serviceCode and
        // fr are left unset.
        PayExBean bean = PayExBean.obtain(128);
        bean.fromtype = 50000;
        bean.albumId = albumId;
        bean.moviePid = moviePid;
        bean.fc = fc;
        bean.vipType = "1";
        bean.from = from;
        bean.supportVipDiscount = supportVipDiscount;
        if (ModuleManager.getInstance().isHostProcess()) {
            paymodule.sendDataToModule(bean);
        } else {
            paymodule.sendDataToHostProcessModule(bean);
        }
    }

    @Override
    public void toRegistered(Context context, String content) {
        // Any JSONException is printed and the values parsed so far are kept, so malformed content
        // falls through to the empty check and returns.
        JSONObject json = null;
        String bizId = "";
        String biz_params = "";
        String biz_sub_id = "";
        try {
            json = new JSONObject(content);
            bizId = json.optString("biz_id", "");
            // Both inner keys are read with getString, which throws on a missing key. For example,
            // a nested object that has biz_params but no biz_sub_id leaves biz_sub_id empty, and
            // the method then returns.
            JSONObject biz_params_JSON = MapUtils.readJsonObject(json, "biz_params");
            if (biz_params_JSON != null) {
                biz_params = biz_params_JSON.getString("biz_params");
                biz_sub_id = biz_params_JSON.getString("biz_sub_id");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returning here means content without usable nested values never reaches the
        // ActivityRouter fallback either.
        if (StringUtils2.isEmpty(biz_params) || StringUtils2.isEmpty(biz_sub_id)) {
            return;
        }
        // The biz_params string becomes the query of a fixed URI so that getQueryParameter can
        // read it. For example, "albumId=1&moviePid=2" yields albumId "1" and moviePid "2" in the
        // "11" branch.
        Uri uri = Uri.parse("http://com.velreren.video.speaker/register?" + biz_params);
        // The branches are checked in order, and "1", "11" and "101" match on biz_sub_id alone,
        // whatever biz_id is. The "1000" branch also requires biz_id "100"; any other combination
        // goes to ActivityRouter with the original content.
        if (biz_sub_id.equals("1")) {
            RouterUtils.handleVipUri(uri, context, VipConfig.playCommonVip);
        } else if (biz_sub_id.equals("11")) {
            uri.getQueryParameter("from");
            RouterUtils.renewVip(context, uri.getQueryParameter("albumId"), uri.getQueryParameter("moviePid"));
        } else if (biz_sub_id.equals("101")) {
            // This branch uses the application context from QyContext, not the context passed in.
            RouterUtils.openNoValidateLogin(QyContext.getAppContext());
        } else if ("100".equals(bizId) && "1000".equals(biz_sub_id)) {
            // Re-parses the whole content with RegistryJsonUtil. Nothing happens unless the parsed
            // bean has a non-null "url" entry, and the fc query value of that url, which may be
            // null, is passed on.
            RegistryBean bean = RegistryJsonUtil.parse(content);
            if (bean != null && bean.bizParamsMap.get("url") != null) {
                uri = Uri.parse(bean.bizParamsMap.get("url"));
                String query = uri.getQueryParameter("fc");
                VipPayHelper.openPelteTroDefault(query);
            }
        } else {
            // The fallback passes the raw content string to ActivityRouter; any exception it
            // throws is printed and swallowed.
            try {
                ActivityRouter.getInstance().start(context, content);
            } catch (Exception e2) {
                ExceptionUtils.printStackTrace(e2);
            }
        }
    }

    @Override
    public void toSportsVip(Context context, int action, String qyid) {
        try {
            notifyExitAppEvent();
            // Builds the same envelope shape that toRegistered parses, biz_id plus a nested
            // biz_params object, but hands it straight to ActivityRouter.
            JSONObject json = new JSONObject();
            json.put("biz_id", "100");
            json.put("plugin", "qiyibase");

            JSONObject biz_params_json = new JSONObject();
            biz_params_json.put("biz_sub_id", "106");
            biz_params_json.put("biz_params", "bizId=xinying&componentName=TYSingleMatchShopPage");
            // buildInitParams returns an already escaped string, so it is embedded as is. Action
            // 1, for example, selects the S1002 trackid segment.
            biz_params_json.put("biz_dynamic_params", "initParams=" + buildInitParams(action, qyid));
            biz_params_json.put("biz_extend_params", "");
            biz_params_json.put("biz_statistics", "");
            json.put("biz_params", biz_params_json);

            ActivityRouter.getInstance().start(context, json.toString());
        } catch (JSONException e) {
            // A JSON failure is only logged at debug level, and no navigation happens.
            DebugLog.d("PlayerPayUtils toSportsVip", e);
        }

    }

    @Override
    public void toTennisVip(String pid, String serviceCode, String albumId, String fr, String fc, Object... objects) {
        notifyExitAppEvent();
        ICommunication paymodule = ModuleManager.getInstance().getPayModule();
        // Action 107. It uses the same single-String vararg handling as toDemandPay, but sets
        // fromtype as well.
        PayExBean bean = PayExBean.obtain(107);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fromtype = 50000;
        bean.fr = fr;
        bean.fc = fc;
        if (!StringUtils2.isEmptyArray(objects, 1)) {
            if (objects[0] instanceof String) {
                String tempStr = objects[0].toString();
                if (!TextUtils.isEmpty(tempStr)) {
                    bean.test = tempStr;
                }
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            paymodule.sendDataToModule(bean);
        } else {
            paymodule.sendDataToHostProcessModule(bean);
        }
    }

    @Override
    public void toGoldVip(Context context, Bundle bundle) {
        // Unlike the other overloads, this one sends no exit notice to the player module. It also
        // attaches the given context, and pid, serviceCode, albumId, fc and fr come from the
        // Bundle.
        ICommunication paymodule = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(100);
        bean.context = context;
        bean.fromtype = 50000;
        if (bundle != null) {
            String tempStr = bundle.getString("pid");
            if (!TextUtils.isEmpty(tempStr)) {
                bean.pid = tempStr;
            }
            tempStr = bundle.getString("serviceCode");
            if (!TextUtils.isEmpty(tempStr)) {
                bean.serviceCode = tempStr;
            }
            tempStr = bundle.getString("albumId");
            if (!TextUtils.isEmpty(tempStr)) {
                bean.albumId = tempStr;
            }
            tempStr = bundle.getString("fc");
            if (!TextUtils.isEmpty(tempStr)) {
                bean.fc = tempStr;
            }
            tempStr = bundle.getString("fr");
            if (!TextUtils.isEmpty(tempStr)) {
                bean.fr = tempStr;
            }
        }
        // Runs after the core keys, so both sets of keys are read from the same Bundle. With a
        // null Bundle, only context and fromtype are set here.
        putBundleExtras(bean, bundle);
        if (ModuleManager.getInstance().isHostProcess()) {
            paymodule.sendDataToModule(bean);
        } else {
            paymodule.sendDataToHostProcessModule(bean);
        }
    }

    @Override
    public void toNewSingleCashier(Activity context, String albumId, String moviePid, String from, String supportVipDiscount, String fc) {
        DebugLog.d(TAG, " toNewSingleCashier albumId:", albumId, ", moviePid:", moviePid, ", from:", from, ", supportVipDiscount:", supportVipDiscount, ", fc:", fc);
        notifyExitAppEvent();
        ICommunication paymodule = ModuleManager.getInstance().getPayModule();
        // Same as the other toNewSingleCashier, but the Activity is also attached to the bean as
        // its context.
        PayExBean bean = PayExBean.obtain(128);
        bean.fromtype = 50000;
        bean.context = context;
        bean.albumId = albumId;
        bean.moviePid = moviePid;
        bean.fc = fc;
        bean.vipType = "1";
        bean.from = from;
        bean.supportVipDiscount = supportVipDiscount;
        if (ModuleManager.getInstance().isHostProcess()) {
            paymodule.sendDataToModule(bean);
        } else {
            paymodule.sendDataToHostProcessModule(bean);
        }
    }

    @Override
    public void toFunVip(String pid, String serveceCode, String albumId, String fr, String fc) {
        notifyExitAppEvent();
        ICommunication paymodule = ModuleManager.getInstance().getPayModule();
        // Action 115 with no extras; the Bundle overload of toFunVip fills the same core fields.
        PayExBean bean = PayExBean.obtain(115);
        bean.pid = pid;
        bean.serviceCode = serveceCode;
        bean.albumId = albumId;
        bean.fromtype = 50000;
        bean.fr = fr;
        bean.fc = fc;
        if (ModuleManager.getInstance().isHostProcess()) {
            paymodule.sendDataToModule(bean);
        } else {
            paymodule.sendDataToHostProcessModule(bean);
        }
    }

    @Override
    public void toGoldVip(String pid, String serviceCode, String albumId, String fr, String fc, Object... tests) {
        DebugLog.d(TAG, "toGoldVip pid:", pid, ", serviceCode:", serviceCode, ", albumId:", albumId, ", fr:", fr, ", fc:", fc, " objects:", tests);
        notifyExitAppEvent();
        ICommunication paymodule = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(100);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fromtype = 50000;
        bean.fr = fr;
        bean.fc = fc;

        // The varargs are positional: index 0 is test, 1 is amount, 2 is vipPayAutoRenew and 3 is
        // fv. Indices 1 to 3 are read only when tests[0] is a String. For example, (5, "100") sets
        // nothing, while ("", "100") sets amount to "100" and leaves test unset.
        if (!StringUtils2.isEmptyArray(tests, 1)) {
            if (tests[0] instanceof String) {
                String tempStr = tests[0].toString();
                if (!TextUtils.isEmpty(tempStr)) {
                    bean.test = tempStr;
                }
                // Each later index is guarded by isEmptyArray with a count one above that index
                // before the element is read.
                if (!StringUtils2.isEmptyArray(tests, 2)) {
                    if (tests[1] instanceof String) {
                        String amountStr = tests[1].toString();
                        if (!TextUtils.isEmpty(amountStr)) {
                            bean.amount = amountStr;
                        }
                    }
                }
                if (!StringUtils2.isEmptyArray(tests, 3)) {
                    if (tests[2] instanceof String) {
                        String autoRenewStr = tests[2].toString();
                        if (!TextUtils.isEmpty(autoRenewStr)) {
                            bean.vipPayAutoRenew = autoRenewStr;
                        }
                    }
                }

                // fv is read last, so a caller supplying fv must also pass values, even empty
                // ones, at indices 1 and 2.
                if (!StringUtils2.isEmptyArray(tests, 4)) {
                    if (tests[3] instanceof String) {
                        String fvStr = tests[3].toString();
                        if (!TextUtils.isEmpty(fvStr)) {
                            bean.fv = fvStr;
                        }
                    }
                }
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            paymodule.sendDataToModule(bean);
        } else {
            paymodule.sendDataToHostProcessModule(bean);
        }
    }

    @Override
    public void toLiteVip(String pid, String serviceCode, String albumId, String fr, String fc, Object... objects) {

    }
}
