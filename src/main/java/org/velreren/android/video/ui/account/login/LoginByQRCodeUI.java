/*
 * Shows a QR code that another device scans to log the user in, then finishes the login with the
 * code the server returns. getQrcode asks PassportApi for a token, and only after the QR image is
 * displayed does onQrcodeSet start two timers on one shared Handler: a single refresh after
 * REFRESH_PERIOD and a chain of polls every POLLING_PERIOD. A successful poll stops all timers and
 * hands the returned auth code to authLogin. stopPolling clears and drops that Handler, and
 * getQrcode always calls it first, so at most one token is being polled at a time. onResume
 * fetches a fresh code and onPause stops the timers.
 */
package org.velreren.android.video.ui.account.login;

import org.velreren.android.video.ui.account.UiId;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.UserBehavior;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.view.PDraweeView;

public class LoginByQRCodeUI extends AbsMultiAccountUI implements View.OnClickListener {
    /**
     * Delay in milliseconds between isQrTokenLogin polls. With the 60000 ms refresh below, one
     * token is polled about 60000 / 2000 = 30 times before it is replaced.
     */
    private static final int POLLING_PERIOD = 2000;

    /**
     * One-shot delay after the image is shown before getQrcode runs again. That call stops the
     * current polling and issues a new token.
     */
    private static final int REFRESH_PERIOD = 60000;

    private PDraweeView iv_qrlogin;

    protected String mdevice_name;

    protected String newdevice_phone;

    protected String toVerifyAccount;

    private ImageView iv_qrlogin_refresh;

    private TextView tv_qrlogin_tip;

    private TextView tv_help;

    private Handler handler;

    private OtherWayView other_way_view;

    /**
     * 扫码登录成功后的样式
     */
    private ViewGroup pr_qr;
    /**
     * Shown in place of pr_qr while the poll reports the scanned state; tv_back_to_scan swaps them
     * back.
     */
    private ViewGroup pl_qr_scan_success;
    private TextView tv_back_to_scan;

    public static final String PAGE_TAG = "LoginByQRCodeUI";

    /**
     * 二维码加载失败标志
     */
    private boolean qrLoadFail;

    /**
     * Cleared after the first successful image load, so the psprt_qrcode pingback is sent once per
     * page instance even though the code refreshes every minute.
     */
    private boolean showQRSuccess = true;

    /**
     * While isQrCodeSuccess is true, getRpage reports "qr_login_ok". isFirstShowQrCodeSuccess
     * limits the show pingback to the first scanned-state poll until back-to-scan resets both
     * flags.
     */
    private boolean isQrCodeSuccess = false;
    private boolean isFirstShowQrCodeSuccess = true;

