/*
 * Drives a login screen with two panels: a QR code panel shown first and a phone-and-password
 * panel inflated on demand. On each resume, loadQrcode requests a token and shows its image. Once
 * the image is set, it starts a 2-second poll chain (QrPollTask, then checkQrToken, then
 * QrPollCallback) and a 60-second timer that reloads the code; both sit on pollHandler, so
 * stopPolling cancels them together. A scan report updates the status text, a cancel reloads the
 * code, and a successful poll passes the returned authcookie to loginWithAuthCookie. The password
 * panel keeps the phone text in PhoneNumberHelper and enables login only when the password field
 * has text and the phone passes isPhoneValid.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.controller.BaseControllerListener;
import com.iqiyi.passportsdk.bean.Region;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.speaker.util.SpeakerConfigUtils;
import org.velreren.speaker.util.ScreenUtils2;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;
import app.dialog2.ToastHelper;
import app.pingback2.ChildPingbackSender;
import app.pingback2.SpeakerPingback;
import app.protocol.PhoneNumberHelper;
import app.protocol.ProtocolCheckHolder;
import app.account.dialog.PassportDialogs;
import app.account.dialog.SecondVerifyDialog;
import io.StatusBarUtils;
import passport.api.PassportSdk;
import passport.trace.LoginPingback;
import passport.settings.EmailMasker;
import passport.settings.Logger2;
import passport.settings.LoginPrefs;
import passport.settings.PassportUtils;
import login.ApiClient;
import login.LoginSession;
import net.rentarex.HttpRequest;
import net.rentarex.RequestCallback;
import passport4.NetworkCallback;
import passport4.SimpleCallback;
import ui.helper.PBUIHelper;
import voice.VoiceTtsController2;

/**
 * Hosts the QR poll tasks and is the click listener for both panel switch views; clicks on any
 * other id go to the base class.
 */
