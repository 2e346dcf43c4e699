/*
 * Opens web pages for VIP marketing. jumpToMarket packs a URL and a set of position and strategy
 * codes into an ActionConfig with maxCount 1, then hands it to handleJump. handleJump uses
 * maxCount to choose the route. A value of 1 opens a half-screen web container that runs the
 * market plugin, with the config's tag as plugin parameters. Any other value opens a full web view
 * set up from the config's subtitle, ad and tip flags.
 */
package vip.common;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.context.QyContext;
import org.velreren.speaker.activity.WebViewLauncher;
import vip.constants.AdConstants;
import vip.data.ActionConfig;
import web.WebJumpHelper;

public class VipMarketJumper {
    private VipMarketJumper() {
    }

    public static void jumpToMarket(Context context, String url, String fc, String ic, String jc, String stc, String vc, String ec, String cklc, String c1c) {
        // Blank URLs, including the text "null", are logged and dropped without opening anything.
        if (CommonUtils2.isEmptyOrNull(url)) {
            DebugLog.e("jumpToMarketUrl", "context=", context, ",url=" + url);
            return;
        }
        ActionConfig.ActionConfigBuilder builder = new ActionConfig.ActionConfigBuilder();
        // The URL travels in the title field, which handleJump reads back as the page to load.
        builder.setTitle(url);
        builder.setExtraInfo("com.iqiyi.vipmarket.plugin.VipMarketWebPlugin");
        JSONObject json = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            // String.valueOf turns a null code into the text "null" instead of leaving the entry
            // out.
            jsonObject.put("", String.valueOf(fc));
            jsonObject.put("", String.valueOf(ic));
            jsonObject.put("inter_posi_code", String.valueOf(jc));
            jsonObject.put("strategy_code", String.valueOf(stc));
            jsonObject.put("cover_code", String.valueOf(vc));
            jsonObject.put("", String.valueOf(ec));
            jsonObject.put("", String.valueOf(cklc));
            jsonObject.put("", String.valueOf(c1c));
            json.put("Vip", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.setTag(json.toString());
        builder.setMaxCount(1);
        handleJump(context, builder.build());
    }

    public static void handleJump(Context context, ActionConfig actionConfig) {
        if (actionConfig == null) {
            return;
        }
        if (actionConfig.getMaxCount() == 1) {
            // Opens the half-screen web container with the market plugin
            Context context2 = context == null ? QyContext.getAppContext() : context;
            DebugLog.i("VipJumpCommonH5", "");
            CommonWebViewConfiguration.Builder defaultBuilder = new CommonWebViewConfiguration.Builder();
            defaultBuilder.setLoadUrl(actionConfig.getTitle());
            DebugLog.i("VipJumpCommonH5", "", actionConfig.getTitle());
            // An empty extra info falls back to the same market plugin class that jumpToMarket
            // sets.
            if (TextUtils.isEmpty(actionConfig.getExtraInfo())) {
                defaultBuilder.setPluginName("com.iqiyi.vipmarket.plugin.VipMarketWebPlugin");
            } else {
                defaultBuilder.setPluginName(actionConfig.getExtraInfo());
            }
            defaultBuilder.setPluginParams(actionConfig.getTag());
            DebugLog.i("VipJumpCommonH5", "", actionConfig.getTag());
            WebViewLauncher.startHalfWebContainer(context2, actionConfig.getTitle(), "", defaultBuilder.build());
            return;
        }
        WebViewConfiguration.Builder configuration = new WebViewConfiguration.Builder();
        configuration.setDisableShare(true);
        configuration.setLoadUrl(actionConfig.getTitle());
        if (!TextUtils.isEmpty(actionConfig.getSubtitle())) {
            configuration.setTitle(actionConfig.getSubtitle());
        }
        configuration.setShowAd(actionConfig.isShowAd());
        // Either flag switches the window class used by the web view.
        if (actionConfig.isShowVipTip() || actionConfig.isCached()) {
            configuration.setWndClassName("org.velreren.android.qywallet.QYWebWndClassImplAllSub");
        }
        // The entrance values mark this class as the opener. setDisableShare is set again here
        // with the same value.
        configuration.setEntrancesClass(VipMarketJumper.class.getName() + ",IQYPayBaseInterfaceImpl").setFirstEntrance(AdConstants.firstEntrance).setSecondEntrance(AdConstants.secondEntrance).setDisableShare(true);
        WebJumpHelper.getInstance().openWebView(context, configuration.build());
    }
}
