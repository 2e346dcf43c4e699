/*
 * Shows an ad landing page in a web panel that fills the given container, and ties it to playback
 * and click tracking. The constructor builds the panel through initPanel, which also registers the
 * JS bridge handler and the auto-open click listener. loadAd configures and loads the ad URL,
 * registers the award-click listener for award ads and shows the keyboard-resize helper, whose
 * callbacks drive the player's playOrPause. release undoes the registrations and destroys the
 * panel, and a later loadAd rebuilds it through initPanel.
 */
package ad.roll;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import ad.util2.AdUtils;
import ad.util2.WebviewResizeHelper;
import app.childmode.ChildModeController;
import app.playerlog.PlayerLogger;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.norvabex.cupid.Cupid;
import com.velreren.baselib.utils.StringUtils2;
import ads.CupidPingbackSender;
import io.ScreenUtils2;
import adconfig.AdConstants;
import org.velreren.android.corejar.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import clicktag.ClickTagListener;
import clicktag.ClickTagManager;

public class AdRollWebViewController {
    /**
     * Reports soft-keyboard show and hide to softKeyboardListener once loadAd shows it over the
     * container; initPanel creates a fresh one with the same callback each time it runs.
     */
    private WebviewResizeHelper webviewLoader;

    private ViewGroup container;

    private PlayerApi playerController;

    private FragmentActivity hostActivity;

    private QYWebviewCorePanel webviewPanel;

    /**
     * The ad currently loaded, set by loadAd and cleared by release. The auto-open click listener
     * reads it at click time, so a click with no ad loaded sends no pingback.
     */
    private CupidTransmitData adData;

    /**
     * On show, playOrPause(true) is called whenever a player exists. On hide, playOrPause(false)
     * is called only in full screen, so outside full screen the hide leaves the player as the show
     * set it.
     */
    private WebviewResizeHelper.ResizeCallback softKeyboardListener = new WebviewResizeHelper.ResizeCallback() {
        @Override
        public void onKeyboardShow() {
            if (playerController != null) {
                playerController.playOrPause(true);
            }
        }

        @Override
        public void onKeyboardHide() {
            boolean isLandscape = ScreenUtils2.isFullScreen(hostActivity);
            PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL", "{RollLandWebview}", "softKeyboardShow isFullScreen ? ", isLandscape);
            if (!isLandscape) {
                return;
            }
            if (playerController != null) {
                playerController.playOrPause(false);
            }
        }
    };

    /**
     * Registered under "JSBRIDGE_AD_INTERACT". Calls without a payload, or arriving after release
     * has nulled the panel, are dropped; the rest are posted through the panel so
     * handleNativeInvoke runs on the UI thread.
     */
    private com.iqiyi.webcontainer.webview.QYWebviewCoreBridgerAgent.Callback jsBridgeListener = new com.iqiyi.webcontainer.webview.QYWebviewCoreBridgerAgent.Callback() {
        @Override
        public void invoke(Activity activity, QYWebviewCorePanel qyWebviewCorePanel, final JSONObject jsonObject, com.iqiyi.webcontainer.webview.QYWebviewCoreCallback callback) {
            if (jsonObject == null || webviewPanel == null) {
                return;
            }
            webviewPanel.post(new Runnable() {
                @Override
                public void run() {
                    handleNativeInvoke(jsonObject);
                }
            });
        }
    };

    public AdRollWebViewController(FragmentActivity activity, ViewGroup interactContainer, PlayerApi playerController) {
        this.hostActivity = activity;
        this.container = interactContainer;
        this.playerController = playerController;
        webviewLoader = new WebviewResizeHelper();
        webviewLoader.setCallback(softKeyboardListener);
        initPanel();
    }

