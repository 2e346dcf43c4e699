/*
 * Shows a re-login dialog with a single button for the third-party login the user last used, QQ or
 * Weixin, and otherwise switches to the SMS login dialog. onCreateDialog inflates the layout,
 * binds the views and then calls initData. initData reads the stored last login way and puts a
 * Byte tag on rl_submit. btClickListener later reads that tag to choose which presenter login to
 * start, so initData must run after the views are bound.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.bean.ThirdLoginStrategy;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.UserBehavior;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.login.OtherWayView;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.view.PViewConfig;

public class LiteReSnsLoginUI extends LiteBaseFragment implements View.OnClickListener {

    public static final String TAG = "LiteReSnsLoginUI";

    /**
     * Tags stored on rl_submit by initData and read back by btClickListener; because the constants
     * are byte, setTag boxes them as Byte, which is exactly what the instanceof check expects.
     */
    private static final byte TAG_WX = 1;
    private static final byte TAG_QQ = 2;

    protected View rl_submit;
    protected View mContentView;
    protected TextView tv_relogin_name, tv_submit;

    private View.OnClickListener btClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When initData fell back to SMS login no tag was set, getTag returns null and the
            // click does nothing.
            Object tag = rl_submit.getTag();
            if (tag instanceof Byte) {
                switch((byte) tag) {
                    case TAG_QQ:
                        // 点击qq登录按钮
                        PassportPingback.clickL(UserBehavior.getLastThirdLogin() == 4 ? "ol_rego_qq" : "ol_go_qq", getRpage());
                        mPresenter.doQQSdkLogin(mActivity);
                        break;
                    case TAG_WX:
                        // 点击微信登录按钮
                        PassportPingback.clickL(UserBehavior.getLastThirdLogin() == 29 ? "ol_rego_wx" : "ol_go_wx", getRpage());
                        // Without a network the Weixin flow is not started and the dialog stays
                        // open; the QQ branch makes no such check.
                        if (PsdkUtils.getAvailableNetWorkInfo(mActivity) == null) {
                            PToast.toast(mActivity, R.string.psdk_toast_account_vip_net_failure);
                            return;
                        }

                        // The Weixin login call is set on the shared LoginFlow before the
                        // presenter starts the login, and the host activity is finished at once,
                        // while the QQ branch leaves it open.
                        LoginFlow.get().setWxLoginCall(LoginFlow.WXLoginCall.create(1));
                        mPresenter.doWeixinLogin(mActivity);
                        mActivity.finish();
                        break;
                }
            }
        }
    };

    /**
     * Shows the SMS dialog on the same activity first, then dismisses this one.
     */
    private void gotoSmsLogin() {
        LiteSmsLoginUI.show(mActivity);
        dismiss();
    }

    /**
     * QQ is hidden when any of three switches is off: the third-login strategy, the client's QQ
     * login flag, or QQ SDK availability for this activity.
     */
    private boolean shouldHideQQ(Activity activity) {
        return !ThirdLoginStrategy.showQQSdkLogin() || ! PL.client().sdkLogin().isQQLoginEnable() || !PL.client().sdkLogin().isQQSdkEnable(activity);
    }

    private boolean shouldHideWeixin() {
        return !new OtherWayView(mActivity).showWeixin(true);
    }

    public static void show(FragmentActivity activity) {
        LiteReSnsLoginUI ui = new LiteReSnsLoginUI();
        ui.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    protected View getContentView() {
        return View.inflate(mActivity, R.layout.psdk_lite_login_sns, null);
    }

    protected String getRpage() {
        return "sns_login";
    }

    /**
     * Fills in the account name, then picks the button from the last login way; three cases lead
     * to SMS login: an empty way, a code other than 4 or 29, or a matching provider that is
     * hidden.
     */
    protected void initData() {
        boolean gotoSmsLogin = false;

        String userAccount = PL.user().getUserAccount();
        tv_relogin_name.setText(userAccount);

        String lastLoginWay = UserBehavior.getLastLoginWay();
        if (!PsdkUtils.isNotEmpty(lastLoginWay)) {
            gotoSmsLogin = true;
        }

        if (!gotoSmsLogin) {
            int lastThirdLogin = 0;
            // A non-numeric way is logged and leaves lastThirdLogin at 0, which the default case
            // sends to SMS; e.g. "29" picks the Weixin branch, "abc" falls through to SMS.
            try {
                lastThirdLogin = Integer.parseInt(lastLoginWay);
            } catch (Exception e) {
                PassportLog.d(TAG, e.getMessage());
            }
            switch (lastThirdLogin) {
                case 4:
                    if (!shouldHideQQ(mActivity)) {
                        rl_submit.setTag(TAG_QQ);
                        tv_submit.setText(R.string.psdk_resns_qq);
                        tv_submit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_qq, 0, 0, 0);
                    } else {
                        gotoSmsLogin = true;
                    }
                    break;
                case 29:
                    if (!shouldHideWeixin()) {
                        rl_submit.setTag(TAG_WX);
                        tv_submit.setText(R.string.psdk_resns_wx);
                        tv_submit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_wx, 0, 0, 0);
                    } else {
                        gotoSmsLogin = true;
                    }
                    break;
                default:
                    gotoSmsLogin = true;
                    break;
            }
        }

        // The switch to SMS is deferred to the end so every fallback path reaches it exactly once.
        if (gotoSmsLogin) {
            gotoSmsLogin();
        }
    }

    @Override
    protected void onBackKeyEvent() {
        finishActivity();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContentView = getContentView();
        TextView tv_protocol = (TextView) mContentView.findViewById(R.id.psdk_tv_protocol);
        PassportHelper.buildDefaultProtocolText(mActivity, tv_protocol);
        TextView tvTile = (TextView) mContentView.findViewById(R.id.tv_title);
        // A non-empty "title" extra on the host activity's intent replaces the layout's title.
        String title = PsdkUtils.getStringExtra(mActivity.getIntent(), "title");
        if (!TextUtils.isEmpty(title)) {
            tvTile.setText(title);
        }
        rl_submit = mContentView.findViewById(R.id.rl_submit);
        tv_relogin_name = (TextView) mContentView.findViewById(R.id.tv_relogin_name);
        initTopLeftTex(mContentView, getRpage());
        tv_submit = (TextView) mContentView.findViewById(R.id.tv_submit);
        rl_submit.setOnClickListener(btClickListener);
        mContentView.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                PassportPingback.clickL("psprt_close", getRpage());
                mActivity.finish();
            }
        });
        // Runs after rl_submit, tv_submit and tv_relogin_name are bound, because initData writes
        // to all three.
        initData();
        PassportPingback.showL(getRpage());
        PViewConfig.apply(mContentView);
        return createDialog(mContentView);
    }

    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
    }
}
