/*
 * Turns a registration JSON string into navigation to a payment screen. initRegisteredData parses
 * it with PayRegisteredUtils. If biz_id is "101" and the plugin is "qiyipay", toCashier picks a
 * cashier by biz_sub_id; any other pair sends the raw string to PayBaseInfoUtils.toRegisterPage.
 * Each cashier method reads keys one by one from the "&"-separated biz_params string into a
 * PayConfiguration.Builder, then hands the result to QYPayTask or QYCashierJumpUtils. Failures are
 * logged rather than thrown to the caller.
 */
package com.iqiyi.pay.biz;

import android.content.Context;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.router.QYCashierJumpUtils;

import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.pay.router.QYPayTask;

/**
 * 1、如果biz_id为101 && 插件名为qiyipay，走收银台业务线拉起收银台
 * 2、其他以通用的方式拉起插件页面
 */
public class PayRegisteredTask{
    private static final String TAG = "PayRegisteredTask";

    private PayRegisteredTask() {
    }

    /**
     * Returns the one instance held by PayRegisteredTaskInner, created when that nested class is
     * first initialized.
     */
    public static PayRegisteredTask getInstance() {
        return PayRegisteredTaskInner.INSTANCE;
    }

    private void toCashier(Context context, PayRegisteredUtils.RegBean regBean) {
        // A null context falls back to the context stored in QYPayManager, and that context is
        // passed to whichever cashier method runs.
        if (null == context) {
            context = QYPayManager.getInstance().mContext;
        }
        // A sub id with no case here, such as "5", falls through: nothing is launched and nothing
        // is logged.
        switch (PayRegisteredUtils.getBizSubId(regBean)) {
            case PayRegisteredConstants.BIZ_SUB_ID_1:
                toVip(context, regBean);
                break;
            case PayRegisteredConstants.BIZ_SUB_ID_2:
                toSingle(context, regBean);
                break;
            case PayRegisteredConstants.BIZ_SUB_ID_3:
                toCommon(context, regBean);
                break;
            case PayRegisteredConstants.BIZ_SUB_ID_4:
                toQiDou(context, regBean);
                break;
            case PayRegisteredConstants.BIZ_SUB_ID_6:
                toAutoRenew(context, regBean);
                break;
            case PayRegisteredConstants.BIZ_SUB_ID_7:
                toGooglePlay(context, regBean);
                break;
        }
    }

    private void toAutoRenew(Context context, PayRegisteredUtils.RegBean regBean) {
        try {
            // Only the "autorenewtype" key is read. For example, bizParams "autorenewtype=1&fr=a"
            // yields "1", and a missing key yields "".
            String bizParams = PayRegisteredUtils.getBizParams(regBean);
            PayConfiguration payConfiguration = new PayConfiguration.Builder()
                    .setAutoRenewType(PayRegisteredUtils.getBizParamByKey(bizParams, "autorenewtype"))
                    .build();
            QYCashierJumpUtils.toAutoRenew(context, payConfiguration);
        } catch (Exception e) {//catch the exception when get params error.
            DbLog.e(TAG, "params error");
        }
    }

