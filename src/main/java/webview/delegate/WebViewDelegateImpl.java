/*
 * Supplies the web core delegate with app-level settings and hooks: process name, theme colors,
 * default plugins, monitoring and preload configuration, the geo permission block list and the
 * permission popup. Every method except disableBackBtn and pluginMethodCallBack forwards to a
 * single helper. Those two add logic of their own: a context check, and recording of plugin calls
 * for page monitoring.
 */
package webview.delegate;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import plugins.WebPluginRegistry;

import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.WebViewBridge;
import com.iqiyi.webview.webcore.deletate.QYWebCoreDelegate;
import com.iqiyi.webview.webcore.utils.WebColorUtil;
import com.velreren.mixui.wrap.IMixWrappedActivity;

import java.util.List;

import org.velreren.context.QyContext;

import display.DisplayUtils;

import monitor.WebPageMonitor;

import pagerecord.WebPageRecord;

import ui.popup.PopupHelper;

import config.WebConfig;

public class WebViewDelegateImpl extends QYWebCoreDelegate {
    @Override
    public String getCurrentProcessName(Context context) {
        return QyContext.getCurrentProcessName(context);
    }

    @Override
    public boolean disableBackBtn(Context context) {
        // True only in mix mode when the context is an IMixWrappedActivity that itself asks to
        // disable the back button; the instanceof check comes before the cast, so any other
        // context gives false.
        return (DisplayUtils.isMixMode(context) && context instanceof IMixWrappedActivity) && ((IMixWrappedActivity) context).disableBackBtn();
    }

    @Override
    public List<Class<? extends Plugin>> getDefaultPlugins() {
        return WebPluginRegistry.getDefaultPlugins();
    }

    @Override
    public int getThemeBackgroundColor(Context context) {
        return WebColorUtil.getThemeBackgroundColor(context);
    }

    @Override
    public int getThemeTextColor(Context context) {
        return WebColorUtil.getThemeTextColor(context);
    }

    @Override
    public String getWebAPMMonitorConfig() {
        return WebConfig.getWebAPMMonitorConfig();
    }

    @Override
    public PopupWindow createPermissionPopupWindow(View container, String message, String url) {
        return PopupHelper.showPopup(container, message, url);
    }

    @Override
    public boolean isEnablePreloadTemplate() {
        return WebConfig.isEnablePreloadTemplate();
    }

    @Override
    public String getGeoPermissionRequestBlackList() {
        return WebConfig.getGeoPermissionRequestBlackList();
    }

    @Override
    public void pluginMethodCallBack(WebViewBridge webViewBridge, String name, String methodName) {
        // Records each plugin call as "name.methodName" on the monitoring record for the bridge's
        // current URL; for example, plugin Media with method play is stored as "Media.play".
        // Nothing is recorded without a bridge, without a record for that URL, or for the
        // "legacyCompat" plugin.
        if (null != webViewBridge) {
            final String url = webViewBridge.getUrl();
            final WebPageRecord webInfo = WebPageMonitor.getInstance().getPageRecord(url);
            if (null != webInfo && !"legacyCompat".equals(name)) {
                webInfo.pluginMethodCalls.add(name + "." + methodName);
            }
        }
    }
}
