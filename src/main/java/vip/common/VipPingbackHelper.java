/*
 * Sends a pingback for a shown VIP item. The first item of the ShowResult is asked for a
 * VipProductData by the given keys, and that object is launched with the result's texts and codes
 * plus the caller's VIP type, cashier type and market content.
 */
package vip.common;

import android.content.Context;

import app.vip.interact.ShowResult;
import vip.data.JsonWrapper;
import vip.data.VipProductData;

import java.util.Map;

public class VipPingbackHelper {
    private static VipProductData getSender(ShowResult showResult, String... appendKeys) {
        if (showResult == null) {
            return null;
        }
        JsonWrapper firstItem = showResult.getFirstItem();
        VipProductData sender = null;
        if (firstItem != null) {
            sender = firstItem.optObject(appendKeys);
        }
        return sender;
    }

    public static void sendPingback(Context context, String pagecode, String vipType, String cashierType, String marketExtendContent, Map<String, String> extraEvents, ShowResult showResult, String... appendKeys) {
        VipProductData sender;
        // Nothing is sent when the context is null, the result is null, the result has no first
        // item, or no data is found for the keys.
        if (!(context == null || (sender = getSender(showResult, appendKeys)) == null)) {
            sender.launch(context, pagecode, showResult.getPrimaryText(), showResult.getFirstAltValue(), showResult.getFirstExtraValue(), vipType, cashierType, marketExtendContent, showResult.getFirstInterfaceCode(), showResult.getInfo(), showResult.getFirstCode(), extraEvents);
        }
    }
}