    /**
     * With no container nothing is built, which also makes loadAd return early. Otherwise it
     * replaces all of the container's children with a full-size panel, turns off the web cache so
     * each load goes to the network, and registers the bridge handler and auto-open listener that
     * release later unregisters.
     */
    private void initPanel() {
        if (container == null) {
            return;
        }
        webviewPanel = new QYWebviewCorePanel(hostActivity, hostActivity);
        container.removeAllViews();
        container.addView(webviewPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webviewLoader = new WebviewResizeHelper();
        webviewLoader.setCallback(softKeyboardListener);
        if (webviewPanel.getWebview() != null && webviewPanel.getWebview().getSettings() != null) {
            webviewPanel.getWebview().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        com.iqiyi.webcontainer.webview.QYWebviewCoreBridgerAgent.shareIntance().register("JSBRIDGE_AD_INTERACT", jsBridgeListener);
        registerAutoOpenClickListener();
    }

    /**
     * 处理 js 调 native
     */
    private void handleNativeInvoke(final JSONObject jsonObject) {
        // optString gives "" for a missing key, so partial payloads are still traced; the fields
        // are only logged and no native action follows.
        final String action = jsonObject.optString("ad_action");
        final String title = jsonObject.optString("reason");
        final String closeReason = jsonObject.optString("ad_close_reason");
        PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL", "{RollLandWebview}", " h5 invoke native [action]:", action, " [reason]:", title, " [close_reason]:", closeReason);
    }

    /**
     * 注册自动展开详情页时的点击监听
     */
    private void registerAutoOpenClickListener() {
        // Sends a "half_webview" click pingback with the current ad's id; release unregisters this
        // listener by its tag.
        ClickTagManager.getInstance().register(new ClickTagListener("PlayerLandAutoOpenDetailClickTag") {
            @Override
            public void hasclick() {
                DebugLog.i("{RollLandWebview}", ", auto open detail webview onclick");
                if (adData != null) {
                    CupidPingbackSender.sendClickEvent(adData.getAdId(), "half_webview");
                }
            }
        });
    }

    /**
     * Returns without loading for null data, an empty URL or no container, and rebuilds the panel
     * if release destroyed it. The configuration is applied before loadUrl so the page loads with
     * these ad settings.
     */
    public void loadAd(CupidTransmitData adData) {
        if (adData == null || StringUtils2.isEmpty(adData.getUrl())) {
            return;
        }
        if (container == null) {
            return;
        }
        if (webviewPanel == null) {
            initPanel();
        }
        // Charge type 2 marks an award ad: downloads are disabled and an empty APK URL is passed.
        // Any other type, e.g. 1, enables downloads with the ad's own APK download URL.
        boolean isAwardAd = adData.getOrderChargeType() == 2;
        this.adData = adData;

        CommonWebViewConfiguration.Builder builder = new CommonWebViewConfiguration.Builder()
                .setLoadUrl(adData.getUrl())
                .setIsAd(adData.isAd ? 1 : 0)
                .setAdExtrasInfo(adData.getAdExtrasInfo())
                .setAdTunnel(adData.getAdTunnel())
                .setForbidScheme(adData.isForbidScheme() ? 1 : 0)
                .setClickThroughType(adData.getClickThroughType())
                .setPackageName(adData.getPackageName())
                .setSourceTag("RollLandWebview")
                .setDisableAutoAddParams(AdUtils.isAutoAddParamsDisabled())
                .setAdMode(true)
                .setWebViewStyle(AdConstants.WEBVIEW_STYLE)
                .setWebViewMode(AdConstants.WEBVIEW_MODE);
        String apkUrl = "";
        if (!isAwardAd) {
            builder.setDownloadEnabled(true);
            apkUrl = adData.getApkDownloadUrl();
        } else {
            builder.setDownloadEnabled(false);
        }
        builder.setApkDownloadUrl(apkUrl);
        CommonWebViewConfiguration configuration = builder.build();
        webviewPanel.setWebViewConfiguration(configuration);
        webviewPanel.loadUrl(adData.getUrl());

        // Clearing the award listener on every load means only the ad just loaded decides whether
        // one is registered, so a normal ad after an award ad carries no award click handling.
        ClickTagManager.getInstance().unregister("PlayerLandAwardAdClickTag");
        if (isAwardAd) {
            //激励广告，点击后将状态设置到 cupid sdk 中
            ClickTagManager.getInstance().register(
                    new ClickTagListener("PlayerLandAwardAdClickTag") {
                        @Override
                        public void hasclick() {
                            DebugLog.i("{RollLandWebview}", ", click button on land award webview");
                            // The status {"has_award_task":true} goes through CupidSdkStatusSetter
                            // so the child-mode rewrite applies to it as well.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("has_award_task", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            CupidSdkStatusSetter.applySdkStatus(json.toString());
                        }
                    }
            );
        }
        webviewLoader.show(hostActivity, container);
    }

    /**
     * Unregistering and destroying run only while a panel exists, so a second release skips them;
     * the helper is hidden and adData cleared on every call.
     */
    public void release() {
        if (webviewPanel != null) {
            com.iqiyi.webcontainer.webview.QYWebviewCoreBridgerAgent.shareIntance().unregister("JSBRIDGE_AD_INTERACT");
            ClickTagManager.getInstance().unregister("PlayerLandAutoOpenDetailClickTag");
            ClickTagManager.getInstance().unregister("PlayerLandAwardAdClickTag");
            webviewPanel.destroy();
            webviewPanel = null;
        }
        webviewLoader.hide();
        adData = null;
    }

    /**
     * Passes a status string to Cupid.setSdkStatus, rewriting the exact text "new_user_type":"0"
     * to "new_user_type":"6" when child mode is on and the string mentions new_user_type. The
     * match is textual: {"new_user_type":"0"} becomes {"new_user_type":"6"}, while an unquoted 0
     * or a space after the colon leaves the string unchanged.
     */
    public static class CupidSdkStatusSetter {
        public static void applySdkStatus(String status) {
            Cupid.setSdkStatus(status.contains("new_user_type") && ChildModeController.isChildMode()
                    ? status.replace("\"new_user_type\":\"0\"", "\"new_user_type\":\"6\"") : status);
        }
    }
}
