/*
 * Runs a QR-code login screen: refreshQrCode requests a login token, loads that token's QR image,
 * and once the image is shown, starts a 2-second QrPollTask and a 60-second auto-refresh on one
 * shared Handler. cancelScheduledTasks clears that Handler and sets it to null, so later
 * scheduling calls do nothing until refreshQrCode creates a new one. Pausing cancels both timers,
 * and resuming fetches a fresh code. loginByToken turns a confirmed token into a finished login.
 * The back-to-scan button leaves the scan-success layout and starts a fresh code.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.iqiyi.passportsdk.PassportAccountManager;
import com.iqiyi.passportsdk.PassportUrlHelper;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.ErrorRecorder;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.video.module.icommunication.Callback;

import app.account.dialog.PassportDialogs;
import app.dialog2.ToastHelper;
import app.pingback2.ChildPingbackSender;
import passport.facade.LoginFacade;
import net.rentarex.RequestCallback;
import passport.api.PassportSdk;
import passport.settings.LoginPrefs;
import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;
import passport4.SimpleCallback;
import psdk.theme.OWV;
import org.velreren.android.video.ui.account.view.PDraweeView;
import ui.helper.PBUIHelper;

public class QrLoginPage extends BaseAccountPage implements View.OnClickListener {
    /**
     * When non-empty, this overrides accountName in the token request and forces request type 1.
     */
    protected String defaultAccount;
    protected String accountName;
    private PDraweeView qrImage;
    private ImageView refreshIcon;
    private TextView tipView;
    private TextView qrTextView;

    ViewGroup scanLayout;
    ViewGroup scanSuccessLayout;
    private TextView backToScanView;
    /**
     * Set when the token request or the image load fails; taps on the QR image refresh the code
     * only while this is true.
     */
    private boolean qrExpired;
    private TextView helpView;
    private OWV otherWayView;
    private QiyiDraweeView demoView;

    /**
     * Null after cancelScheduledTasks; scheduleQrPoll and scheduleAutoRefresh check for null, so
     * nothing is posted until refreshQrCode assigns a new Handler.
     */
    private Handler handler;
    protected String pendingAccount;

    /**
     * Makes the "psprt_qrcode" pingback go out once per page instance, not on every refresh.
     */
    private boolean firstShow = true;
    private String placeholderUrl = "http://images.example/common/20200415/9cd955468c07405397896e2738c5170b.png";

    /**
     * While true, getRpage reports "qr_login_ok" instead of the LoginManager rpage, so pingbacks
     * sent after a scan carry that page.
     */
    boolean scanSuccess = false;
    boolean reportScanSuccess = true;

    @Override
    protected String getPageTag() {
        return "LoginByQRCodeUI";
    }

    /**
     * Also records this page as current in LoginManager each time it runs, then picks the portrait
     * or landscape layout.
     */
    protected int getContentLayoutId() {
        LoginManager.getInstance().setCurrentPage("LoginByQRCodeUI");
        if (BuildConfigUtils.isPortrait()) {
            return R.layout.psdk_login_qr_por;
        }
        return R.layout.psdk_login_qr_land;
    }

    @Override
    protected String getRpage() {
        if (scanSuccess) {
            return "qr_login_ok";
        }
        return LoginManager.getInstance().getCurrentRpage();
    }

    @Override
    protected void onAccountSelectCancelled() {
        Intent intent = activity.getIntent();
        // The extra defaults to 1 when absent; only -2 switches to the UNDERLOGIN page, and any
        // other value leaves the page as it is.
        int actionId = intent.getIntExtra("actionid", 1);
        if (actionId == -2) {
            activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        }
    }

    protected int getQrLoginType() {
        // Subclasses can override this; a value of 2 makes refreshQrCode send request type 1, and
        // the value is also passed when building the image URL.
        return 0;//二维码类型
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        handler = new Handler();
        initView();
        PassportSdk.getAccountApi().getPageHandler().handleIntent(activity.getIntent(),
                LoginManager.getInstance().getCurrentRpage());
        onPageLoaded();
    }

    public void initView() {
        TextView protocolView = rootView.findViewById(R.id.psdk_tv_protocol);
        PBUIHelper.buildDefaultProtocolText(activity, protocolView);

        qrImage = rootView.findViewById(R.id.iv_qrlogin);
        refreshIcon = rootView.findViewById(R.id.iv_qrlogin_refresh);
        tipView = rootView.findViewById(R.id.tv_qrlogin_tip);
        qrTextView = rootView.findViewById(R.id.tv_qrlogin_text);
        scanLayout = rootView.findViewById(R.id.pr_qr);
        scanSuccessLayout = rootView.findViewById(R.id.pl_qr_scan_success);
        backToScanView = rootView.findViewById(R.id.tv_back_to_scan);
        backToScanView.setOnClickListener(this);

        // A tap does nothing while a valid code is shown; it only replaces a code marked expired.
        qrImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (qrExpired) {
                    PingbackLogger.sendRseat("psprt_qrcodechg", getRpage());
                    refreshQrCode();
                }
            }
        });
        // Subclasses that report another tag skip this block, so otherWayView stays null;
        // onActivityResult and onDestroyView both check for that.
        if ("LoginByQRCodeUI".equals(getPageTag())) {
            helpView = rootView.findViewById(R.id.tv_help);
            if (PassportSdk.getServiceApi().isHelpEnabled()) {
                helpView.setOnClickListener(this);
            } else {
                helpView.setVisibility(View.GONE);
            }

            otherWayView = rootView.findViewById(R.id.other_way_view);
            otherWayView.setFragment(this);
            onPageLoaded();
        }

        demoView = rootView.findViewById(R.id.demo);
        // Not every layout contains the demo view.
        if (demoView != null) {
            demoView.setImageURI(placeholderUrl);
        }

    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (otherWayView != null) {
            otherWayView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_help) {
            PingbackLogger.sendRseat("psprt_help", getRpage());
            PassportSdk.getAccountApi().openHelpPage(activity);
        } else if (id == R.id.tv_back_to_scan) {
            PingbackLogger.sendRseat("psprt_qragain", getRpage());
            // Clears the scan state both here and in LoginManager, and drops any pending poll or
            // refresh, before the scan layout comes back and a new code is requested.
            scanSuccess = false;
            reportScanSuccess = true;
            LoginManager.getInstance().setQrScanned(false);
            cancelScheduledTasks();
            scanSuccessLayout.setVisibility(View.GONE);
            scanLayout.setVisibility(View.VISIBLE);
            refreshQrCode();
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            otherWayView.unregisterReceiver();
        }
    }

    public void onPause() {
        super.onPause();
        // Stops polling and auto-refresh while hidden; onResume then asks for a whole new code
        // instead of resuming the old one.
        cancelScheduledTasks();
    }

    public void onResume() {
        super.onResume();
        refreshQrCode();
        DebugLog.d("LoginByQRCodeUI", "onResume");
    }




    /**
     * Posts a single QrPollTask 2 seconds later; this method does not repeat it.
     */
    final void scheduleQrPoll(String qr_token) {
        if (handler != null) {
            handler.postDelayed(new QrPollTask(this, qr_token), 2000L);
        }
    }

    final void cancelScheduledTasks() {
        if (handler != null) {
            // Passing null removes every runnable posted to this Handler, both poll and
            // auto-refresh.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void startRefreshAnimation() {
        refreshIcon.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.vcode_refresh_anim);
        refreshIcon.setAnimation(animation);
        refreshIcon.startAnimation(animation);
    }

    private void stopRefreshAnimation() {
        refreshIcon.clearAnimation();
        refreshIcon.setVisibility(View.GONE);
    }

    private void refreshQrCode() {
        qrExpired = false;
        // Cancelling before making a new Handler stops tasks tied to the previous token from
        // running against the new code.
        cancelScheduledTasks();
        handler = new Handler();
        startRefreshAnimation();
        qrImage.setImageResource(R.drawable.psdk_qrlogin_bg);
        tipView.setVisibility(View.INVISIBLE);

        // Example: accountName "a" with empty defaultAccount and type 0 sends type 0 and "a";
        // defaultAccount "b" sends type 1 and "b"; with both empty and type 2, useBackup goes to 1
        // and then back to 0, with account "".
        String account = accountName;
        int useBackup = 0;
        if (getQrLoginType() == 2) {
            useBackup = 1;
        }
        if (!PassportUtils.isEmpty(defaultAccount)) {
            account = defaultAccount;
            useBackup = 1;
        }

        if (PassportUtils.isEmpty(account)) {
            useBackup = 0;
            account = "";
        }
        final int loginType = useBackup;
        LoginFacade.fetch(new Callback<JSONObject>() {
            public void onSuccess(JSONObject context) {
            }
        }, "token");


        PassportAccountManager.getQrLoginToken(
                Integer.toString(loginType), account, "", new RequestCallback<String>() {
                    // Kept on the callback so the image listener can hand the same token to
                    // showQrCode.
                    String loginToken;

                    @Override
                    public void onSuccess(String token) {
                        loginToken = token;
                        // The page may have been detached while the request was in flight; UI work
                        // is skipped in that case.
                        if (!isAdded()) {
                            return;
                        }
                        qrImage.setImageURI(PassportUrlHelper.getQrImageUrl(
                                "240", loginToken, getQrLoginType()), new BaseControllerListener() {
                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                Log.e("LoginByQRCodeUI", "get QR FAILD ID:" + id + ",throwable:" + (throwable != null ? throwable.toString() : "nul"));

                                // Marked expired before the attach check, so a later tap on the
                                // image can still retry.
                                qrExpired = true;
                                if (!isAdded()) {
                                    return;
                                }
                                qrImage.setImageResource(R.drawable.psdk_qrlogin_bg);
                                stopRefreshAnimation();
                                ErrorRecorder.getInstance().record(throwable != null ? throwable.toString() : "nul");
                            }

                            @Override
                            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                // Polling and auto-refresh start only after the image is actually
                                // displayed, so a failed image load never starts a poll.
                                if (!isAdded()) {
                                    return;
                                }
                                stopRefreshAnimation();
                                showQrCode(loginToken);
                                if (firstShow) {
                                    PingbackLogger.sendRseat("psprt_qrcode", getRpage());
                                    firstShow = false;
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(Object error) {
                        Log.e("LoginByQRCodeUI", "LOGIN TOKEN FAILD:" + error);
                        qrExpired = true;
                        if (!isAdded()) {
                            return;
                        }
                        qrImage.setImageResource(R.drawable.psdk_qrlogin_bg);
                        stopRefreshAnimation();
                        // A String error is shown as its message in a dialog; any other error is
                        // treated as a network timeout, with a pingback and a toast.
                        if (error instanceof String) {
                            PassportDialogs.showErrorDialog(activity, (String) error, null, "");
                        } else {
                            PingbackLogger.sendRseat("psprt_timeout", getRpage());
                            TokenFailToaster.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                        }
                    }
                    class TokenFailToaster {
                        static void showToast(Context ctx, int res) {
                            ToastHelper.showResToast(ctx, res);
                        }
                    }
                });
    }

    /**
     * Both timers use the current Handler, so a later cancelScheduledTasks stops them together.
     */
    private void showQrCode(String qrCode) {
        tipView.setVisibility(View.VISIBLE);
        scheduleAutoRefresh();
        scheduleQrPoll(qrCode);
    }

    /**
     * Example: a code shown at time 0 is replaced at 60 seconds even if no scan has happened;
     * refreshQrCode then cancels any poll still pending for the old token.
     */
    private void scheduleAutoRefresh() {
        if (handler != null) {
            Runnable refreshTask = new Runnable() {

                @Override
                public void run() {
                    PingbackLogger.sendRseat("psprt_qrcodechg", getRpage());
                    refreshQrCode();
                }
            };
            handler.postDelayed(refreshTask, 60 * 1000L);
        }
    }

    /**
     * Shows a loading bar and exchanges the confirmed token for a login; each callback checks
     * isAdded before touching the activity.
     */
    final void loginByToken(String token) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
        PassportSdk.requestWithDefaults(token, new SimpleCallback() {
            @Override
            public void onFailed(String code, String msg) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PingbackLogger.sendLoginResult(getRpage(), false, code);
                PassportDialogs.showErrorDialog(activity, msg, code, getRpage());
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PingbackLogger.sendRseat("psprt_timeout", getRpage());
                    NetworkFailToaster.showToast(activity, R.string.psdk_tips_network_fail_and_try);
            }

            @Override
            public void onSuccess() {
                // Saved before the attach check, so the last login way is recorded even if the
                // page is already detached.
                LoginPrefs.setLastLoginWay(getPageTag());
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // The high-risk rpage is checked first; otherwise the page tag picks the success
                // block, and any other tag sends no block.
                if ("al_hriskqr".equals(LoginManager.getInstance().getCurrentRpage())) {
                    PingbackLogger.sendBlock("al_hriskqr_lgnok");
                } else if ("LoginByQRCodeUI".equals(getPageTag())) {
                    PingbackLogger.sendBlock("mbaqrlgnok");
                } else if ("PhoneVerifyQRCodeUI".equals(getPageTag())) {
                    PingbackLogger.sendBlock("psprt_xsbqrok");
                }
                // Login is finished before the success pingback is sent.
                finishLogin();
                ChildPingbackSender.sendPageBlockPingback("login", "iqiyi_login_success");
            }
            class NetworkFailToaster {
                static void showToast(Context ctx, int res) {
                    ToastHelper.showResToast(ctx, res);
                }
            }
        });
    }
}