    /**
     * There is no try/catch here. In debug builds getBizParamByKey can rethrow, and that exception
     * reaches initRegisteredData's catch, where it is logged as "plugin_name error" instead of
     * "params error".
     */
    private void toVip(Context context, PayRegisteredUtils.RegBean regBean) {
        String bizParams = PayRegisteredUtils.getBizParams(regBean);
        PayConfiguration vip_payConfiguration = new PayConfiguration.Builder()
                //pluginhost purchasePackage
                .setPackageName(PayRegisteredUtils.getBizParamByKey(bizParams, "packageName"))
                .setPelteTroType(PayRegisteredUtils.getBizParamByKey(bizParams, "pelteTroType"))
                        //单品部分
                .setAlbumId(PayRegisteredUtils.getBizParamByKey(bizParams, "albumId"))
                .setFr(PayRegisteredUtils.getBizParamByKey(bizParams, "fr"))
                .setFc(PayRegisteredUtils.getBizParamByKey(bizParams, "fc"))
                //vip部分 V包
                .setFv(PayRegisteredUtils.getBizParamByKey(bizParams, "fv"))
                        //test环境部分
                .setTest(PayRegisteredUtils.getBizParamByKey(bizParams, "test"))
                        //优惠券部分
                .setCouponCode(PayRegisteredUtils.getBizParamByKey(bizParams, "couponCode"))
                        //自定义金额部分
                .setAmount(PayRegisteredUtils.getBizParamByKey(bizParams, "amount"))
                        //自动续费/按照原来的价格
                .setVipPayAutoRenew(PayRegisteredUtils.getBizParamByKey(bizParams, "vipPayAutoRenew"))
                .build();

        // Keys absent from bizParams reach the builder as "", not null.
        QYPayTask.toPelteTro(context, vip_payConfiguration);
    }

    private void toSingle(Context context, PayRegisteredUtils.RegBean regBean) {
        String bizParams = PayRegisteredUtils.getBizParams(regBean);
        PayConfiguration ppc_payConfiguration = new PayConfiguration.Builder()
                //pluginhost purchasePackage
                .setPackageName(PayRegisteredUtils.getBizParamByKey(bizParams, "packageName"))
                .setSingleCashierType(PayRegisteredUtils.getBizParamByKey(bizParams, "singleCashierType"))
                //PPC部分
                .setPid(PayRegisteredUtils.getBizParamByKey(bizParams, "pid"))
                .setAlbumId(PayRegisteredUtils.getBizParamByKey(bizParams, "albumId"))
                .setFr(PayRegisteredUtils.getBizParamByKey(bizParams, "fr"))
                .setFc(PayRegisteredUtils.getBizParamByKey(bizParams, "fc"))
                .build();

        QYPayTask.toSingleCashier(context, ppc_payConfiguration);
    }

    private void toCommon(Context context, PayRegisteredUtils.RegBean regBean) {
        try {
            String bizParams = PayRegisteredUtils.getBizParams(regBean);
            // Integer.parseInt on "fromtype" throws NumberFormatException when the key is missing
            // (read as "") or not numeric, for example "fromtype=abc". The catch below then logs
            // "params error", and no cashier opens.
            PayConfiguration common_payConfiguration = new PayConfiguration.Builder()
                    //common部分
                    .setPartnerOrderNo(PayRegisteredUtils.getBizParamByKey(bizParams, "partner_order_no"))
                    //H5站点页面部分
                    .setPartner(PayRegisteredUtils.getBizParamByKey(bizParams, "partner"))
                    //pluginhost PACKAGE_NAME
                    .setPackageName(PayRegisteredUtils.getBizParamByKey(bizParams, "packageName"))
                    //pluginhost purchasePackage
                    .setCommonCashierType(PayRegisteredUtils.getBizParamByKey(bizParams, "commonCashierType"))
                            //gphone部分
                    .setPlatform(PayRegisteredUtils.getBizParamByKey(bizParams, "platform"))
                    .setFromtype(Integer.parseInt(PayRegisteredUtils.getBizParamByKey(bizParams, "fromtype")))
                    .setRpage(PayRegisteredUtils.getBizParamByKey(bizParams, "rpage"))
                    .setRseat(PayRegisteredUtils.getBizParamByKey(bizParams, "rseat"))
                    .setBlock(PayRegisteredUtils.getBizParamByKey(bizParams, "block"))
                    .build();
            QYPayTask.toCommonCashier(context, common_payConfiguration);
        } catch (Exception e) {//catch the exception when get params error.
            DbLog.e(TAG, "params error");
        }
    }

