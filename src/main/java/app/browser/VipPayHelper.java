/*
 * Opens the VIP cashier through VipPayLauncher with PaymentOrderParams of type "vip", built either
 * from a channel alone or from fuller order details. Each method builds its parameters and starts
 * the launch directly. RouterUtils inherits these statics and calls them unqualified.
 */
package app.browser;

import android.content.Context;

import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.context.QyContext;

import speaker.pay.VipPayLauncher;
import payment.PaymentOrderParams;

public class VipPayHelper {

    /**
     * Always launches from the application context and sets only the type and the from-channel.
     * The mode passes through: openPelteTroDefault uses 0, and RouterUtils uses 1 for diamond
     * types.
     */
    public static void openPelteTro(int mode, String fc) {
        PaymentOrderParams params = new PaymentOrderParams.Builder()
                .setType("vip")
                .setFromChannel(fc)
                .build();
        VipPayLauncher.startVipPay(QyContext.getAppContext(), params, mode);
    }

    public static void openPelteTroDefault(String fc) {
        openPelteTro(0, fc);
    }

    /**
     * A null context falls back to the application context. The mode is fixed at 0, the same as
     * openPelteTroDefault.
     */
    public static void openPayCashier(Context context, String price, String vipPayAutoRenew, String fromChannel, String fromReferer, String albumId) {
        VipPayLauncher.startVipPay(context == null ? QyContext.getAppContext() : context,
                new PaymentOrderParams.Builder()
                        .setType("vip")
                        .setAmount(price)
                        .setAutoRenew(vipPayAutoRenew)
                        .setFromChannel(fromChannel)
                        .setFromReferrer(fromReferer)
                        .setAlbumId(albumId)
                        .build(), 0);
    }

    /**
     * Copies amount, pid, auto-renew, channel, referrer, album id, extend content and appoint from
     * the bean. The bean must be non-null because its fields are read directly, and the mode is
     * fixed at 0.
     */
    public static void openPayCashierBean(Context context, PayExBean bean) {
        VipPayLauncher.startVipPay(context == null ? QyContext.getAppContext() : context,
                new PaymentOrderParams.Builder()
                        .setType("vip")
                        .setAmount(bean.amount)
                        .setPid(bean.pid)
                        .setAutoRenew(bean.vipPayAutoRenew)
                        .setFromChannel(bean.fc)
                        .setFromReferrer(bean.fr)
                        .setAlbumId(bean.albumId)
                        .setExtendContent(bean.marketExtendContent)
                        .setAppoint(bean.appoint)
                        .build(), 0);
    }

}
