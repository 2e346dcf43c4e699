/*
 * Adds a tappable text label at the end of the web container's title bar and opens a new common
 * web view page when it is tapped. decorateTitleBar creates an empty RelativeLayout holder on the
 * nav bar. buildComplete then calls setTitleBarRightView, which fills the holder only when the
 * configuration carries right-side text. The holder must exist before buildComplete runs, because
 * setTitleBarRightView returns without adding anything while it is null. On each tap, a
 * configuration chosen by the title bar action is built and routed to the common web view page.
 */
package com.iqiyi.webcontainer.commonwebview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.interactive.QYWebContainerWndClass;
import com.iqiyi.webcontainer.interactive.QYWebCustomNav;
import com.iqiyi.webcontainer.webview.QYWebviewCoreBridgerBundle;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

@SuppressWarnings("WeakerAccess")
public class QYWebWndClassImpleForRN extends QYWebContainerWndClass {
    public static final String K = "QYWebWndClassImpleForRN";

    /**
     * Returns the fully qualified name including the package, unlike TAG, which holds only the
     * simple name.
     */
    public static String getClassName() {
        return QYWebWndClassImpleForRN.class.getName();
    }

    public static final String TAG = "QYWebWndClassImpleForRN";
    private RelativeLayout mTitleBarRightView;

    /**
     * FrameLayout params are used so that END | CENTER_VERTICAL gravity places the holder at the
     * end edge of the nav bar, vertically centred.
     */
    private void initAndAddTitleBarRightView(QYWebCustomNav customNav) {
        mTitleBarRightView = new RelativeLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = (Gravity.END | Gravity.CENTER_VERTICAL);
        mTitleBarRightView.setLayoutParams(params);
        customNav.addView(mTitleBarRightView);
    }

    @Override
    public void buildComplete(QYWebContainer qyWebContainer, QYWebContainerConf qyWebContainerConf, QYWebviewCoreBridgerBundle qyWebviewCoreBridgerBundle) {
        super.buildComplete(qyWebContainer, qyWebContainerConf, qyWebviewCoreBridgerBundle);
        // The instanceof test also rejects a null configuration, so only a non-null container with
        // a CommonWebViewConfiguration reaches the label setup, after the base class has finished
        // building.
        if(qyWebContainer != null && qyWebContainerConf instanceof CommonWebViewConfiguration) {
            setTitleBarRightView(qyWebContainer, (CommonWebViewConfiguration) qyWebContainerConf);
        }
    }

    /**
     * Maps mTitleBarRightAction to a new configuration for the page opened on tap. It returns null
     * for a null input, an unknown action, or a feedback action with no URL, and that null is
     * passed on as the navigation parameter as it is.
     */
    public CommonWebViewConfiguration createDifferentCommonWebViewConfigurationByActions(CommonWebViewConfiguration configuration) {
        if (configuration == null) {
            return null;
        }
        CommonWebViewConfiguration commonWebViewConfiguration = null;
        if ("open_integral_rule".equals(configuration.mTitleBarRightAction)) {//打开积分规则
            commonWebViewConfiguration = new CommonWebViewConfiguration.Builder()
                    .setLoadUrl("http://h5.m.videoapp.example/integral/rule")
                    .setTitleBarStyle(1)
                    .setDisableAutoAddParams(true)
                    .build();
        } else if ("open_integral_mall_feedback".equals(configuration.mTitleBarRightAction)) {
            String url = null;
            if (configuration.mActionParaMeters != null) {
                // The URL is looked up under the action string itself as the key; for example,
                // action open_integral_mall_feedback reads the entry named
                // open_integral_mall_feedback.
                url = configuration.mActionParaMeters.getString(configuration.mTitleBarRightAction);
            }
            if (url == null) {
                DebugLog.e(TAG, "url is null");
                return null;
            }
            commonWebViewConfiguration = new CommonWebViewConfiguration.Builder()
                    .setLoadUrl(url)
                    .setDisableAutoAddParams(true)
                    .build();
        }
        return commonWebViewConfiguration;
    }

    @Override
    public void decorateTitleBar(QYWebCustomNav customNav) {
        super.decorateTitleBar(customNav);
        // 在系统提供的竖屏导航栏右侧添加自定义的View
        initAndAddTitleBarRightView(customNav);
    }

    public void setTitleBarRightView(final QYWebContainer container, final CommonWebViewConfiguration configuration) {
        // Nothing is added when the text is empty or when decorateTitleBar has not yet created the
        // holder.
        if (container == null || configuration == null || StringUtils.isEmpty(configuration.mTitleBarRightText) || mTitleBarRightView == null) {
            return;
        }
        TextView tv = new TextView(getContext());
        tv.setText(configuration.mTitleBarRightText);
        tv.setGravity(Gravity.CENTER);
        // The label takes the finish button colour from the same configuration.
        tv.setTextColor(configuration.mNavigationBarFinishBtnColor);
        tv.setTextSize(14f);// sp
        // The right padding of 20 is in raw pixels, while the 14 text size above is in sp.
        tv.setPadding(0, 0, 20, 0);// PX
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QYIntent qyIntent = new QYIntent("iqiyi://router/common_webview");
                // The target configuration is built on every tap, not at setup, and may be null
                // for actions that have no mapping.
                qyIntent.withParams("_$$_navigation", createDifferentCommonWebViewConfigurationByActions(configuration));
                ActivityRouter.getInstance().start(container, qyIntent);
            }
        });
        // Each call adds one more label, so calling this twice on the same holder shows two labels
        // side by side.
        mTitleBarRightView.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));// 占满竖屏TitleBar高度
    }
}
