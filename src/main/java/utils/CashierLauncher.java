package utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cashier.CashierParams;
import payment.PaymentOrderParams;
import speaker.pay.VipPayLauncher;

/**
 * Opens the VIP cashier (the speaker pay page) on what a marketing link names: product, VIP type,
 * auto renewal, album and the pingback place of the tap.
 */
public class CashierLauncher {

    private CashierLauncher() {
    }

    public static void open(Context context, CashierParams params) {
        if (params == null) {
            return;
        }
        PaymentOrderParams.Builder builder = new PaymentOrderParams.Builder()
                .setCashierType(params.getPelteTroType())
                .setVipType(params.getVipType())
                .setAlbumId(params.getAid())
                .setRpage(params.getPTypes())
                .setBlock(params.getBlock())
                .setVipProduct(params.getVipProduct())
                .setAutoRenew(params.getAutoRenew())
                .setFc(params.getFc())
                .setMarketExtendContent(params.getMarketExtendContent())
                .setFromType(params.getFromType());
        Map extra = params.getExtraParams();
        if (extra != null) {
            Map<String, String> extendParams = new HashMap<>();
            for (Object key : extra.keySet()) {
                Object value = extra.get(key);
                if (key != null && value != null) {
                    extendParams.put(String.valueOf(key), String.valueOf(value));
                }
            }
            builder.setExtendParams(extendParams);
        }
        VipPayLauncher.startVipPay(context, builder.build(), 0);
    }
}
