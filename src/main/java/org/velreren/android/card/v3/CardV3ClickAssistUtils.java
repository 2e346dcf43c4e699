/*
 * Click helpers: two network checks that show a toast when no network is available, and click
 * pingback sending that also triggers ad tracking for ad events unless the caller asks to skip it.
 */
package org.velreren.android.card.v3;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.velreren.baselib.net.NetWorkTypeUtils;

import org.velreren.android.card.v3.ad.CardV3BaseAdActions;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecore.widget.ToastUtils;

/**
 * 点击事件辅助类
 */

public class CardV3ClickAssistUtils {
    /**
     * 没有网络情况下的Toast提示
     *
     * @param context activity环境
     * @return true-有网络/false-无网络
     */
    public static boolean noNetworkToast(Context context) {
        if (NetWorkTypeUtils.getAvailableNetWorkInfo(context) == null) {
            ToastUtils.defaultToast(context, "请先连接网络", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Same check and return value as above, but the toast shows the caller's prompt instead of the
     * fixed text.
     */
    public static boolean noNetworkToast(Context context, String prompt) {
        if (NetWorkTypeUtils.getAvailableNetWorkInfo(context) == null) {
            ToastUtils.defaultToast(context, prompt);
            return false;
        }
        return true;
    }

    /**
     * 发送点击点击事件pingback
     *
     * @param rseat 行为，如block名，点赞等
     */
    public static void sendClickPingback(Context context, ICardAdapter cardAdapter, int actType, String rseat, EventData data, Bundle bundle, boolean skipAdTracking) {
        // The batch click pingback is always sent; ad tracking follows only when it is not
        // skipped, the event is an ad and an adapter is present.
        CardV3PingbackHelper.sendBatchClickPingback(context, actType, rseat, data, bundle);
        if (skipAdTracking) {
            return;
        }
        if (CupidDataUtils.isPriveMex(data) && cardAdapter != null) {
            //仅当广告时调用
            CardV3BaseAdActions.onCardAdTracking(cardAdapter, data);
        }
    }

    public static void sendClickPingback(Context context, ICardAdapter cardAdapter, String pingback, EventData data) {
        // The convenience overloads use action type 0 and the event's other bundle as extras, or
        // null extras when data is null; this one never skips ad tracking.
        sendClickPingback(context, cardAdapter, 0, pingback, data, data == null ? null : data.getOther(), false);
    }

    public static void sendClickPingback(Context context, ICardAdapter cardAdapter, String pingback, EventData data, boolean skipAdTracking) {
        sendClickPingback(context, cardAdapter, 0, pingback, data, data == null ? null : data.getOther(), skipAdTracking);
    }


}