    /**
     * Exchanges the auth code from a successful poll for a login through PL.loginByAuth. Each
     * callback returns early when the fragment is no longer added, because the network answer can
     * arrive after it is detached.
     */
    private void authLogin(final String qrcodeToken) {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
        PL.loginByAuth(qrcodeToken, new RequestCallback() {
            @Override
            public void onSuccess() {
                // Runs before the isAdded check, so the last login way is recorded even if the
                // page has already gone.
                UserBehavior.setLastLoginWay(getPageTag());
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                // The first match decides the success pingback: the QR rpage is checked first,
                // then this page's tag, then the "PhoneVerifyQRCodeUI" tag. A subclass returning
                // another tag sends none.
                String rpage = LoginFlow.get().getQrloginRpage();
                if("al_hriskqr".equals(rpage)){
                    PassportPingback.show("al_hriskqr_lgnok");
                } else if (PAGE_TAG.equals(getPageTag())){
                    PassportPingback.show("mbaqrlgnok");
                } else if ("PhoneVerifyQRCodeUI".equals(getPageTag())) {
                    PassportPingback.show("psprt_xsbqrok");
                }
                isSatisfyMultiAccount();
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                // The failure code is recorded against the current rpage before the dialog is
                // shown.
                PassportPingback.append(getRpage(), code);
                ConfirmDialog.show(mActivity, msg, code, getRpage());
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                PassportPingback.click("psprt_timeout", getRpage());
                PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    private void dismissRefresh() {
        iv_qrlogin_refresh.clearAnimation();
        iv_qrlogin_refresh.setVisibility(View.GONE);
    }

    /**
     * Base action is 0. A subclass returning 2 makes getQrcode request action "1", and the value
     * is also passed into the QR image URI.
     */
    protected int getQrAction() {
        return 0;
    }

    /**
     * Resets the failure flag, cancels any running timers, shows the spinner and the placeholder
     * image, and then requests a new token.
     */
    private void getQrcode() {
        qrLoadFail = false;
        stopPolling();
        showRefresh();
        iv_qrlogin.setImageResource(R.drawable.psdk_qrlogin_bg);
        tv_qrlogin_tip.setVisibility(View.INVISIBLE);
        // Resolves action and target mobile. For example, getQrAction 2 with an empty
        // newdevice_phone and an empty toVerifyAccount first gives "1", and the empty-mobile rule
        // then forces "" and "0". A non-empty toVerifyAccount always wins with action "1".
        String action = "0", toMobie = newdevice_phone;
        if (getQrAction() == 2) {
            action = "1";
        }
        if (!PsdkUtils.isEmpty(toVerifyAccount)) {
            toMobie = toVerifyAccount;
            action = "1";
        }
        if (PsdkUtils.isEmpty(toMobie)) {
            toMobie = "";
            action = "0";
        }
        PassportApi.genQrloginToken(action, toMobie, new ICallback<String>() {
            @Override
            public void onSuccess(final String qrcodeToken) {
                if (!isAdded()) {
                    return;
                }
                // Polling and the refresh timer start only from onFinalImageSet, so a token whose
                // image fails to load is never polled.
                iv_qrlogin.setImageURI(PassportUtil.getLoginQrcodeURI("240", qrcodeToken, getQrAction()), new BaseControllerListener() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // Set before the isAdded check, so a tap on the image (see initView) can
                        // retry after this failure.
                        qrLoadFail = true;
                        if (!isAdded()) {
                            return;
                        }
                        iv_qrlogin.setImageResource(R.drawable.psdk_qrlogin_bg);
                        dismissRefresh();
                        PassportLog.getInstance().addLog(throwable != null ? throwable.toString() : "nul");
                    }

                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        if (!isAdded()) {
                            return;
                        }
                        dismissRefresh();
                        onQrcodeSet(qrcodeToken);
                        // 加载二维码成功时上报时
                        if (showQRSuccess) {
                            PassportPingback.click("psprt_qrcode", getRpage());
                            showQRSuccess = false;
                        }
                    }
                });
            }

            @Override
            public void onFailed(Object error) {
                qrLoadFail = true;
                if (!isAdded()) {
                    return;
                }
                iv_qrlogin.setImageResource(R.drawable.psdk_qrlogin_bg);
                dismissRefresh();
                // A String error is shown as a dialog message. Any other error object is treated
                // as a network failure and shown as a toast.
                if (error instanceof String) {
                    ConfirmDialog.show(mActivity, (String) error, null, "");
                } else {
                    PassportPingback.click("psprt_timeout", getRpage());
                    PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Each failed poll schedules the next one, so only one poll is pending at a time. Once
     * stopPolling nulls the handler, the next call posts nothing and the chain ends.
     */
    private void laterIsQrcodeLogin(final String qrcodeToken) {
        if (null != handler) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PassportApi.isQrTokenLogin(qrcodeToken, new ICallback<String>() {
                        @Override
                        public void onSuccess(String authcode) {
                            // Called before the isAdded check, so the refresh timer is cancelled
                            // even when the page has been detached.
                            stopPolling();
                            if (!isAdded()) {
                                return;
                            }
                            authLogin(authcode);
                        }

                        @Override
                        public void onFailed(Object error) {
                            if (!isAdded()) {
                                return;
                            }
                            // Only this error code switches to the scanned-state layout. Every
                            // failure, this one included, keeps polling the same token.
                            if (error instanceof String && "P01006".equals(error)) {
                                pr_qr.setVisibility(View.GONE);
                                pl_qr_scan_success.setVisibility(View.VISIBLE);

                                setQrCodeSuccessUI();
                            }
                            laterIsQrcodeLogin(qrcodeToken);
                        }
                    });
                }
            }, POLLING_PERIOD);
        }
    }

    /**
     * Posts a single refresh. The new image's onQrcodeSet schedules the next one, so refreshes
     * repeat only while images keep loading.
     */
    private void laterRefreshQrcode() {
        if (null != handler) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PassportPingback.click("psprt_qrcodechg", getRpage());
                    getQrcode();//刷新二维码
                }
            }, REFRESH_PERIOD);
        }
    }

    private void onQrcodeSet(String qrcodeToken) {
        tv_qrlogin_tip.setVisibility(View.VISIBLE);
        // A fresh Handler is created for each displayed code. The stopPolling call in getQrcode
        // has already removed the previous one's tasks.
        handler = new Handler();
        laterRefreshQrcode();
        laterIsQrcodeLogin(qrcodeToken);
    }

    private void setQrCodeSuccessUI() {
        isQrCodeSuccess = true;
        if (isFirstShowQrCodeSuccess) {
            isFirstShowQrCodeSuccess = false;
            PassportPingback.show(getRpage());
        }
        LoginFlow.get().setQrCodeSuccess(true);
    }

    private void showRefresh() {
        iv_qrlogin_refresh.setVisibility(View.VISIBLE);
        Animation rotate = AnimationUtils.loadAnimation(mActivity, R.anim.psdk_phone_account_vcode_refresh_anim);
        iv_qrlogin_refresh.setAnimation(rotate);
        iv_qrlogin_refresh.startAnimation(rotate);
    }

    private void stopPolling() {
        if (null != handler) {
            // Removes every pending refresh and poll. Nulling the field also turns any poll
            // callback still in flight into a no-op when it tries to reschedule.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void endLogin() {
        // actionid defaults to 1 when the extra is absent. Only an explicit 0 goes to the
        // under-login page; any other value shows the finger guide dialog.
        if (mActivity.getIntent().getIntExtra("actionid", 1) == 0) {
            mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            FingerLoginHelper.showFingerGuideDialog(mActivity);
        }
    }

    @Override
    protected int getContentLayoutId() {
        // The page tag is set as a side effect of layout lookup. Orientation picks the layout,
        // which onConfigurationChanged relies on.
        LoginFlow.get().setPageTag(PAGE_TAG);
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return R.layout.psdk_login_qr_land;
        }
        return R.layout.psdk_login_qr;
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    @Override
    protected String getRpage() {
        if (isQrCodeSuccess) {
            return "qr_login_ok";
        }
        return LoginFlow.get().getQrloginRpage();
    }

    public void initView() {
        TextView psdk_tv_protocol = (TextView) includeView.findViewById(R.id.psdk_tv_protocol);
        PassportHelper.buildDefaultProtocolText(mActivity, psdk_tv_protocol);
        iv_qrlogin = (PDraweeView) includeView.findViewById(R.id.iv_qrlogin);
        iv_qrlogin_refresh = (ImageView) includeView.findViewById(R.id.iv_qrlogin_refresh);
        tv_qrlogin_tip = (TextView) includeView.findViewById(R.id.tv_qrlogin_tip);
        pr_qr = (ViewGroup) includeView.findViewById(R.id.pr_qr);
        pl_qr_scan_success = (ViewGroup) includeView.findViewById(R.id.pl_qr_scan_success);
        tv_back_to_scan = (TextView) includeView.findViewById(R.id.tv_back_to_scan);
        tv_back_to_scan.setOnClickListener(this);
        // Taps on the image do nothing unless the last token or image load failed.
        iv_qrlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qrLoadFail) {
                    PassportPingback.click("psprt_qrcodechg", getRpage());
                    getQrcode();
                }
            }
        });
        // Help and the top-right button are wired only when getPageTag is this class's tag, so
        // subclasses with their own tag skip them.
        if (PAGE_TAG.equals(getPageTag())) {
            tv_help = (TextView) includeView.findViewById(R.id.tv_help);
            if (PL.uiconfig().isShowHelpFeedback()) {
                tv_help.setOnClickListener(this);
            } else {
                tv_help.setVisibility(View.GONE);
            }
            initTopRightButton();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_help) {
            PassportPingback.click("psprt_help", getRpage());
            PL.client().startOnlineServiceActivity(mActivity);
        } else if (id == R.id.tv_back_to_scan) {
            PassportPingback.click("psprt_qragain", getRpage());
            // Resets the scanned state so that the next scanned-state poll sends the show pingback
            // again. Polling stops before getQrcode issues a new token.
            isQrCodeSuccess = false;
            isFirstShowQrCodeSuccess = true;
            LoginFlow.get().setQrCodeSuccess(false);
            stopPolling();
            pl_qr_scan_success.setVisibility(View.GONE);
            pr_qr.setVisibility(View.VISIBLE);
            getQrcode();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the content with the layout for the new orientation. A new code is then
        // requested because the new image view starts empty.
        if (mRootView != null) {
            mRootView.removeAllViews();
            includeView = buildContentView();
            mRootView.addView(includeView);
            initView();
            getQrcode();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Timers stop while paused. onResume requests a new token instead of resuming the old one.
        stopPolling();
    }

    @Override
    public void onResume() {
        super.onResume();
        getQrcode();
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        includeView = contentView;
        initView();
        PL.client().listener().onLoginUiCreated(mActivity.getIntent(), LoginFlow.get().getQrloginRpage());
        onUICreated();
    }
}
