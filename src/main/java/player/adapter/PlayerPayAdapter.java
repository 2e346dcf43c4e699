/*
 * Turns player-side requests to open pay, membership, cashier, finance and sports-shop pages into
 * messages for other modules. Almost every pay method first pings the player module through
 * notifyPlayerModule, then obtains a PayExBean with a request code, fills it from its arguments
 * and an optional Bundle, and sends it to the pay module. When ModuleManager reports the host
 * process it uses sendDataToModule; otherwise it uses sendDataToHostProcessModule. toSportsVip
 * instead builds a nested JSON route and starts it through ActivityRouter. The adapter keeps no
 * fields, so calls share no state apart from the module singletons.
 */
package player.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.pay.finance.bean.FinanceExBean;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerPayAdapter;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.router.router.ActivityRouter;

import com.velreren.baselib.utils.StringUtils2;

public class PlayerPayAdapter implements IPlayerPayAdapter {
    @Override
    public void toGoldVip(Context context, Bundle bundle)
    {
        DebugLog.d("PlayerPayAdapter", "toGoldVip");
        // The player module is pinged before the pay bean is built or sent. Every pay-page method
        // here does this, either directly or through the Bundle overload of toGoldVip, except
        // toFinance, toRegistered and the empty toLiteVip.
        notifyPlayerModule();
        ICommunication moduleInstance = ModuleManager.getInstance().getPayModule();
        // Request code 100 is also used by toGoldVipWithCoupon and by the pid-based toGoldVip
        // overloads. So these entry points differ only in which bean fields they fill.
        PayExBean bean = PayExBean.obtain(100);
        bean.context = context;
        // fromtype 50000 is set by most pay methods here. toLivePay, toEducatePay and toDemandPay
        // leave it as obtain returned it.
        bean.fromtype = 50000;
        // With a null bundle the bean goes out carrying only context and fromtype. Every other
        // field keeps whatever PayExBean.obtain(100) gave it.
        if (bundle != null)
        {
            // Each key is copied only when its value is non-empty, so a missing key or an empty
            // string leaves the field untouched. For example, a bundle {pid:"", fc:"abc"} leaves
            // pid unchanged and sets fc to "abc".
            String str = bundle.getString("pid");
            if (!TextUtils.isEmpty(str)) {
                bean.pid = str;
            }
            str = bundle.getString("serviceCode");
            if (!TextUtils.isEmpty(str))
            {
                bean.serviceCode = str;
            }
            str = bundle.getString("albumId");
            if (!TextUtils.isEmpty(str))
            {
                bean.albumId = str;
            }
            str = bundle.getString("fc");
            if (!TextUtils.isEmpty(str)) {
                bean.fc = str;
            }
            str = bundle.getString("fr");
            if (!TextUtils.isEmpty(str))
            {
                bean.fr = str;
            }
            str = bundle.getString("test");
            if (!TextUtils.isEmpty(str))
            {
                bean.test = str;
            }
            str = bundle.getString("amount");
            if (!TextUtils.isEmpty(str))
            {
                bean.amount = str;
            }
            str = bundle.getString("vipPayAutoRenew");
            if (!TextUtils.isEmpty(str))
            {
                bean.vipPayAutoRenew = str;
            }
            str = bundle.getString("fv");
            if (!TextUtils.isEmpty(str))
            {
                bean.fv = str;
            }
            str = bundle.getString("rpage");
            if (!TextUtils.isEmpty(str))
            {
                bean.rpage = str;
            }
            str = bundle.getString("s2");
            if (!TextUtils.isEmpty(str))
            {
                bean.s2 = str;
            }
            str = bundle.getString("s3");
            if (!TextUtils.isEmpty(str))
            {
                bean.s3 = str;
            }
            str = bundle.getString("s4");
            if (!TextUtils.isEmpty(str))
            {
                bean.s4 = str;
            }
            str = bundle.getString("marketExtendContent");
            if (!TextUtils.isEmpty(str))
            {
                bean.marketExtendContent = str;
            }
            str = bundle.getString("appoint");
            if (!TextUtils.isEmpty(str))
            {
                bean.appoint = str;
            }
            // The Bundle key differs from the field name: pelteTroType is stored in cashierType.
            str = bundle.getString("pelteTroType");
            if (!TextUtils.isEmpty(str))
            {
                bean.cashierType = str;
            }
        }
        // The same bean takes a different delivery call depending on the current process. This
        // host-process check is repeated in most pay methods below.
        if (ModuleManager.getInstance().isHostProcess()) {
            moduleInstance.sendDataToModule(bean);
        } else {
            moduleInstance.sendDataToHostProcessModule(bean);
        }
    }

