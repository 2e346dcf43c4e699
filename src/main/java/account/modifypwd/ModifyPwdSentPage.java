/*
 * Confirms that the reset email was sent and lets the user resend it or open the mailbox website.
 * The address comes from AccountApi, where ModifyPwdEmailPage stored it. ResendTimer is a Handler
 * that holds this page weakly; it counts down 60 one-second ticks on the resend label and then
 * re-enables it. The timer starts when the view is created, on each resend tap and again when a
 * resend fails, and onDestroyView drops its pending messages. The back key is consumed and leads
 * to a page chosen by login state and the modify-password source.
 */
package account.modifypwd;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.account.dialog.PassportDialogs;
import app.ui.page.BaseAccountPage;
import net.rentarex.RequestCallback;
import passport.api.PassportSdk;
import passport.settings.PingbackLogger;
import passport4.AccountApi;

import java.lang.ref.WeakReference;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PassportHelper;

import com.iqiyi.passportsdk.PassportAccountManager;

public class ModifyPwdSentPage extends BaseAccountPage {
    /**
     * Created lazily by startResendTimer and then reused; onDestroyView relies on it having been
     * created in onViewCreated.
     */
    private ResendTimer resendTimer;
    private TextView sentNameText;
    private TextView resendText;
    private TextView submitText;


    /**
     * 启动重发计时
     */
    private void startResendTimer() {
        // start() removes pending ticks first, so calling this while a countdown runs restarts it
        // at 60 instead of running two countdowns.
        if (null == resendTimer) {
            resendTimer = new ResendTimer(this);
        }
        resendTimer.start();
    }

    /**
     * 绑定View
     */
    private void bindViews() {
        sentNameText = (TextView) rootView.findViewById(R.id.tv_emailsent_name);
        resendText = (TextView) rootView.findViewById(R.id.tv_emailsent_resend);
        submitText = (TextView) rootView.findViewById(R.id.tv_submit);
        String emailText = String.format(getString(R.string.psdk_modify_pwd_emailsent_text2), AccountApi.getInstance().getModifyPwdEmail());
        sentNameText.setText(Html.fromHtml(emailText));
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendEmail();
                // The countdown starts on the tap itself, whatever the outcome of the request.
                startResendTimer();
            }
        });
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackLogger.log("go2mil", getRpage());
                PassportHelper.jump2SysWebview(buildMailUrl(AccountApi.getInstance().getModifyPwdEmail()));
            }
        });
    }

    /**
     * Builder a url for the given email
     *
     * @param email The email
     * @return The direct url of the email
     */
    private String buildMailUrl(String email) {
        if (TextUtils.isEmpty(email))
            return "";
        String domain = email.split("@")[1];
        if ("gmail.com".equals(domain))
            domain = "google.com";
        return "http://mail." + domain;
    }

    /**
     * 处理返回
     */
    private void handleBack() {
        // When logged in, source 4 goes to the under-login page and any other source finishes.
        // When logged out, 3 goes to mail login, 2 to LOGIN_REPWD, 1 to phone login, and any other
        // value finishes.
        int accountMode = AccountApi.getInstance().getModifyPwdSource().from;
        if (PassportSdk.isLoggedIn()) {
            if (accountMode == 4) {
                activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
            } else
                activity.finish();
        } else {
            if (accountMode == 3) {
                activity.replaceUIPage(UiId.LOGIN_MAIL.ordinal(), true, null);
            } else if (accountMode == 2) {
                activity.replaceUIPage(UiId.LOGIN_REPWD.ordinal(), true, null);
            } else if (accountMode == 1) {
                activity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
            } else {
                activity.finish();
            }
        }
    }

    /**
     * 处理重发计数倒计时
     */
    private void showResendCountdown(int countDownNumber) {
        resendText.setText(activity.getString(R.string.psdk_modify_pwd_emailsent_retip, countDownNumber));
        // The label stays disabled while counting, so taps cannot start another resend.
        resendText.setEnabled(false);
    }

    /**
     * 恢复重发按钮
     */
    private void showResendButton() {
        resendText.setText(R.string.psdk_modify_pwd_emailsent_resend);
        resendText.setEnabled(true);
    }

    /**
     * 重发重置密码邮件
     */
    private void resendEmail() {
        PingbackLogger.log("iv_resent", getRpage());
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportAccountManager.sendModifyPwdEmail(AccountApi.getInstance().getModifyPwdEmail(), new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void response) {
                if (!isAdded())
                    return;
                activity.dismissLoadingBar();
            }

            @Override
            public void onFailed(Object response) {
                if (!isAdded())
                    return;
                activity.dismissLoadingBar();
                // A failure also restarts the 60-second countdown. A String response is shown as a
                // server message, and anything else as a network failure.
                startResendTimer();
                if (response != null && response instanceof String) {
                    PassportDialogs.showErrorDialog(ModifyPwdSentPage.this.activity, (String) response, null, "");
                } else {
                    PingbackLogger.log("psprt_timeout", getRpage());
                    ResendFailToast.show(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }

            public static class ResendFailToast {
                public static void show(Context context, int resId) {
                    app.dialog2.ToastHelper.showResToast(context, resId);
                }
            }
        });
    }

    protected String getPageTag() {
        throw new AbstractMethodError();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PingbackLogger.log("psprt_back", getRpage());
            handleBack();
            // Returning true consumes the back key, so the default back handling does not also
            // run.
            return true;
        }
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_modifypwd_sent;
    }

    @Override
    protected String getRpage() {
        return "al_findpwd_input_verification";
    }

    @Override
    public void onDestroyView() {
        // 取消所有倒计时
        resendTimer.removeMessages(1);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // bindViews must run before startResendTimer, since every tick writes to resendText.
        bindViews();
        startResendTimer();
        dismissLoading();
    }

    /**
     * 重发计时器
     */
    private static class ResendTimer extends Handler {
        /**
         * Held weakly so a pending delayed message does not keep the page alive; once the page is
         * collected, ticks stop rescheduling.
         */
        private WeakReference<ModifyPwdSentPage> activityRef;
        private int countdown;

        public ResendTimer(ModifyPwdSentPage activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * start resend timer
         */
        public void start() {
            // cancel first
            removeMessages(1);
            // start send msg
            countdown = 60;
            // Message 1 is the only tick type. start sets countdown to 60, the first tick shows 59
            // at once, and later ticks show 58 down to 0 one second apart. The tick after 0 resets
            // countdown to 60 and restores the resend button, about 60 seconds after start.
            sendEmptyMessage(1);
        }

        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                if (countdown > 0) {
                    countdown--;
                    ModifyPwdSentPage activity = activityRef.get();
                    // If the page is gone, no new message is posted and the countdown chain ends.
                    if (activity != null) {
                        activity.showResendCountdown(countdown);
                        // continue countdown
                        sendEmptyMessageDelayed(1, 1000L);
                    }
                } else {
                    countdown = 60;
                    ModifyPwdSentPage activity = activityRef.get();
                    if (activity != null) {
                        activity.showResendButton();
                    }
                }
            }
        }
    }
}
