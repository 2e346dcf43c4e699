/*
 * Hosts a half-screen payment page inside a web panel. onCreate reads the "bizdata" and
 * "isactivity" arguments. onCreateView inflates the layout once and calls initView, which builds
 * the target URL from the parsed registry JSON and loads it, or closes at once when no URL can be
 * built. Messages from the page arrive through the plugin callback set up in setupWebView and
 * drive the paid flag and finishCashier. The close button, the back button and the page itself all
 * close through finishCashier, which either sets the host activity's result and finishes it or
 * notifies the player and calls resultCallback.
 */
package peltetro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.vipmarket.plugin.VipMarketWebPlugin;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.webcore.BridgeImpl;
import com.velreren.baselib.utils.BaseStringUtils;

import callback.Callback2;

import marketres.ResIds;
import marketres.ResLayouts;

import org.velreren.video.router.registry.RegistryJsonUtil;

import vip.common.PlayerCommandHelper;

import vipcallback.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.FingerPrintHelper;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.speaker.util.VersionUtils;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.router.registry.RegistryBean;

import passport.module.PassportModuleHelper;

/**
 * vip半屏收银台页面
 */
public class VipMarketFragment extends BaseHalfFragment implements View.OnClickListener {
    private View rootView;
    /**
     * Receives "action_close" when the cashier closes outside activity mode; it is cleared after
     * the first call, so it fires at most once per assignment.
     */
    private Callback2<String> resultCallback;
    private View closeButton;
    private View backButton;
    private TextView titleView;

    private RelativeLayout container;

    /**
     * Stays null until setupWebView runs; the lifecycle methods check for null because initView
     * can close without ever creating the panel.
     */
    public QYWebviewCorePanel webPanel;
    /**
     * Base address; buildCashierUrl appends the query string to it to form targetUrl.
     */
    private String cashierUrl = "https://vip.iqiyi.com/hm/pointsCashier.html";
    /**
     * Registry JSON taken from the "bizdata" argument; when it is null or empty, nothing is loaded
     * and initView closes.
     */
    private String bizData;
    /**
     * True only when the "isactivity" argument equals "1"; it selects which close path
     * finishCashier takes.
     */
    private boolean fromActivity = false;
    /**
     * Set by the PAY_SUCCESS page message before finishCashier runs, so that the close reports the
     * payment.
     */
    private boolean paid;
    /**
     * Set in initView when targetUrl contains "PointsCashier=1"; only the activity-mode close path
     * reads it.
     */
    private boolean payClicked;
    private String targetUrl = "";

    /**
     * Android recreates fragments through this no-argument constructor, so real values are filled
     * in from the arguments in onCreate.
     */
    public VipMarketFragment() {
        this.bizData = "";
        this.fromActivity = false;
        this.paid = false;
        this.payClicked = false;
    }