public class LoginByPhoneFragment extends PhoneLoginBaseFragment
        implements ProtocolCheckHolder.Listener {
    /**
     * for pingback
     */
    private String rpage = "login_page";
    private QiyiDraweeView qrImage;
    private ImageView qrRefresh;
    private View qrLoginSwitch;
    private View privacyMask;
    private View qrLayout, passwordLayout;
    private EditText phoneEdit;

    private ImageView clearButton;
    private String regionCode;
    private TextView passwdError;

    /**
     * Holds both the pending poll task and the expiry reload. It is created in onViewCreated and
     * set to null in onDestroyView, so late callbacks that reach schedulePoll or scheduleQrTimeout
     * do nothing.
     */
    private Handler pollHandler;
    private boolean firstQrShown = true;
    /**
     * True until the current code reports its first scan; it limits the scan pingbacks and the
     * scanned flag to one report per code.
     */
    private boolean firstScan = true;

    private TextView tipsText, qrStatusTips;
    private View passLoginSwitch;
    /**
     * Set only by the password field's watcher, and true while that field holds text; it is
     * combined with isPhoneValid to enable login.
     */
    private boolean hasPhoneInput;

    /**
     * Bound to the looper of the thread that constructs the fragment; it carries only the delayed
     * voice tip.
     */
    private Handler mainHandler = new Handler();
    /**
     * Lets the voice tip play at most once per fragment instance, on the first QR image that
     * finishes loading.
     */
    private boolean voiceTipsPlayed = false;

    /**
     * Speaks a fixed prompt through the shared TTS controller; playVoiceTips posts it with a delay
     * and pauseVoiceTips removes it.
     */
    Runnable voiceTipsRunnable = () -> VoiceTtsController2.getInstance().speak(
            "\u8bf7\u4f7f\u7528\u7231\u5947\u827a\u624b\u673aApp\u626b\u7801", null
    );

    /**
     * 扫码登录页面
     */
    private void initQrView() {
        // The QR panel is part of the layout from the start, unlike the password panel, which
        // stays in a ViewStub until first needed.
        qrLayout = rootView.findViewById(R.id.qy_qrcode_layout);
        qrImage = qrLayout.findViewById(R.id.iv_qrlogin);
        qrRefresh = qrLayout.findViewById(R.id.iv_qrlogin_refresh);
        tipsText = qrLayout.findViewById(R.id.tips1);
        qrStatusTips = qrLayout.findViewById(R.id.qrcode_status_tips);
        passLoginSwitch = qrLayout.findViewById(R.id.qy_pass_login_switch);
        passLoginSwitch.setOnClickListener(this);
        SpannableString spannableString = new SpannableString(activity.getString(R.string.qy_qrcode_tips1));
        // Colours characters 2 through 9 of the tip (the end index 10 is exclusive); the string
        // resource must be at least 10 characters long or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0BBE06")), 2, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsText.setText(spannableString);
        adjustQrTipSize();

        privacyMask = qrLayout.findViewById(R.id.privacy_mask);
        // Registers this fragment with the mask helper before the first showPrivacyMaskIfNeeded
        // call.
        PrivacyMaskHelper.registerMask(this);
        showPrivacyMaskIfNeeded();
    }

    /**
     * 检测输入的手机号是否合法
     */
    private boolean isPhoneValid() {
        // Either check is enough: non-empty text that EmailMasker.isValidAccount accepts, or
        // exactly 11 characters of any kind. An empty field fails both checks.
        return (phoneEdit.length() != 0 && EmailMasker.isValidAccount(
                phoneEdit.getText().toString())) || phoneEdit.length() == 11;
    }

    /**
     * 根据给定的 token 查询是否扫码成功
     *
     * @param token    二维码授权Token
     */
    final void checkQrToken(String token, final NetworkCallback<String> callback) {
        // Builds a request for the token's login state; the callback below detaches itself after
        // it answers.
        HttpRequest<JSONObject> request = com.iqiyi.passportsdk.ApiFactory.getPassportApi().qrIsTokenLogin(token);
        request.setCallback(new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Logger2.log("LoginByPhoneUI", "isQrTokenLogin");
                String code = com.iqiyi.passportsdk.utils.JsonUtils.readString(jsonObject, "code");
                String msg = com.iqiyi.passportsdk.utils.JsonUtils.readString(jsonObject, "msg");
                // Code A00000 returns early with the authcookie read from the data object. Other
                // codes reach onFailed with the server's code and msg, which QrPollCallback uses
                // to decide whether to poll again.
                if ("A00000".equals(code)) {
                    LoginPingback.sendVerifySuccess("");
                    JSONObject dataObj = com.iqiyi.passportsdk.utils.JsonUtils.readObj(jsonObject, "data");
                    String authcookie = com.iqiyi.passportsdk.utils.JsonUtils.readString(dataObj, "authcookie");
                    if (callback != null) {
                        callback.onSuccess(authcookie);
                        return;
                    }
                }
                if (callback != null)
                    callback.onFailed(code, msg);
                request.setCallback(null);
            }

            @Override
            public void onFailed(Object o) {
                // A transport failure carries no code, so the callback gets onNetworkError, and in
                // QrPollCallback that path schedules no further poll.
                Logger2.log("LoginByPhoneUI", String.valueOf(o));
                if (callback != null) callback.onNetworkError(null);
                request.setCallback(null);
            }
        });
        PassportSdk.getCommonApi().request(request);
    }

    /**
     * Each poll runs 2 seconds after the previous answer rather than at a fixed rate, because only
     * QrPollCallback.onFailed posts the next task.
     */
    final void schedulePoll(String token) {
        if (pollHandler != null) {
            pollHandler.postDelayed(new QrPollTask(this, token), 2_000L);
        }
    }

    /**
     * Reloads the code 60 seconds after it appears. loadQrcode begins with stopPolling, which
     * removes this runnable as well, so every reload restarts the 60-second window instead of
     * stacking timers.
     */
    private void scheduleQrTimeout() {
        if (pollHandler != null) {
            pollHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadQrcode();
                }
            }, 60_000L);
        }
    }


    /**
     * QR code loaded.
     * Start polling scanned status.
     * Also start qr expiration timer.
     *
     * @param token qr token
     */
    private void showQrWaiting(String token) {
        // Called only after the image is set, so polling does not start for a code that is not yet
        // on screen.
        tipsText.setVisibility(View.VISIBLE);
        qrStatusTips.setVisibility(View.INVISIBLE);
        // 轮询二维码扫码结果
        scheduleQrTimeout();
        schedulePoll(token);
    }

    /**
     * Removes a tip still inside its 2-second delay and stops any speech already playing.
     */
    private void pauseVoiceTips() {
        DebugLog.i("LoginByPhoneUI", "pauseVoiceTips");
        mainHandler.removeCallbacks(voiceTipsRunnable);
        VoiceTtsController2.getInstance().stop();
    }

    private void playVoiceTips() {
        // A tip requested while the fragment is not resumed is dropped, not deferred; the caller
        // still sets voiceTipsPlayed, so it is not tried again.
        if (isResumed()) {
            DebugLog.i("LoginByPhoneUI", "playVoiceTips");
            mainHandler.postDelayed(voiceTipsRunnable, 2_000L);
        }
    }

    private void updateLoginButton() {
        // Used after a region change and when the fragment is shown again.
        boolean enable = hasPhoneInput && isPhoneValid();
        setLoginButtonEnabled(enable);
    }

    /**
     * 密码登录页面
     */
    private void showPasswordLogin() {
        // A ViewStub can be inflated only once, so initPasswordLayout runs on the first switch and
        // later switches only toggle visibility.
        if (this.passwordLayout == null) {
            initPasswordLayout();
        }
        passwordLayout.setVisibility(View.VISIBLE);
        qrLayout.setVisibility(View.GONE);
        sendPingBackBlock(rpage, "iqiyi_account_pwd_login_block");
    }

    /** Shows the phone kept by PhoneNumberHelper (typed or last logged in) in the phone field. */
    private void refreshPhoneInput() {
        // The phone field exists only once the password panel has been inflated.
        if (phoneEdit == null) {
            return;
        }
        String phone = PhoneNumberHelper.getDisplayPhone();
        if (phone != null && !phone.equals(phoneEdit.getText().toString())) {
            phoneEdit.setText(phone);
            phoneEdit.setSelection(phoneEdit.getText().length());
        }
    }

    /**
     * Starts a new view with no scan reported yet, and with the phones that loadQrcode binds the
     * code to: the account the login flow remembers, and no preset phone.
     */
    private void initEventState() {
        firstScan = true;
        firstQrShown = true;
        savedPhone = null;
        initialPhone = com.iqiyi.passportsdk.login.LoginManager.getInstance().getAccountName();
    }

    private void showPrivacyMaskIfNeeded() {
        // Shows the mask only when the helper reports masking as enabled and the mask view was
        // found.
        if (PrivacyMaskHelper.isMaskEnabled() && privacyMask != null) {
            PrivacyMaskHelper.showMask(privacyMask);
        }
    }

    private void hidePrivacyMask() {
        if (privacyMask != null) {
            PrivacyMaskHelper.hideMask(privacyMask);
        }
    }

    /**
     * 切换回扫码登录
     */
    private void showQrLogin() {
        // The password panel may never have been inflated, hence the null check; the QR panel
        // exists once the view is created.
        if (passwordLayout != null) passwordLayout.setVisibility(View.GONE);
        qrLayout.setVisibility(View.VISIBLE);
        sendPingBackBlock(rpage, "iqiyi_account_login_block");
        showPrivacyMaskIfNeeded();
    }

    /**
     * 加载二维码的时候的 loading
     */
    private void startRefreshAnim() {
        qrRefresh.setVisibility(View.VISIBLE);
        // Loads a fresh animation on each call; stopRefreshAnim clears it and hides the icon once
        // the image or an error arrives.
        final Animation anim = AnimationUtils.loadAnimation(activity, R.anim.vcode_refresh_anim);
        qrRefresh.setAnimation(anim);
        qrRefresh.startAnimation(anim);
    }

    /**
     * 用户扫码后
     */
    final void onQrScanned() {
        // Runs on every P01006 poll answer, so the status text is set each time, while the block
        // below runs once per code.
        tipsText.setVisibility(View.GONE);
        qrStatusTips.setText("扫描成功请在手机上确认登录");
        qrStatusTips.setVisibility(View.VISIBLE);
        // onQrScanCancelled sets firstScan back to true, so the next code can send these pingbacks
        // again.
        if (firstScan) {
            firstScan = false;
            com.iqiyi.passportsdk.login.LoginManager.getInstance().setQrScanned(true);
            sendPingBackBlock(rpage, "iqiyi_qr_1");
            ChildPingbackSender.sendPageBlockPingback("login", "iqiyi_QRcode_scan");
        }
    }

    /**
     * 终止轮询扫码状态
     */
    final void stopPolling() {
        if (pollHandler != null) {
            DebugLog.i("LoginByPhoneUI", "stopPolling");
            // Passing null removes every message and runnable on pollHandler, both the next poll
            // task and the 60-second reload.
            pollHandler.removeCallbacksAndMessages(null);
        }
    }

    private void adjustTextSizes() {
        // Only large screens get larger text; other screens keep the sizes from the layout. It
        // uses the password panel's views, so it runs at the end of initPasswordLayout.
        if (ScreenUtils2.isLargeScreen()) {
            phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            passwdError.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            forgetPwdView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
    }

    private void adjustQrTipSize() {
        // Only large screens enlarge the QR tip, to 20dip.
        if (ScreenUtils2.isLargeScreen()) {
            TextView tips1 = rootView.findViewById(R.id.tips1);
            tips1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
    }

    /**
     * 使用 authcookie 登录
     */
    final void loginWithAuthCookie(String authcookie) {
        // Shows a loading bar that each callback branch dismisses, but only while the fragment is
        // still added.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
        PassportSdk.requestWithDefaults(authcookie, new SimpleCallback() {

            @Override
            public void onFailed(String code, String msg) {

                // Each callback checks isAdded first, because the request can finish after the
                // fragment is detached, when its activity views must not be touched.
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PassportDialogs.showErrorDialog(activity,
                        msg, code, getRpage());
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                ResToaster.show(activity, R.string.psdk_tips_network_fail_and_try);
            }

            @Override
            public void onSuccess() {
                // Stored before the isAdded check, so the last login way is saved even when the
                // fragment is already gone.
                LoginPrefs.setLastLoginWay(getPageTag());
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // Stores login status 0 and latest login type 0 before finishing the login.
                ApiClient.getInstance().setLoginStatus(0);
                SpeakerConfigUtils.setLatestLoginType(0);
                sendPingBackBlock(rpage, "iaccount_qr_ok2");
                ChildPingbackSender.sendPageBlockPingback("login", "iqiyi_login_success_QRcode");
                finishLogin();
            }

            class ResToaster {
                static void show(Context context, int res) {
                    app.dialog2.ToastHelper.showResToast(context, res);
                }
            }
        });
    }

    /**
     * 用户取消扫码登录
     */
    final void onQrScanCancelled() {
        tipsText.setVisibility(View.VISIBLE);
        MessageToaster.show(activity, "您已取消此次登录, 您可再次打开爱奇艺手机APP扫描登录");
        qrStatusTips.setVisibility(View.INVISIBLE);
        ChildPingbackSender.sendPageBlockPingback("login", "iqiyi_qr_fail");
        sendPingBackBlock(rpage, "iqiyi_qr_fail");
        // The scanned flag is cleared only if this code had reported a scan.
        if (!firstScan) {
            com.iqiyi.passportsdk.login.LoginManager.getInstance().setQrScanned(false);
        }
        firstScan = true;
        // A cancelled code is not reused; a new token is requested, which also restarts the poll
        // and the timer.
        loadQrcode();
    }

    /**
     * 停止加载二维码
     */
    private void stopRefreshAnim() {
        qrRefresh.clearAnimation();
        qrRefresh.setVisibility(View.GONE);
    }

    /**
     * 调用接口获取二维码地址
     */
    private void loadQrcode() {
        DebugLog.i("LoginByPhoneUI", "getQrcode");
        // Drops the pending poll and expiry reload of the old token before a new one is requested.
        stopPolling();

        startRefreshAnim();

        // Puts the placeholder back so an old code is not shown while the new one loads.
        qrImage.setImageResource(R.drawable.psdk_qrlogin_bg);
        // Chooses the phone bound to the code. With qrType 0, an empty savedPhone and initialPhone
        // "abc", the result is mobile "abc" with status "0". A non-empty savedPhone wins with
        // status "1". If both phones are empty, mobile is "" and status "0", even when getQrType
        // returns 2.
        String mobile = initialPhone;
        int qrType = getQrType();
        String mobileStatus = qrType == 2 ? "1" : "0";
        if (!PassportUtils.isEmpty(savedPhone)) {
            mobile = savedPhone;
            mobileStatus = "1";
        }
        if (PassportUtils.isEmpty(mobile)) {
            mobile = "";
            mobileStatus = "0";
        }
        com.iqiyi.passportsdk.PassportAccountManager.getQrLoginToken(mobileStatus, mobile, "", new RequestCallback<String>() {
            @Override
            public void onSuccess(final String token) {
                // Answers that arrive after the fragment is detached are ignored, so no timers are
                // scheduled for a view that is gone.
                if (!isAdded()) {
                    return;
                }
                sendPingBackBlock(rpage, "iqiyi_rq_block");
                ChildPingbackSender.sendPageBlockPingback("login", "iqiyi_rq_block");
                // Passes "240", the token and the same QR type used to pick mobileStatus to build
                // the image address.
                String qrCodeUrl = com.iqiyi.passportsdk.PassportUrlHelper.getQrImageUrl("240", token, getQrType());
                qrImage.setImageURI(qrCodeUrl, new BaseControllerListener<Object>() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        // Waiting, the timers and the voice tip start only when the image is set
                        // and the fragment is still added.
                        if (isAdded()) {  // qrcode loaded
                            stopRefreshAnim();
                            showQrWaiting(token);
                            if (firstQrShown) {
                                firstQrShown = false;
                            }
                            ChildPingbackSender.sendPageBlockPingback("login", "iqiyi_QRcode_uncover");
                            if (!voiceTipsPlayed) {
                                playVoiceTips();
                                voiceTipsPlayed = true;
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailed(Object o) {
                Log.e("LoginByPhoneUI", "LOGIN TOKEN FAILD:" + o);
                if (!isAdded()) {
                    return;
                }
                qrImage.setImageResource(R.drawable.psdk_qrlogin_bg);
                stopRefreshAnim();
                // A String error is shown as a server message in a dialog, and anything else as a
                // network failure toast. No timer is scheduled, so the code stays as the
                // placeholder until the next onResume.
                if (o instanceof String) {
                    PassportDialogs.showErrorDialog(activity, (String) o, null, "");
                } else {
                    ResToaster.show(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }

            class ResToaster {
                static void show(Context context, int res) {
                    app.dialog2.ToastHelper.showResToast(context, res);
                }
            }
        });

    }

    public void initPasswordLayout() {
        ViewStub passStub = rootView.findViewById(R.id.qy_pass_layout);
        // Inflating replaces the stub in the view hierarchy, so it can run only once per view;
        // showPasswordLogin guards it with its null check.
        passwordLayout = (ViewGroup) passStub.inflate();
        // Small screens move the phone field background up to an 8dp top margin; the cast relies
        // on its layout params being margin params.
        if(ScreenUtils2.isSmallScreen()) {
            View phoneEditBg = passwordLayout.findViewById(R.id.phone_edit_bg);
            ViewGroup.LayoutParams layoutParams = phoneEditBg.getLayoutParams();
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin =
                    PassportUtils.dpToPx(8.0F);
        }
        initViews();
        qrLoginSwitch = passwordLayout.findViewById(R.id.qy_qrcode_login_switch);
        qrLoginSwitch.setOnClickListener(this);
        clearButton = rootView.findViewById(R.id.img_delete_t);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher below, which hides this button again and
                // stores the empty text.
                phoneEdit.setText(null);
            }
        });
        passwdError = rootView.findViewById(R.id.passwd_error);
        phoneEdit = rootView.findViewById(R.id.et_phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while there is text, and copies every change into
                // PhoneNumberHelper so refreshPhoneInput can restore it later.
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                if (s != null) {
                    PhoneNumberHelper.phoneNumber = s.toString();
                }
                // Same rule as updateLoginButton, but it calls the button's setEnabled directly.
                loginButton.setEnabled(hasPhoneInput && isPhoneValid());
            }
        });
        // Fills the field with PhoneNumberHelper's display phone; this fires the watcher above,
        // which stores the text back and sets the button state.
        phoneEdit.setText(PhoneNumberHelper.getDisplayPhone());
        phoneEdit.setSelection(phoneEdit.getText().length());
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    clearInputView.setVisibility(View.VISIBLE);
                } else {
                    clearInputView.setVisibility(View.GONE);
                }
                if (s == null) {
                    return;
                }
                // Any non-empty password enables login as long as the phone passes isPhoneValid;
                // no length rule is applied to the password.
                hasPhoneInput = s.toString().length() != 0;
                setLoginButtonEnabled(hasPhoneInput && isPhoneValid());
            }
        });
        // Mirrors focus into each field's selected state.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                phoneEdit.setSelected(hasFocus);
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordInput.setSelected(hasFocus);
            }
        });
        // Runs after the watchers are installed, so a replaced number also updates
        // PhoneNumberHelper and the button.
        refreshPhoneInput();
        // Assigned only here, so password results reach this fragment once the panel exists. A
        // wrong password shows the server message, clears the password and sends a block pingback.
        loginCallback = new LoginCallback() {
            @Override
            public void onSuccess() {
                ChildPingbackSender.sendPageBlockPingback("login", "iqiyi_login_success_password");
                sendPingBackBlock(rpage, "iaccount_login_ok1");
                passwdError.setVisibility(View.GONE);
            }

            @Override
            public void onPwdError(String code, String msg) {
                passwdError.setVisibility(View.VISIBLE);
                passwdError.setText(msg);
                passwordInput.setText("");
                sendPingBackBlock(rpage, "iaccount_pwd_error_block");
            }
        };
        hideView = rootView.findViewById(R.id.hide_view);
        // The layout listener is removed when rootView detaches, so it does not outlive the view.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        });
        // Runs the shared-number check again now that phoneEdit exists; a shared number replaces
        // the one just loaded from PhoneNumberHelper.
        onPageVisible();
        adjustTextSizes();
    }

    @Override
    public String getPageKey() {
        try {
            // Returns the phone field text as the page key, or null before the password panel
            // exists.
            if (phoneEdit != null && phoneEdit.getText() != null) {
                return phoneEdit.getText().toString();
            }

        } catch (Exception e) {
            // Debug builds rethrow the exception; other builds print the trace and return null.
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onPageVisible() {
        try {
            super.onPageVisible();
            // The shared number is read only when the activity's transform data is a Bundle.
            // Before the panel is inflated phoneEdit is null and nothing changes.
            if (phoneEdit != null && activity != null && activity.getTransformData() != null && activity.getTransformData() instanceof Bundle) {
                String sharePhoneNumber = ((Bundle) activity.getTransformData()).getString("shared_phone_number", "");
                if (!TextUtils.isEmpty(sharePhoneNumber)) {
                    phoneEdit.setText(sharePhoneNumber);
                }
            }
        } catch (Exception error) {
            if (DebugLog.isDebug()) {
                throw error;
            } else {
                error.printStackTrace();
            }
        }

    }

    View hideView;
    /**
     * When loadQrcode binds a phone to the code, savedPhone takes priority over initialPhone;
     * initEventState resets savedPhone to null for each new view.
     */
    protected String savedPhone, initialPhone;

    /**
     * Compares the root view height with the visible window frame minus the status bar. With a
     * root of 1920, a frame of 1200 and a status bar of 60, heightDiff is 660, so hideView and
     * both switches are hidden. With a frame of 1860, heightDiff is 0 and they are shown again.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            //判断窗口可见区域大小
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);

            int screenHeight = rootView.getRootView().getHeight();
            //减去状态栏的高度
            int heightDiff = screenHeight - r.height() - StatusBarUtils.getStatusBarHeight(activity);
            if (heightDiff <= 0) {
                hideView.setVisibility(View.VISIBLE);
                if (passLoginSwitch != null) {
                    passLoginSwitch.setVisibility(View.VISIBLE);
                }
                if (qrLoginSwitch != null) {
                    qrLoginSwitch.setVisibility(View.VISIBLE);
                }
            } else {
                hideView.setVisibility(View.GONE);
                if (passLoginSwitch != null) {
                    passLoginSwitch.setVisibility(View.GONE);
                }
                if (qrLoginSwitch != null) {
                    qrLoginSwitch.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected String getPageTag() {
        return "LoginByPhoneUI";
    }

    @Override
    protected int getContentLayoutId() {
        // Each call also records this page as the current page in the login manager.
        com.iqiyi.passportsdk.login.LoginManager.getInstance().setCurrentPage(getPageTag());
        return R.layout.psdk_login_phone;
    }

    @Override
    protected String getRpage() {
        return rpage;
    }

    @Override
    public void onPageVisibilityChanged(boolean pageVisible) {
        // The login button is enabled only while the page is visible. The privacy mask is hidden
        // while the page is visible and shown again, if enabled, when it is not.
        boolean enable = hasPhoneInput && isPhoneValid() && pageVisible;
        setLoginButtonEnabled(enable);
        if (pageVisible) {
            hidePrivacyMask();
        } else {
            showPrivacyMaskIfNeeded();
        }
    }

    @Override
    protected String getAreaCode() {
        return regionCode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is handled; the chosen region's fields are then saved
        // to LoginPrefs.
        if (requestCode != 0 || resultCode != Activity.RESULT_OK) return;
        Region region = data.getParcelableExtra("region");
        if (region != null) {
            // region.b becomes the area code that getAreaCode returns.
            regionCode = region.b;
            updateLoginButton();
            LoginPrefs.setLastRegionCode(regionCode);
            LoginPrefs.setLastRegionName(region.a);
        }
    }

    @Override
    protected String getAreaName() {
        // Always "+86", whatever a region pick has set regionCode to.
        return "+86";
    }

    @Override
    protected Fragment getOtherWayFragment() {
        // Both login ways live in this fragment, so it returns itself.
        return this;
    }

    @Override
    public void onClick(View v) {
        // Switching to password stops the voice tip; switching back does not play it again, since
        // voiceTipsPlayed stays set.
        if (v.getId() == R.id.qy_pass_login_switch) {
            showPasswordLogin();
            pauseVoiceTips();
        } else if (v.getId() == R.id.qy_qrcode_login_switch) {
            showQrLogin();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timers and then drops the handler, so callbacks that arrive after the view is
        // gone schedule nothing. passwordLayout is reset so a new view inflates its own panel.
        stopPolling();
        pollHandler = null;
        passwordLayout = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, it restores the phone kept in PhoneNumberHelper and
        // recomputes the login button.
        if(!hidden) {
            refreshPhoneInput();
            updateLoginButton();
        }
    }

    @Override
    public void onLoginSecondVerify(String errorType, String errorMsg) {

        // P00950 opens the second-verify dialog and posts to the main looper when called from
        // another thread, since views must be shown on the UI thread. P00951 only shows the
        // message, and every code is logged.
        if (errorType.equals("P00950")) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                SecondVerifyDialog.show(activity, new SecondVerifyDialog.VerifyCallback() {
                    @Override
                    public void onVerifySuccess() {
                        finishLogin();
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        SecondVerifyDialog.show(activity, new SecondVerifyDialog.VerifyCallback() {
                            @Override
                            public void onVerifySuccess() {
                                finishLogin();
                            }
                        });
                    }
                });
            }
            Log.i("LoginByPhoneUI", "登录并发引导");
        } else if (errorType.equals("P00951")) {
            MessageToaster.show(activity, errorMsg);
        }
        Logger2.logError("LoginByPhoneUI", errorType, errorMsg);
    }

    @Override
    public void onPause() {
        // Stops the poll chain, the expiry reload and the voice tip, so no pending poll or reload
        // survives the pause; onResume requests a new code.
        super.onPause();
        stopPolling();
        pauseVoiceTips();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.d("LoginByPhoneUI", "onResume");
        // Every resume fetches a fresh code, which also restarts polling and the 60-second timer.
        loadQrcode();
        ChildPingbackSender.sendPageBlockPingback("login", "iqiyi_account_login_block");
        // Sends the block pingback for whichever panel is visible.
        if (qrLayout != null && qrLayout.getVisibility() == View.VISIBLE) {
            sendPingBackBlock(rpage, "iqiyi_account_login_block");
        } else if (passwordLayout != null && passwordLayout.getVisibility() == View.VISIBLE) {
            sendPingBackBlock(rpage, "iqiyi_account_pwd_login_block");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The region defaults to 86, and the poll handler exists before onResume first calls
        // loadQrcode.
        initQrView();
        regionCode = "86";
        pollHandler = new Handler();
        // Sets initialPhone, which the first code request uses.
        initEventState();
    }

    @Override
    protected String getPhoneNumber() {
        // If the field shows the masked form of the session's stored number, the unmasked number
        // is returned instead. For example, text that contains "*" and equals
        // PBUIHelper.getFormatNumber("", stored, "****") yields the stored number; any other text
        // is returned as typed.
        String phoneNumber = phoneEdit.getText().toString();
        // This local shadows the savedPhone field and holds the value of LoginSession's getRegion.
        String savedPhone = LoginSession.getInstance().getRegion();
        if (!PassportUtils.isEmpty(phoneNumber) && phoneNumber.contains("*")) {
            String savedFormatPhone = PBUIHelper.getFormatNumber("", savedPhone, "****");
            if(phoneNumber.equals(savedFormatPhone)) {
                phoneNumber = savedPhone;
            }
        }
        return phoneNumber;
    }

    protected void sendPingBackBlock(String rpage, String block) {
        // Each block is sent as a click pingback tagged with the given page.
        SpeakerPB2Statics statics = new SpeakerPB2Statics().rpage(rpage).block(block);
        SpeakerPingback.sendClickPingback(statics);
    }

    /**
     * Type 0 gives a starting mobileStatus of "0"; a subclass that returns 2 starts from status
     * "1".
     */
    protected int getQrType() {
        return 0;
    }

    /**
     * Shows a plain text toast; used for the cancel notice and for P00951 messages.
     */
    public static class MessageToaster {
        public static void show(Context context, String msg) {
            ToastHelper.showTextToast(context, msg);
        }
    }
}
