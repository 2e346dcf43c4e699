/*
 * Opens payment and membership pages through a static IPlayerPayAdapter set by setPayAdapter. Each
 * open method maps to a to-prefixed adapter method and does nothing while the adapter is unset, so
 * callers receive no result or error either way.
 */
package app.player.bridge;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.adapter.IPlayerPayAdapter;

/**
 * PlayerPayHelper
 */

public class PlayerPayHelper {
    private static IPlayerPayAdapter payAdapter;

    public static void openSportsVip(Context context, int paySource, String from) {
        if (payAdapter != null) {
            payAdapter.toSportsVip(context, paySource, from);
        }
    }

    public static void openFunVip(String aid, String fc, String rpage, String block, String blockType, Bundle bundle) {
        if (payAdapter != null) {
            payAdapter.toFunVip(aid, fc, rpage, block, blockType, bundle);
        }
    }

    public static void openGoldVip(Context context, Bundle bundle) {
        if (payAdapter != null) {
            payAdapter.toGoldVip(context, bundle);
        }
    }

    /**
     * Reaches the toGoldVip overload that takes five strings and a Bundle, not openGoldVip's
     * overload that takes a context and a bundle.
     */
    public static void openGoldVipByParams(String aid, String fc, String rpage, String block, String s_ptype, Bundle bundle) {
        if (payAdapter != null) {
            payAdapter.toGoldVip(aid, fc, rpage, block, s_ptype, bundle);
        }
    }

    public static void openTennisVip(
            String aid,
            String dfp,
            String rpage,
            String block,
            String other,
            Object... obj) {
        if (payAdapter != null) {
            // The varargs array is passed on as the same array rather than wrapped again, so the
            // adapter sees exactly the elements the caller supplied.
            payAdapter.toTennisVip(aid, dfp, rpage, block, other, obj);
        }
    }

    @Deprecated
    public static void openNewSingleCashier(String aid, String dfp, String rpage, String block, String from) {
        if (payAdapter != null) {
            payAdapter.toNewSingleCashier(aid, dfp, rpage, block, from);
        }
    }

    public static void openFinance(Context context, String data) {
        if (payAdapter != null) {
            payAdapter.toFinance(context, data);
        }
    }

    public static void openRegistered(Context context, String data) {
        if (payAdapter != null) {
            payAdapter.toRegistered(context, data);
        }
    }

    public static void openGoldVipWithArgs(
            String payType,
            String fc,
            String rpage,
            String block,
            String other,
            Object... obj) {
        if (payAdapter != null) {
            // Selects the toGoldVip overload that accepts the Object array; here the first
            // argument is payType, in the slot that openGoldVipByParams fills with aid.
            payAdapter.toGoldVip(
                    payType,
                    fc,
                    rpage,
                    block,
                    other,
                    obj);
        }
    }

    public static void setPayAdapter(IPlayerPayAdapter payAdapter) {
        PlayerPayHelper.payAdapter = payAdapter;
    }
}
