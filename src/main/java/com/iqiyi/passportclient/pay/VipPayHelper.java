package com.iqiyi.passportclient.pay;

import android.app.Activity;
import android.content.Context;

import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.context.QyContext;

import payment.PaymentOrderParams;
import speaker.pay.VipPayLauncher;

/**
 * Opens the VIP cashier (the speaker pay page) with the source code "fc" and the offer the caller
 * chose.
 */
public class VipPayHelper {

    private VipPayHelper() {
    }

    /** The cashier on its first tab, for source fc. */
    public static void openPelteTroDefault(String fc) {
        openPelteTro(0, fc);
    }

    /** The cashier on the tab of vipType, for source fc. */
    public static void openPelteTro(int vipType, String fc) {
        PaymentOrderParams params = new PaymentOrderParams.Builder().setFc(fc).build();
        VipPayLauncher.startVipPay(QyContext.getAppContext(), params, vipType);
    }

    /** The cashier with no offer chosen. */
    public static void openVipPayPage(Context context) {
        VipPayLauncher.startVipPay(context, new PaymentOrderParams.Builder().build(), 0);
    }

    /** The cashier on the given offer: amount, auto renewal, source fc and fr, album aid. */
    public static void openPayCashier(Context context, String amount, String autoRenew, String fc, String fr, String aid) {
        PaymentOrderParams params = new PaymentOrderParams.Builder()
                .setAmount(amount)
                .setAutoRenew(autoRenew)
                .setFc(fc)
                .setFromReferrer(fr)
                .setAlbumId(aid)
                .build();
        VipPayLauncher.startVipPay(context, params, 0);
    }

    /** The cashier on the given offer, with its amount as a number. */
    public static void zalriVel(Activity activity, int amount, String autoRenew, String fc, String fr, String aid) {
        openPayCashier(activity, String.valueOf(amount), autoRenew, fc, fr, aid);
    }

    /** The cashier on the offer a pay module call carries. */
    public static void openPayCashierBean(Context context, PayExBean bean) {
        if (bean == null) {
            openVipPayPage(context);
            return;
        }
        PaymentOrderParams params = new PaymentOrderParams.Builder()
                .setPid(bean.pid)
                .setAlbumId(bean.albumId)
                .setAmount(bean.amount)
                .setAutoRenew(bean.vipPayAutoRenew)
                .setFromReferrer(bean.fr)
                .setFc(bean.fc)
                .setFv(bean.fv)
                .setVipType(bean.vipType)
                .setMarketExtendContent(bean.marketExtendContent)
                .build();
        VipPayLauncher.startVipPay(context, params, 0);
    }
}