    // Tells the player module that a pay page is about to be opened.
    private void notifyPlayerModule()
    {
        ModuleManager.getInstance().getPlayerModule().sendDataToModule(PlayerExBean.obtain(826));
    }

    @Override
    public void toFunVip(String pid, String serviceCode, String albumId, String fr, String fc, Bundle bundle)
    {
        notifyPlayerModule();
        ICommunication moduleInstance = ModuleManager.getInstance().getPayModule();
        // Request code 115 is used. The explicit arguments are assigned unconditionally, so a null
        // or empty pid, serviceCode, albumId, fr or fc overwrites the bean field, unlike the
        // Bundle values below.
        PayExBean bean = PayExBean.obtain(115);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fromtype = 50000;
        bean.fr = fr;
        bean.fc = fc;
        // Only the five s2, s3, s4, marketExtendContent and appoint keys are read here. The other
        // fields come from the method arguments, so Bundle keys such as pid or test have no
        // effect.
        if (bundle != null)
        {
            String str = bundle.getString("s2");
            if (!TextUtils.isEmpty(str)) {
                bean.s2 = str;
            }
            str = bundle.getString("s3");
            if (!TextUtils.isEmpty(str)) {
                bean.s3 = str;
            }
            str = bundle.getString("s4");
            if (!TextUtils.isEmpty(str)) {
                bean.s4 = str;
            }
            str = bundle.getString("marketExtendContent");
            if (!TextUtils.isEmpty(str)) {
                bean.marketExtendContent = str;
            }
            str = bundle.getString("appoint");
            if (!TextUtils.isEmpty(str))
            {
                bean.appoint = str;
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            moduleInstance.sendDataToModule(bean);
        } else {
            moduleInstance.sendDataToHostProcessModule(bean);
        }
    }

    // Builds the URL-encoded init params of the sports shop page; the type selects the member-only flag and the track id.
    private String buildSportsParams(int param, String s)
    {
        StringBuilder result;
        // Types 0 and 1 select the prefix containing isShowMemOnly%3A1, and every other type
        // selects the one containing isShowMemOnly%3A0. For example, type 1 gives the first
        // literal and type 2 gives the second.
        if ((param == 0) || (param == 1))
        {
            result = new StringBuilder("%7BisLive%3A0%2CisShowMemOnly%3A1%2CqyId%3A");
        }
        else
        {
            result = new StringBuilder("%7BisLive%3A0%2CisShowMemOnly%3A0%2CqyId%3A");
        }
        // qyId is appended as given, with no encoding. A null qyId makes StringBuilder append the
        // text "null".
        result.append(s);
        // The track suffix is chosen per type: 0 appends the S1004 literal, 1 the S1002 literal
        // and 3 the S1003 literal. Any other value, such as 2 or -1, appends no trackid segment.
        // So type 0 with qyId "42" is the member-only prefix, then "42", then the S1004 suffix,
        // then the closing literal.
        if (param != 0) {
            if (param != 1)
            {
                if (param == 3) {
                    result.append("%2Ctrackid%3Asports.video%7CS1003%7Cshikan");
                }
            }
            else {
                result.append("%2Ctrackid%3Asports.video%7CS1002%7Ctiaoguoguanggao");
            }
        } else {
            result.append("%2Ctrackid%3Asports.video%7CS1004%7C1080P");
        }
        // The closing literal is appended on every path, matching the opening literal that both
        // prefixes start with.
        result.append("%7D");
        return result.toString();
    }

    @Override
    public void toLivePay(String pid, String serviceCode, String albumId, String fr, String fc)
    {
        notifyPlayerModule();
        ICommunication moduleInstance = ModuleManager.getInstance().getPayModule();
        // Request code 104 is used. This method sets no fromtype and always calls
        // sendDataToModule, without the host-process check used by the other pay methods.
        PayExBean bean = PayExBean.obtain(104);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fr = fr;
        bean.fc = fc;
        // isFromMyTab is set to false explicitly here, as it is in toEducatePay and toDemandPay.
        bean.isFromMyTab = false;
        moduleInstance.sendDataToModule(bean);
    }

    @Override
    public void toNewSingleCashier(Activity context, String albumId, String moviePid, String from, String supportVipDiscount, String fc)
    {
        DebugLog.d("PlayerPayAdapter"," toNewSingleCashier albumId:" , albumId , ", moviePid:", moviePid, ", from:" , from
                                , ", supportVipDiscount:" , supportVipDiscount, ", fc:" ,fc);
        notifyPlayerModule();
        ICommunication moduleInstance = ModuleManager.getInstance().getPayModule();
        // Request code 128 is shared with the other toNewSingleCashier overload. This Activity
        // variant is the only one of the two that stores the caller's context on the bean.
        PayExBean bean = PayExBean.obtain(128);
        bean.fromtype = 50000;
        bean.context = context;
        bean.albumId = albumId;
        bean.moviePid = moviePid;
        bean.fc = fc;
        // vipType is fixed to "1" for both cashier overloads, whereas toBuyVipByVipType takes it
        // from its caller.
        bean.vipType = "1";
        bean.from = from;
        bean.supportVipDiscount = supportVipDiscount;
        if (ModuleManager.getInstance().isHostProcess()) {
            moduleInstance.sendDataToModule(bean);
        } else {
            moduleInstance.sendDataToHostProcessModule(bean);
        }
    }

    @Override
    public void toTennisVip(String pid, String serviceCode, String albumId, String fr, String fc, Object... tennis)
    {
        notifyPlayerModule();
        ICommunication moduleInstance = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(107);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fromtype = 50000;
        bean.fr = fr;
        bean.fc = fc;
        // Only the first vararg is read, and only when isShorterThan(tennis, 1) is false and that
        // element is a String. A non-String first element, such as an Integer, is ignored, as are
        // all later elements. An empty string also leaves test unset.
        if ((!StringUtils2.isShorterThan(tennis, 1)) && ((tennis[0] instanceof String)))
        {
            String val = tennis[0].toString();
            if (!TextUtils.isEmpty(val)) {
                bean.test = val;
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            moduleInstance.sendDataToModule(bean);
        } else {
            moduleInstance.sendDataToHostProcessModule(bean);
        }
    }

    @Override
    public void toEducatePay(String pid, String serviceCode, String albumId, String fr, String fc, String coupon)
    {
        notifyPlayerModule();
        ICommunication handle = ModuleManager.getInstance().getPayModule();
        // Request code 102 is used. The coupon is assigned with no emptiness check, so a null or
        // empty coupon is passed on as is.
        PayExBean exBean = PayExBean.obtain(102);
        exBean.pid = pid;
        exBean.serviceCode = serviceCode;
        exBean.albumId = albumId;
        exBean.isFromMyTab = false;
        exBean.fr = fr;
        exBean.fc = fc;
        exBean.coupon = coupon;
        if (ModuleManager.getInstance().isHostProcess()) {
            handle.sendDataToModule(exBean);
        } else {
            handle.sendDataToHostProcessModule(exBean);
        }
    }

    @Override
    public void toFunVip(String pid, String serviceCode, String albumId, String fr, String fc)
    {
        // Delegates with a null bundle, so only the five explicit fields plus fromtype reach the
        // bean built under code 115.
        toFunVip(pid, serviceCode, albumId,  fr,  fc, null);
    }

    @Override
    public void toDemandPay(String pid, String serviceCode, String albumId, String fr, String fc, Object... params)
    {
        notifyPlayerModule();
        ICommunication moduleInstance = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(103);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.isFromMyTab = false;
        bean.fr = fr;
        bean.fc = fc;
        // The test field gets the same first-vararg treatment as in toTennisVip. Here, though, the
        // bean uses code 103 and carries no fromtype.
        if ((!StringUtils2.isShorterThan(params, 1)) && ((params[0] instanceof String)))
        {
            String val = params[0].toString();
            if (!TextUtils.isEmpty(val)) {
                bean.test = val;
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            moduleInstance.sendDataToModule(bean);
        } else {
            moduleInstance.sendDataToHostProcessModule(bean);
        }
    }

    @Override
    public void toLiteVip(String pid, String serviceCode, String albumId, String fr, String fc, Object... params) { }

    @Override
    public void toSportsVip(Context context, int type, String qyId)
    {
        try
        {
        // notifyPlayerModule runs inside the try. If building the JSON then throws, the player
        // module has already been pinged even though no page is started.
        notifyPlayerModule();
        JSONObject param = new JSONObject();
        // The outer object holds the routing keys, and biz_params is nested as a JSONObject.
        // Calling param.toString() therefore serialises the inner object inline rather than as a
        // quoted string.
        param.put("biz_id", "100");
        param.put("plugin", "qiyibase");
        JSONObject paramJson = new JSONObject();
        paramJson.put("biz_sub_id", "106");
        paramJson.put("biz_params", "bizId=xinying&componentName=TYSingleMatchShopPage");

        // The sports init params come from buildSportsParams. Their result is placed after
        // "initParams=" as a single string value.
        paramJson.put("biz_dynamic_params", "initParams=" + buildSportsParams(type, qyId));

        paramJson.put("biz_extend_params", "");

        paramJson.put("biz_statistics", "");

        param.put("biz_params", paramJson);
        // The route is started only when every put succeeded. On a JSONException the method logs
        // it and returns without opening anything.
        ActivityRouter.getInstance().start(context, param.toString());
        return;
        }
        catch(JSONException exception)
        {
            DebugLog.d("PlayerPayUtils toSportsVip", exception);
        }
    }

    @Override
    public void toGoldVipWithCoupon(String pid, String serviceCode, String albumId, String fr, String fc, String coupon, int couponType)
    {
        notifyPlayerModule();
        ICommunication moduleInstance = ModuleManager.getInstance().getPayModule();
        // Builds the same code-100 bean as the pid-based toGoldVip, but reads no Bundle. Only pid,
        // serviceCode, albumId, fr, fc and fromtype are filled.
        PayExBean bean = PayExBean.obtain(100);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fromtype = 50000;
        bean.fr = fr;
        bean.fc = fc;
        if (ModuleManager.getInstance().isHostProcess()) {
            moduleInstance.sendDataToModule(bean);
        } else {
            moduleInstance.sendDataToHostProcessModule(bean);
        }
    }

    @Override
    public void toGoldVip(String pid, String serviceCode, String albumId, String fr, String fc, Object... params)
    {
        // The extras Bundle is always created, so the Bundle overload always receives a non-null
        // bundle, even if it ends up empty.
        Bundle extras = new Bundle();
        // Positions map to keys in this order: 0 is test, 1 is amount, 2 is vipPayAutoRenew, 3 is
        // fv and 4 is rpage. The later positions are read only inside this block, so if the first
        // element is not a String, none are read. For example, ("t", 5, "1") gives test="t", skips
        // amount because 5 is not a String, and gives vipPayAutoRenew="1".
        if ((!StringUtils2.isShorterThan(params, 1)) && ((params[0] instanceof String)))
        {
            String testVar = params[0].toString();
            if (!TextUtils.isEmpty(testVar)) {
                extras.putString("test", testVar);
            }
            if ((!StringUtils2.isShorterThan(params, 2)) && ((params[1] instanceof String)))
            {
                String amountVar = params[1].toString();
                if (!TextUtils.isEmpty(amountVar)) {
                    extras.putString("amount", amountVar);
                }
            }
            if ((!StringUtils2.isShorterThan(params, 3)) && ((params[2] instanceof String)))
            {
                String vipPayAutoRenewVar = params[2].toString();
                if (!TextUtils.isEmpty(vipPayAutoRenewVar)) {
                    extras.putString("vipPayAutoRenew", vipPayAutoRenewVar);
                }
            }
            if ((!StringUtils2.isShorterThan(params, 4)) && ((params[3] instanceof String)))
            {
                String fvVar = params[3].toString();
                if (!TextUtils.isEmpty(fvVar)) {
                    extras.putString("fv", fvVar);
                }
            }
            if ((!StringUtils2.isShorterThan(params, 5)) && ((params[4] instanceof String)))
            {
                String rpageVar = params[4].toString();
                if (!TextUtils.isEmpty(rpageVar)) {
                    extras.putString("rpage", rpageVar);
                }
            }
        }
        // Hands off to the Bundle overload, which copies each non-empty extra onto the code-100
        // bean.
        toGoldVip(pid, serviceCode, albumId,  fr,  fc, extras);
    }

    @Override
    public void toGoldVip(String pid, String serviceCode, String albumId, String fr, String fc, Bundle bundle)
    {
        // DebugLog.d takes the tag and a varargs list of pieces, so the pieces can be passed
        // separately instead of being concatenated first.
        DebugLog.d("PlayerPayAdapter", "toGoldVip pid:" , pid , ", serviceCode:" , serviceCode
                , ", albumId:" , albumId , ", fr:" , fr , ", fc:" , fc);
        notifyPlayerModule();
        ICommunication moduleInstance = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(100);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fromtype = 50000;
        bean.fr = fr;
        bean.fc = fc;
        // Only non-empty Bundle values overwrite the explicit fields' defaults. Unlike
        // toGoldVip(Context, Bundle), this does not read pid, fc, fr or pelteTroType from the
        // Bundle.
        if (bundle != null)
        {

            String testBundle = bundle.getString("test");
            if (!TextUtils.isEmpty(testBundle)) {
                bean.test = testBundle;
            }
            testBundle = bundle.getString("amount");
            if (!TextUtils.isEmpty(testBundle)) {
                bean.amount = testBundle;
            }
            testBundle = bundle.getString("vipPayAutoRenew");
            if (!TextUtils.isEmpty(testBundle)) {
                bean.vipPayAutoRenew = testBundle;
            }
            testBundle = bundle.getString("fv");
            if (!TextUtils.isEmpty(testBundle)) {
                bean.fv = testBundle;
            }
            testBundle = bundle.getString("rpage");
            if (!TextUtils.isEmpty(testBundle)) {
                bean.rpage = testBundle;
            }
            testBundle = bundle.getString("s2");
            if (!TextUtils.isEmpty(testBundle)) {
                bean.s2 = testBundle;
            }
            testBundle = bundle.getString("s3");
            if (!TextUtils.isEmpty(testBundle)) {
                bean.s3 = testBundle;
            }
            testBundle = bundle.getString("s4");
            if (!TextUtils.isEmpty(testBundle)) {
                bean.s4 = testBundle;
            }
            testBundle = bundle.getString("marketExtendContent");
            if (!TextUtils.isEmpty(testBundle)) {
                bean.marketExtendContent = testBundle;
            }
            testBundle = bundle.getString("appoint");
            if (!TextUtils.isEmpty(testBundle)) {
                bean.appoint = testBundle;
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            moduleInstance.sendDataToModule(bean);
        } else {
            moduleInstance.sendDataToHostProcessModule(bean);
        }
    }

    @Override
    public void toNewSingleCashier(String albumId, String moviePid, String from, String supportVipDiscount, String fc)
    {
        DebugLog.d("PlayerPayAdapter"," toNewSingleCashier albumId:" , albumId , ", moviePid:", moviePid, ", from:" , from
                , ", supportVipDiscount:" , supportVipDiscount, ", fc:" ,fc);
        notifyPlayerModule();
        ICommunication moduleInstance = ModuleManager.getInstance().getPayModule();
        // This overload matches the Activity variant except that bean.context is not set. Any
        // context the pay module needs must come from elsewhere.
        PayExBean bean = PayExBean.obtain(128);
        bean.fromtype = 50000;
        bean.albumId = albumId;
        bean.moviePid = moviePid;
        bean.fc = fc;
        bean.vipType = "1";
        bean.from = from;
        bean.supportVipDiscount = supportVipDiscount;
        if (ModuleManager.getInstance().isHostProcess()) {
            moduleInstance.sendDataToModule(bean);
        } else {
            moduleInstance.sendDataToHostProcessModule(bean);
        }
    }

    @Override
    public void toFinance(Context context, String url)
    {
        // Finance pages use the finance module and code 1000 on a FinanceExBean. There is no
        // player ping and no host-process check; delivery is always sendDataToModule.
        ICommunication financeModule = ModuleManager.getInstance().getFinanceModule();
        FinanceExBean bean = FinanceExBean.obtain(1000);
        bean.url = url;
        bean.context = context;
        financeModule.sendDataToModule(bean);
    }

    @Override
    public void toRegistered(Context context, String url)
    {
        ICommunication payModule = ModuleManager.getInstance().getPayModule();
        // Request code 113 carries the url and context to the pay module. Like toFinance, this
        // skips notifyPlayerModule and always uses sendDataToModule.
        PayExBean bean = PayExBean.obtain(113);
        bean.url = url;
        bean.context = context;
        bean.fromtype = 50000;
        payModule.sendDataToModule(bean);
    }

    @Override
    public void toBuyVipByVipType(String vipType, String pid, String serviceCode, String albumId, String fr, String fc, Bundle bundle)
    {
        DebugLog.d("PlayerPayAdapter", "toGoldVip pid:"  , pid   , ", serviceCode:" , serviceCode
                                       , ", albumId:"     , albumId , ", fr:"          , fr , ", fc:" , fc);
        notifyPlayerModule();
        ICommunication moduleInstance = ModuleManager.getInstance().getPayModule();
        // Request code 130 is used, with vipType taken from the caller rather than fixed. Its
        // Bundle handling reads the same ten keys, with the same non-empty rule, as the pid-based
        // toGoldVip Bundle overload.
        PayExBean bean = PayExBean.obtain(130);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.vipType = vipType;
        bean.albumId = albumId;
        bean.fromtype = 50000;
        bean.fr = fr;
        bean.fc = fc;
        if (bundle != null) {
            String value = bundle.getString("test");
            if (!TextUtils.isEmpty(value)) {
                bean.test = value;
            }

            value = bundle.getString("amount");
            if (!TextUtils.isEmpty(value)) {
                bean.amount = value;
            }

            value = bundle.getString("vipPayAutoRenew");
            if (!TextUtils.isEmpty(value)) {
                bean.vipPayAutoRenew = value;
            }

            value = bundle.getString("fv");
            if (!TextUtils.isEmpty(value)) {
                bean.fv = value;
            }

            value = bundle.getString("rpage");
            if (!TextUtils.isEmpty(value)) {
                bean.rpage = value;
            }

            value = bundle.getString("s2");
            if (!TextUtils.isEmpty(value)) {
                bean.s2 = value;
            }

            value = bundle.getString("s3");
            if (!TextUtils.isEmpty(value)) {
                bean.s3 = value;
            }

            value = bundle.getString("s4");
            if (!TextUtils.isEmpty(value)) {
                bean.s4 = value;
            }

            value = bundle.getString("marketExtendContent");
            if (!TextUtils.isEmpty(value)) {
                bean.marketExtendContent = value;
            }

            value = bundle.getString("appoint");
            if (!TextUtils.isEmpty(value))
            {
                bean.appoint = value;
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            moduleInstance.sendDataToModule(bean);
        } else {
            moduleInstance.sendDataToHostProcessModule(bean);
        }
    }
}