    private void toQiDou(Context context, PayRegisteredUtils.RegBean regBean) {
        try {
            String bizParams = PayRegisteredUtils.getBizParams(regBean);
            // Same handling as toCommon without partner_order_no, plus needRechargeQD. An
            // unparsable fromtype again means no cashier and a "params error" log.
            PayConfiguration common_payConfiguration = new PayConfiguration.Builder()
                    //H5站点页面部分
                    .setPartner(PayRegisteredUtils.getBizParamByKey(bizParams, "partner"))
                            //pluginhost PACKAGE_NAME
                    .setPackageName(PayRegisteredUtils.getBizParamByKey(bizParams, "packageName"))
                            //pluginhost purchasePackage
                    .setCommonCashierType(PayRegisteredUtils.getBizParamByKey(bizParams, "commonCashierType"))
                            //gphone部分
                    .setPlatform(PayRegisteredUtils.getBizParamByKey(bizParams, "platform"))
                    .setFromtype(Integer.parseInt(PayRegisteredUtils.getBizParamByKey(bizParams, "fromtype")))
                            //奇豆部分
                    .setNeedRechargeQD(PayRegisteredUtils.getBizParamByKey(bizParams, "needRechargeQD"))
                            //曝光
                    .setRpage(PayRegisteredUtils.getBizParamByKey(bizParams, "rpage"))
                    .setRseat(PayRegisteredUtils.getBizParamByKey(bizParams, "rseat"))
                    .setBlock(PayRegisteredUtils.getBizParamByKey(bizParams, "block"))
                    .build();
            QYPayTask.toCommonCashier(context, common_payConfiguration);
        } catch (Exception e) {//catch the exception when get params error.
            DbLog.e(TAG, "params error");
        }
    }

    private void toGooglePlay(Context context, PayRegisteredUtils.RegBean regBean) {
        try {
            String bizParams = PayRegisteredUtils.getBizParams(regBean);
            // Reads only vipPayAutoRenew and the key "appid", which is stored as the Google app
            // id.
            PayConfiguration googlePlay_payConfiguration = new PayConfiguration.Builder()
                    //自动续费部分
                    .setVipPayAutoRenew(PayRegisteredUtils.getBizParamByKey(bizParams, "vipPayAutoRenew"))
                    //googleplay appid
                    .setGoogleAppid(PayRegisteredUtils.getBizParamByKey(bizParams, "appid"))
                    .build();

            QYCashierJumpUtils.toGooglePlay(context, googlePlay_payConfiguration);
        } catch (Exception e) {//catch the exception when get params error.
            DbLog.e(TAG, "params error");
        }
    }

    public void initRegisteredData(Context context, String regStr) {
        // An empty errorMsg means no failure. The finally block logs only when errorMsg was set,
        // which also covers the early return on an empty regStr.
        String errorMsg = "";
        try {
            if (BaseCoreUtil.isEmpty(regStr)) {
                errorMsg = "registered url error";
                return;
            }
            // parse returns null when the nested biz_params object is absent. The getters then
            // return "error", so the biz id test fails and regStr goes to toRegisterPage.
            PayRegisteredUtils.RegBean regBean = PayRegisteredUtils.parse(regStr);
            String pluginName = PayRegisteredUtils.getPluginName(regBean);
            String bizId = PayRegisteredUtils.getBizId(regBean);
            // Example: {"biz_id":"101","biz_plugin":"qiyipay","biz_params":{"biz_sub_id":"1",...}}
            // reaches toVip. A biz_id of "104", or any other plugin name, goes to the register
            // page with the original string.
            if (PayRegisteredConstants.CASHIER_BIZ_ID.equals(bizId) && PayRegisteredConstants.QIYI_PAY_PLUGIN.equals(pluginName)) {
                toCashier(context, regBean);
            } else {
                PayBaseInfoUtils.toRegisterPage(context, regStr, pluginName);
            }
        } catch (Exception e) {
            errorMsg = "plugin_name error";
        } finally {
            if (!BaseCoreUtil.isEmpty(errorMsg)) {
                DbLog.e(TAG, errorMsg);
            }
        }
    }

    public static class PayRegisteredTaskInner {
        public static final PayRegisteredTask INSTANCE = new PayRegisteredTask();

        private PayRegisteredTaskInner() {
        }
    }
}
