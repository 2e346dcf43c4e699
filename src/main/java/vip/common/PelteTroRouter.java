package vip.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

import router.IntentBuilder;

public class PelteTroRouter {
    public static void start2(Context context, String vip, String amount, String vT, String aT, String loginf, String rpage, String origin, String albumId, String collect, String marketExtendContent, String appoint, String p1, String p2, String ext) {
        startWithParams(context, vip, amount, vT, aT, loginf, rpage, origin, albumId, collect, marketExtendContent, appoint, p1, p2, ext, -1);
    }

    public static void startWithParams(Context context, String vip, String amount, String vT, String aT, String loginf, String rpage, String origin, String albumId, String collect, String marketExtendContent, String appoint, String p1, String p2, String ext, int fromtype) {
        String router = new IntentBuilder(101, 1).setSubId("").addParam("pelteTroType", TextUtils.isEmpty(vip) ? "vip" : vip).addParam("", amount).addParam("", loginf).addParam("", vT).addParam("rpage", aT).addParam("amount", rpage).addParam("vipPayAutoRenew", origin).addParam("isLoginFirst", albumId).addParam("marketExtendContent", p1).addParam("albumId", p2).addParam("appoint", ext).addParam("fromtype", fromtype + "").addStatistic("", collect).addStatistic("", marketExtendContent).addStatistic("", appoint).build();
        QYIntent routerIntent = new QYIntent(router);
        if (context instanceof Activity) {
            ActivityRouter.getInstance().startForResult((Activity) context, routerIntent);
        } else {
            ActivityRouter.getInstance().start(context, routerIntent);
        }
    }
}
