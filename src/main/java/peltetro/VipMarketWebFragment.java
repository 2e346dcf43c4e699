/*
 * Shows an embedded web page whose URL is the "url" entry in the biz params parsed from the
 * "bizdata" argument's registry JSON. If there is no bizdata, or the JSON cannot be parsed into
 * biz params, closePage runs at once. closePage either finishes the host activity, when
 * "isactivity" is "1", returning a result that flags a pay click, or notifies the player command
 * helper and fires closeCallback once. Pause, resume and destroy are forwarded to the web view
 * holder.
 */
package peltetro;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import callback.Callback2;
import vip.common.PlayerCommandHelper;
import vip.common.VipWebViewHolder;

import java.net.URLDecoder;

import org.velreren.video.router.registry.RegistryBean;

import org.velreren.video.router.registry.RegistryJsonUtil;
import halfres.ResIds;
import halfres.ResLayouts;

/**
 * [VipMarketWeb]
 */

public class VipMarketWebFragment extends BaseHalfFragment {

    private View rootView;

    private RelativeLayout webContainer;
    private VipWebViewHolder webHelper = null;

    private String url = "";
    private String bizData = "";

    private Callback2<String> closeCallback;

    /**
     * True only when the "isactivity" argument is exactly "1"; it decides whether closing finishes
     * the activity or uses the callback.
     */
    private boolean activityMode = false;

    /**
     * isClicked marks a close caused by the pay button, which is passed to the host through the
     * activity result or the player command helper.
     */
    private void closePage(boolean isClicked) {

        if (activityMode) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (isClicked) {
                    Intent intent = new Intent();
                    intent.putExtra("KEY_CLICK_PAY_BUTTON", 1);
                    // -1 is Activity.RESULT_OK, and the intent carries KEY_CLICK_PAY_BUTTON set to
                    // 1.
                    getActivity().setResult(-1, intent);
                }
                getActivity().finish();
            }
        } else {
            if (isClicked) {
                PlayerCommandHelper.notifyPayButtonClicked();
            }
            if (closeCallback != null) {
                closeCallback.onCallback("action_close");
                // The callback is cleared after firing, so repeated closes report action_close at
                // most once.
                closeCallback = null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bizData = bundle.getString("bizdata");
            // Any value other than "1", including a missing key, leaves activityMode false.
            activityMode = "1".equals(bundle.getString("isactivity"));
        } else {
            bizData = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so initView and the URL load run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(ResLayouts.fragment_vip_market_web, container, false);
            initView();
        }

        return rootView;
    }

    private void initView() {
        webContainer = rootView.findViewById(ResIds.vip_web_container);

        // Empty bizData or a parse result without biz params closes the page. A map without "url"
        // returns below without closing and leaves the container empty.
        if (!TextUtils.isEmpty(bizData)) {
            RegistryBean regBean = RegistryJsonUtil.parse(bizData);
            if (regBean != null && regBean.bizParamsMap != null) {
                url = regBean.bizParamsMap.get("url");
                if (url != null) {
                    if (webHelper == null) {
                        webHelper = new VipWebViewHolder(getActivity(), null, true);
                    }
                    // The URL is stored encoded in the biz params and decoded before loading.
                    webHelper.loadUrl(0, URLDecoder.decode(url));
                    if (webHelper.getView() != null) {
                        webHelper.getView().setTag("vipmarketweb");
                    }
                    RelativeLayout.LayoutParams params =
                            new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                    // The tag check keeps the web view from being added to the container twice.
                    if (webHelper.getView() != null && webContainer.findViewWithTag("vipmarketweb") == null) {
                        webContainer.addView(webHelper.getView(), params);
                    }
                }
                // Returning here skips the closePage call that handles the failure cases.
                return;
            }
            url = "";
        } else {
            url = "";
        }
        closePage(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webHelper != null) {
            webHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webHelper != null) {
            webHelper.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webHelper != null) {
            webHelper.destroy();
        }
    }

    @Override
    public boolean isFloatingMode() {
        // This page never runs in floating mode.
        return false;
    }
}
