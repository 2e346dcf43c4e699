/*
 * Thin wrappers that open pages through the shared ActivityRouter instance, by route name, by
 * route name plus a "path" parameter, or by a prepared QYIntent.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class PlayerActivityRouterUtils {

    /**
     * Route string a caller can pass as pathName to doStartActivityWithPath; it is not used inside
     * this class.
     */
    public static final String PATH_SECOND = "iqiyi://router/second_card";

    /**
     * 使用ActivityRouter进行页面跳转
     *
     * @param context   上下文
     * @param routeName 路由名称
     */
    public static void doStartActivity(Context context, String routeName) {
        ActivityRouter.getInstance().start(context, routeName);
    }

    /**
     * 使用ActivityRouter进行页面跳转
     *
     * @param context   上下文
     * @param routeName 路由名称
     * @param pathName  路由的path
     */
    public static void doStartActivityWithPath(Context context, String routeName, String pathName) {
        QYIntent intent = new QYIntent(routeName);
        // pathName travels under the parameter key "path", for example PATH_SECOND.
        intent.withParams("path", pathName);
        ActivityRouter.getInstance().start(context, intent);
    }

    /**
     * 使用qyintent进行页面跳转
     *
     * @param qyIntent qyintent
     */
    public static void doStartActivityWithIntent(Context context, QYIntent qyIntent) {
        ActivityRouter.getInstance().start(context, qyIntent);
    }


}
