/*
 * Exposes native methods to web pages under the plugin name Vip and relays page events to a
 * ResultCallback. getMarketParams returns the plugin configuration to the page as a JS object. The
 * event methods first resolve the page call and then report a fixed string to the callback when
 * one was supplied: CASHIER_CLOSED, PAY_BUTTON_CLICKED, CASHIER_LOADED or PAY_SUCCESS.
 * hideCloseBtn turns the page's flag into a hide or show event, and canHideCloseBtn answers the
 * page's query about that feature.
 */
package com.iqiyi.vipmarket.plugin;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

import vipcallback.ResultCallback;

@WebViewPlugin(name = "Vip", requestCodes = 98600)
public class VipMarketWebPlugin extends Plugin {
    /**
     * Null when the plugin is built with the no-argument constructor; each method that relays an
     * event checks it, so in that case events are only logged and resolved.
     */
    private ResultCallback callback;

    public VipMarketWebPlugin(ResultCallback callback) {
        this.callback = callback;
    }

    @PluginMethod
    public void getMarketParams(PluginCall call) {
        // Resolves with the whole configuration object converted for the page, so the page
        // receives every key the configuration holds.
        JSObject cashierParams = JSObject.fromJSONObject(getConfig().b());
        DebugLog.i("VipMarketWebPlugin", ", start>>>>cashierParams=", cashierParams.toString());
        call.resolve(cashierParams);
    }

    @PluginMethod
    public void cashierClosed(PluginCall call) {
        DebugLog.i("VipMarketWebPlugin", ", start>>>>cashierClosed");
        //收银台页面关闭了
        call.resolve();
        // The page call has already been resolved at this point, so the page gets its answer
        // whether or not a callback is set.
        if (callback != null) {
            DebugLog.i("VipMarketWebPlugin", ", CASHIER_CLOSED");
            callback.onSuccess("CASHIER_CLOSED");
        }
    }

    @PluginMethod
    public boolean payButtonClicked(PluginCall call) {
        DebugLog.i("VipMarketWebPlugin", ", start>>>>payButtonClicked");
        //收银台购买按钮被点击了
        call.resolve();
        if (callback != null) {
            DebugLog.i("VipMarketWebPlugin", ", PAY_BUTTON_CLICKED");
            callback.onSuccess("PAY_BUTTON_CLICKED");
        }
        return true;
    }

    @PluginMethod
    public boolean ipCashierLoaded(PluginCall call) {
        DebugLog.i("VipMarketWebPlugin", ", start>>>>ipCashierLoaded");
        //收银台页面加载完成后由H5调用
        call.resolve();
        if (callback != null) {
            DebugLog.i("VipMarketWebPlugin", ", ipCashierLoaded ok");
            callback.onSuccess("CASHIER_LOADED");
        }
        return true;
    }

    @PluginMethod
    public boolean paySuccess(PluginCall call) {
        DebugLog.i("VipMarketWebPlugin", ", start>>>>paySuccess");
        call.resolve();
        if (callback != null) {
            DebugLog.i("VipMarketWebPlugin", ", paySuccess ok");
            callback.onSuccess("PAY_SUCCESS");
        }
        return true;
    }

    //收银台增加“隐藏关闭按钮”
    @PluginMethod
    public boolean hideCloseBtn(PluginCall call) {
        JSONObject obj = call.getData();
        // Starts as "0", so a call without data shows the button; when data exists, optString
        // gives an empty string for a missing key, which also maps to SHOW_CLOSE_BTN.
        String hideCloseBtn = "0";
        if (obj != null) {
            hideCloseBtn = obj.optString("hideCloseBtn");
        }
        DebugLog.i("VipMarketWebPlugin", "hideCloseBtn:" + hideCloseBtn);
        call.resolve();
        if (callback != null) {
            // For example, data {"hideCloseBtn":"1"} sends HIDE_CLOSE_BTN, while "0" or any other
            // value sends SHOW_CLOSE_BTN.
            callback.onSuccess("1".equals(hideCloseBtn) ? "HIDE_CLOSE_BTN" : "SHOW_CLOSE_BTN");
        }
        return true;
    }

    //h5查询是否支持隐藏关闭按钮
    @PluginMethod
    public boolean canHideCloseBtn(PluginCall call) {
        DebugLog.i("VipMarketWebPlugin", "canHideCloseBtn");
        try {
            JSONObject obj = new JSONObject();
            // The page reads its answer from the canHideCloseBtn key, which is set to true.
            obj.put("canHideCloseBtn", true);
            call.resolve(JSObject.fromJSONObject(obj));
        } catch (Exception xx) {
        }
        return true;
    }

    @PluginMethod
    public void doVipPay(PluginCall call) {
        DebugLog.i("VipMarketWebPlugin", ", start>>>>doVipPay");
    }

    public VipMarketWebPlugin() {
    }
}