    /**
     * 关闭收银台
     * @param manual 是否由收银台页面通知关闭
     */
    private void finishCashier(boolean manual) {
        if(fromActivity) {
            // A detached or already finishing activity is left alone, so a second close (for
            // example PAY_SUCCESS followed by CASHIER_CLOSED) does nothing.
            if(this.getActivity() == null || this.getActivity().isFinishing()) {
                return;
            }

            // The caller gets result code -1 (Activity.RESULT_OK) with KEY_CLICK_PAY_BUTTON=1 only
            // after a payment, a points-cashier URL, or a close requested by the page; otherwise
            // finish() leaves the activity's default result.
            if (paid || payClicked || manual) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("KEY_CLICK_PAY_BUTTON", 1);
                this.getActivity().setResult(-1, resultIntent);
            }

            this.getActivity().finish();
        } else {
            // In embedded mode payClicked is ignored; only a payment or a page-requested close
            // notifies the player.
            if(paid || manual) {
                PlayerCommandHelper.notifyPayButtonClicked();
            }

            if(resultCallback != null) {
                resultCallback.onCallback("action_close");
                // Clearing the reference makes repeated closes skip the callback.
                resultCallback = null;
            }
        }
    }

    /**
     * 拼接待打开的url
     * @return 待访问url是否合法
     */
    private boolean buildCashierUrl() {
        // Returns false when bizData is empty or when no storeCode can be found, and initView then
        // closes the cashier.
        if (!TextUtils.isEmpty(this.bizData)) {
            DebugLog.d("VipMarketFragment", "RegisterParams json is " + this.bizData);
            RegistryBean bean = RegistryJsonUtil.parse(this.bizData);

            Map<String, String> params = this.buildCashierParams(bean);
            // storeCode comes from the "casherCode" query parameter of the bizParamsMap "url"
            // entry, so it is only present when both bean and bizParamsMap are non-null.
            if (params.containsKey("storeCode") && params.get("storeCode") != null) {
                StringBuilder builder = new StringBuilder(this.cashierUrl);
                builder.append("?");
                String key;
                // HashMap order is unspecified, so the order of parameters in the URL can vary;
                // entries with empty values are skipped.
                Iterator iterator = params.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                    key = (String) entry.getValue();
                    if (!StringUtils2.isEmptyString(key)) {
                        builder.append((String) entry.getKey()).append("=").append(key).append("&");
                    }
                }

                // Removes the trailing '&'. At least one pair is always appended, because "type"
                // and "mode" are fixed non-empty values. For example,
                // "…?type=points_cashier&mode=embed&" becomes "…?type=points_cashier&mode=embed".
                builder.deleteCharAt(builder.length() - 1);
                targetUrl = builder.toString();

                if (bean != null) {
                    key = bean.biz_extend_params;
                    if (!StringUtils2.isEmptyString(key)) {
                        // biz_extend_params is appended as is after '&', so it is expected to be
                        // already in query form.
                        this.targetUrl = this.targetUrl + "&" + bean.biz_extend_params;
                    }
                }

                return true;
            } else {
                Log.e("VipMarketFragment", "storeCode is null, pay failed!!!!");
            }
        }
        return false;
    }

    /**
     * 根据RegistryBean对象，获取访问url的请求参数
     */
    private Map<String, String> buildCashierParams(RegistryBean bean) {
        // Maps bean fields to the cashier's query names (for example casherCode becomes storeCode
        // and PointsCashier becomes pointsCashier), then adds fixed values and device and account
        // values. None of these keys collide.
        Map<String, String> params = new HashMap();
        if (bean != null) {
            Map<String, String> outter = bean.bizParamsMap;
            if (outter != null) {
                // getQueryParameter returns null for parameters that are absent, so a URL without
                // casherCode leaves storeCode null and buildCashierUrl rejects it.
                Uri uri = Uri.parse((String) outter.get("url"));
                params.put("storeCode", uri.getQueryParameter("casherCode"));
                params.put("fc", uri.getQueryParameter("fc"));
                params.put("pointsCashier", uri.getQueryParameter("PointsCashier"));
            }

            Map<String, String> inner = bean.bizStatistics;
            if (inner != null) {
                params.put("strategyCode", inner.get("strategy_code"));
                params.put("interPosiCode", bean.bizStatistics.get("inter_posi_code"));
                params.put("coverCode", bean.bizStatistics.get("cover_code"));
            }
        }

        Context context = QyContext.getAppContext();
        String agenttype = QyContextUtils.getAgentType(context);
        // An agent type of "657" gives source "hm1"; any other value gives "hm".
        params.put("source", agenttype.equals("657") ? "hm1" : "hm");
        params.put("type", "points_cashier");
        params.put("enableCloseBtn", "false");
        params.put("p1", QyContextUtils.getP1(QyContext.getAppContext()));
        params.put("agentType", QyContextUtils.getAgentType(QyContext.getAppContext()));
        params.put("platform", QyContextUtils.getPlatform(QyContext.getAppContext()));
        params.put("version", VersionUtils.getVersionName(QyContext.getAppContext()));
        params.put("deviceId", QyContext.getQiyiId(QyContext.getAppContext()));
        params.put("auth", PassportModuleHelper.getUserId());
        params.put("fv", BuildConfigUtils.getFv());
        params.put("dfp", FingerPrintHelper.INSTANCE.getFingerPrint());
        params.put("mode", "embed");
        return params;
    }

    /**
     * 初始化WebView并添加收银台插件
     */
    private void setupWebView() {
        System.nanoTime();
        // The plugin turns page messages into actions. CASHIER_CLOSED closes with manual=true, so
        // a result or notification is sent. PAY_SUCCESS refreshes the account and sets paid before
        // closing; reversing those two steps would drop the payment from the close. The other
        // messages are only logged.
        BridgeImpl.Builder builder = (new BridgeImpl.Builder(this)).addPluginInstance(new VipMarketWebPlugin(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                DebugLog.e("VipMarketFragment", "WevPlugin Call back: " + result.toString());
                if (result instanceof String) {
                    if ("CASHIER_CLOSED".equals(result.toString())) {
                        DebugLog.i("VipMarketFragment", ", CASHIER_CLOSED");
                        finishCashier(true);
                    } else if ("PAY_BUTTON_CLICKED".equals(result.toString())) {
                        DebugLog.i("VipMarketFragment", ", PAY_BUTTON_CLICKED");
                    } else if ("CASHIER_LOADED".equals(result.toString())) {
                        DebugLog.i("VipMarketFragment", "HalfMarket show success!!1");
                    } else if ("PAY_SUCCESS".equals(result.toString())) {
                        updateUserInfo();
                        paid = true;
                        finishCashier(false);
                    } else if ("HIDE_CLOSE_BTN".equals(result.toString())) {
                        ;
                    } else if ("SHOW_CLOSE_BTN".equals(result.toString())) {
                        ;
                    }
                }
            }

            @Override
            public void onError(String message) {}
        }));

        // Needs an attached activity; initView calls this from onCreateView, where the activity is
        // available.
        webPanel = new QYWebviewCorePanel(this.getActivity(), this, builder);

        CommonWebViewConfiguration commonWebViewConfiguration = (new CommonWebViewConfiguration.Builder())
                .setHideTitleBar(true)
                .setHideShareButton(true)
                .setEnableJsBridge(true)
                .setDisableProgressBar(true)
                .setUseEmbedMode(true)
                .build();
        // The web title bar is hidden; page titles reach the fragment's own titleView through
        // TitleCallback.
        this.webPanel.setWebViewConfiguration(commonWebViewConfiguration);
        this.webPanel.setIsShouldAddJs(true);
        this.webPanel.setBackgroundColor(Color.WHITE);
        // 标题回调，页面标题变化时更新标题栏
        this.webPanel.mCallback = new TitleCallback(this.titleView);

        if (webPanel.getWebview() != null) {
            // Keeps page text at 100 percent zoom.
            webPanel.getWebview().getSettings().setTextZoom(100);
        }

        this.container.addView(webPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Steps back through the page history first and closes the cashier only when there is no
     * history left.
     */
    private void handleBack() {
        if (webPanel != null && webPanel.isCanGoBack()) {
            webPanel.goBack();
        } else {
            finishCashier(false);
        }

    }

    /**
     * Asks the passport module to refresh the logged-in user's data after a successful payment.
     */
    public static void updateUserInfo() {
        IPassportApiV2 passportApi = ModuleManager.getModule("passport", IPassportApiV2.class);
        passportApi.updateUserInfoAfterPay();
    }


    /**
     * Binds the header views and container, resets the payment flags, then either loads the
     * cashier page or closes.
     */
    private void initView() {
        this.closeButton = this.rootView.findViewById(ResIds.btnClose);
        this.backButton = this.rootView.findViewById(ResIds.btnBack);
        this.titleView = (TextView) this.rootView.findViewById(ResIds.tvTitle);
        this.closeButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.container = (RelativeLayout) this.rootView.findViewById(ResIds.webContainer);
        this.container.requestLayout();
        this.paid = false;
        this.payClicked = false;

        if(!TextUtils.isEmpty(bizData)) {
            DebugLog.d("VipMarketFragment", "RegisterParams json is " + this.bizData);
            // buildCashierUrl has to run first because it fills targetUrl, which the check below
            // and loadUrl both read.
            if(buildCashierUrl()) {
                // Literal, case-sensitive match anywhere in targetUrl, including any appended
                // biz_extend_params.
                if (targetUrl.contains("PointsCashier=1")) {
                    payClicked = true;
                }
                setupWebView();
                webPanel.loadUrl(targetUrl);
                return;
            }
        }

        // Reached when bizData is empty or storeCode is missing; webPanel stays null in this case.
        finishCashier(false);
    }

    @Override
    public boolean isFloatingMode() {
        if (webPanel != null && webPanel.isCanGoBack()) {
            webPanel.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(this.webPanel != null) {
            webPanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResIds.btnClose) {
            finishCashier(false);
        } else if (v.getId() == ResIds.btnBack) {
            handleBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if(arguments != null) {
            this.bizData = arguments.getString("bizdata");
            this.fromActivity = "1".equals(arguments.getString("isactivity"));
        } else {
            this.bizData = "";
        }
        this.paid = false;
        this.payClicked = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(this.rootView == null) {
            this.rootView = inflater.inflate(ResLayouts.fragmentVipMarket, container, false);
            this.initView();
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(webPanel != null) {
            webPanel.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(webPanel != null) {
            webPanel.onResume();
        }
    }

    /**
     * Holds the title view weakly, so the panel's callback does not keep the view alive; blank
     * titles are ignored and the previous title stays.
     */
    class TitleCallback implements QYWebviewCorePanel.Callback {
        public WeakReference<TextView> titleRef;

        @Override
        public void loadResource(WebView view, String url) {
        }

        @Override
        public void onProgressChange(QYWebviewCorePanel panel, int progress) {
        }

        @Override
        public void onTitleChange(QYWebviewCorePanel panel, String title) {
            DebugLog.d("VipMarketFragment", title);
            if (this.titleRef != null && this.titleRef.get() != null && !BaseStringUtils.isEmptyText(title)) {
                ((TextView) this.titleRef.get()).setText(title);
            }

        }

        @Override
        public void pageStarted(QYWebviewCorePanel panel, WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void pageFinished(QYWebviewCorePanel panel, WebView view, String url) {
        }

        @Override
        public void receivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        public TitleCallback(TextView titleRef) {
            this.titleRef = new WeakReference(titleRef);
        }
    }

}
