/*
 * Static helpers that open web pages in three different containers. startCommonWebView converts an
 * old-style configuration and starts the common web view activity with it. startHalfWebContainer
 * builds a router intent from the optional title, URL and configuration. openSpeakerWebView and
 * launchSpeakerWebView start SpeakerWebViewActivity with the extras that activity reads in
 * onNewIntent. Any launch from a context that is not an Activity adds FLAG_ACTIVITY_NEW_TASK.
 */
package org.velreren.speaker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.webcontainer.commonwebview.CommonWebView;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;

import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.context.QyContext;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

import com.iqiyi.webcontainer.utils.ConvertOldWebViewConf2NewConf;

import com.velreren.baselib.utils.StringUtils2;

public class WebViewLauncher {

    /**
     * Nothing is started when config.mLoadUrl is empty. The converted configuration travels under
     * the "_$$_navigation" extra.
     */
    public static void startCommonWebView(Context context, WebViewConfiguration config, boolean requestForResult, int reqCode) {
        // The conversion and intent are built before the URL check, so they happen even when
        // nothing is started.
        CommonWebViewConfiguration this_c = ConvertOldWebViewConf2NewConf.OldWebViewConf2NewConf(config);
        /* 把构造好的config设为参数，启动远端响应的本地h5控件 */
        Intent it = new Intent(context, CommonWebView.class);
        it.putExtra("_$$_navigation", this_c);

        if (!StringUtils2.isEmpty(config.mLoadUrl)) {
            // A context that is not an Activity cannot start an activity in an existing task, so a
            // new task is requested.
            if (!(context instanceof Activity)) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                // A result is requested only when asked for and the context is an Activity.
                // Otherwise the activity is started normally and reqCode is ignored.
                if (requestForResult && (context instanceof Activity)) {
                    ((Activity) context).startActivityForResult(it, reqCode);
                } else {
                    context.startActivity(it);
                }
            } catch (Exception e) {
                // Launch failures are rethrown only in debug builds. Otherwise they are dropped
                // silently.
                if (DebugLog.isDebug()) {
                    throw e;
                }
            }

        }
        return;
    }

    public static void startHalfWebContainer(Context context, String url, String title, CommonWebViewConfiguration config) {
        // Each parameter is added only when present, so empty title or URL values and a null
        // configuration are left out of the route.
        QYIntent qi = new QYIntent("iqiyi://router/interact/halfwebcontainer");
        if (StringUtils2.isNotEmpty(title)) qi.withParams("title", title);
        if (StringUtils2.isNotEmpty(url)) qi.withParams("web_url", url);
        if (null != config) qi.withParams("web_configuration", config);
        ActivityRouter.getInstance().start(context, qi);

    }

    public static void openSpeakerWebView(Context context, String url, String title) {
        if (context == null) {
            // The app context is not an Activity, so launchSpeakerWebView will add
            // FLAG_ACTIVITY_NEW_TASK.
            context = QyContext.getAppContext();
        }
        launchSpeakerWebView(context, url, title, false);
    }

    public static void launchSpeakerWebView(Context context, String url, String title,
                                            boolean centerHorizontal) {
        Intent intent = new Intent();
        intent.setClass(context, SpeakerWebViewActivity.class);
        // The URL is put even if it is null. SpeakerWebViewActivity then falls back to its
        // ONLINE_SERVICE_URL extra, which this method does not set.
        intent.putExtra("WEBVIEW_DISPLAY_CONTENT_URL", url);
        if (title != null) {
            intent.putExtra("WEBVIEW_DISPLAY_CONTENT_TITLE", title);
        }
        if (!(context instanceof Activity)) {
            // setFlags replaces any existing flags, which is fine here because the intent is new.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("WEBVIEW_DISPLAY_CONTENT_NO_SHARE", 1); // 去除分享按钮
        // SpeakerWebViewActivity applies this only on non-portrait builds.
        intent.putExtra("WEBVIEW_DISPLAY_CENTER_HORIZONTAL", centerHorizontal);
        context.startActivity(intent);
    }

}
