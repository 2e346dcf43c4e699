/*
 * Full-screen dialog for confirming a login on this device by scanning a QR code, by sending a
 * given SMS, or both, depending on the auth types in the held VerifyData. The QR path fetches a
 * token, shows its image, then polls login status every two seconds on handler and refetches the
 * code each minute. The SMS path fetches a service number, message text and upload token, shows
 * them, then polls every three seconds on a Timer until the message arrives. Both paths finish
 * through SmsCodePresenter. dismiss tears down every handler, the timer and the activity
 * reference, after which callbacks that check isActivityGone return early.
 */
package app.account.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.blurview.BlurView;
import org.velreren.speaker.util.ImmersiveUtil;

import org.velreren.android.video.ui.account.view.PDraweeView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import net.rentarex.RequestCallback;

import passport.api.PassportSdk;
import passport.device.DeviceParams;
import passport.settings.ErrorLogger;
import passport.settings.PassportUtils;
import passport.settings.SwitchLoginHelper;
import passport.trace.LoginTraceData;
import passport.smslogin.SmsCodePresenter;
import passport.smslogin.SmsCodeView;
import app.verify.data.VerifyData;
import app.verify.data.VerifyDataHolder;
import app.verify.data.VerifyType;
import com.iqiyi.passportsdk.PassportAccountManager;
import com.iqiyi.passportsdk.PassportHelper;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.velreren.baselib.utils.CollectionUtils;

public class DeviceVerifyDialog extends Dialog implements SmsCodeView, View.OnClickListener
{
    private static final String TAG = "LoginDevieceValidity";

    /**
     * Created in initViews. verifyWithAuthCode uses it for the SMS path and QrLoginCallback for
     * the QR path; release detaches it.
     */
    SmsCodePresenter presenter;

    /**
     * The dialog is built against the activity the reference holds at this moment. The same
     * reference object is kept and is later cleared by release.
     */
    public DeviceVerifyDialog(WeakReference<Activity> activityRef, SecondVerifyDialog.VerifyCallback callback)
    {
        super(activityRef.get(), R.style.TransparentDialog);
        this.activityRef = activityRef;
        this.callback = callback;
    }

    /**
     * Reply to requestSmsCode. The three data fields are stored only on the success code A00000,
     * and all three must be non-empty before showSmsContent displays them and starts polling. Any
     * other outcome goes to onFailed, which only logs, so the SMS area gets no content.
     */
    private final RequestCallback<JSONObject> smsCallback = new RequestCallback<JSONObject>()
    {
        @Override
        public void onSuccess(JSONObject jsonObject)
        {
            // Replies that arrive after release cleared the reference return here without touching
            // any views.
            if (isActivityGone())
            {
                return;
            }
            Log.e(TAG, "getUpSmsInfo onSuccess");
            String code = JsonUtils.getString(jsonObject, "code");
            String msg = JsonUtils.getString(jsonObject, "msg");

            LoginTraceData.getInstance().recordResult(code, msg, "ubi.action-get");
            if ("A00000".equals(code))
            {
                JSONObject dataJson = JsonUtils.getJsonObject(jsonObject, "data");
                if (dataJson != null)
                {
                    serviceNum = dataJson.optString("serviceNum");
                    smsContent = dataJson.optString("content");
                    upToken = dataJson.optString("upToken");
                }
                if (PassportUtils.isEmpty(serviceNum) || PassportUtils.isEmpty(smsContent) || PassportUtils.isEmpty(upToken))
                {
                    onFailed(null);
                } else
                {
                    showSmsContent();
                }

            } else
            {
                onFailed(null);
            }
        }

        @Override
        public void onFailed(Object errResp)
        {
            if (isActivityGone())
            {
                return;
            }
            Log.e(TAG, "getUpSmsInfo onFailed");
        }
    };

    private final SecondVerifyDialog.VerifyCallback callback;
    private View firstLayout;
    private TextView firstTitle;
    private PDraweeView qrLoginView;
    private ImageView qrRefreshView;
    /**
     * Set when the QR fetch or the image load fails; a tap on the QR view refetches only while
     * this flag is set.
     */
    private boolean qrNeedRefresh;
    private View secondLayout;
    private TextView secondTitle;
    private TextView smsMessage;
    private TextView copyCompanyText;
    private TextView itemText;
    private VerifyData verifyInfo;
    private WeakReference<Activity> activityRef;
    private int verifyMode;
    /**
     * Receives the SMS poller's results on the thread it was created on: what == -1 carries a
     * received auth code, and any other value means timeout.
     */
    private SmsCheckHandler checkHandler;
    /**
     * Created when a QR image is shown and set back to null by clearHandler. The 60-second refresh
     * and the two-second login polls both post here, so clearing it stops the whole QR cycle. It
     * is package-visible so QrLoginCallback can read it.
     */
    Handler handler;

    /**
     * Thread that runs checkTask; release cancels it, purges it and drops it.
     */
    private Timer timer;
    private TimerTask checkTask;
    private String serviceNum;
    private String smsContent;
    private String upToken;
    /**
     * Set to getUidEnc's value when SMS info is requested and consumed once by verifyWithAuthCode.
     */
    private String pendingAuthCode;

    /**
     * Data returned by checkMessage; the presenter reads it through getPhone.
     */
    private String authCode;
    /**
     * checking is true while a poll task is scheduled, and checkCount counts that task's runs
     * toward the limit of 100.
     */
    private boolean checking = false;
    private int checkCount = 0;

    {
        pendingAuthCode = "";
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a dismissed dialog
     * alive. Messages for a collected dialog are dropped.
     */
    private static class SmsCheckHandler extends Handler
    {
        private final WeakReference<DeviceVerifyDialog> activityRef;

        SmsCheckHandler(DeviceVerifyDialog dialog)
        {
            activityRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            DeviceVerifyDialog dialog = activityRef.get();
            if (dialog == null)
            {
                return;
            }
            // Only onAuthCodeReceived sends -1; the timer task sends 1 when it times out.
            if (msg.what != -1)
            {
                dialog.onSmsTimeout();
                return;
            }
            dialog.verifyWithAuthCode();
        }
    }

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_device_dialog_security_verify);
        if (getWindow() != null)
        {
            // Fills the whole screen with no status bar, so the blur below covers the activity.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // cancel dismisses the dialog, which runs release.
        findViewById(R.id.tv_login_validity).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeDialog();
            }
        });

        itemText = findViewById(R.id.vip_login_second_verify_item_tv);

        firstLayout = this.findViewById(R.id.vip_login_second_verify_first_layout);
        firstTitle = findViewById(R.id.vip_login_second_verify_first_title);
        qrLoginView = this.findViewById(R.id.vip_login_second_verify_qrlogin);
        qrRefreshView = this.findViewById(R.id.vip_login_second_verify_qr_refresh);
        secondLayout = findViewById(R.id.vip_login_second_verify_second_layout);
        secondTitle = findViewById(R.id.vip_login_second_verify_second_title);
        smsMessage = findViewById(R.id.vip_login_second_verify_sms_message);
        copyCompanyText = findViewById(R.id.tv_copy_verify_company);
        copyCompanyText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!PassportUtils.isEmpty(serviceNum))
                {
                    copyText(activityRef.get(), serviceNum);
                }

            }
        });
        qrLoginView.setOnClickListener((v) ->
        {
            if (qrNeedRefresh)
            {
                fetchQrcode();
            }
        });

        // Must run after the lookups above, because it changes these views' visibility and titles.
        initViews();

        // Blurs the activity's content view behind the dialog and clears frames with the window
        // background. This is skipped when the activity or its window is gone.
        BlurView blurView = this.findViewById(R.id.blurView);
        if (activityRef.get() != null && activityRef.get().getWindow() != null)
        {
            View decorView = activityRef.get().getWindow().getDecorView();
            ViewGroup rootView = decorView.findViewById(android.R.id.content);
            Drawable windowBackground = decorView.getBackground();
            blurView.setupWith(rootView).setFrameClearDrawable(windowBackground).setBlurRadius(4);
        }

        ImmersiveUtil.makeDialogImmersive(this);
    }

    @Override
    public void show()
    {
        super.show();
    }

    public static class ToastHelper
    {
        public static void showToast(Context context, String msg)
        {
            app.dialog2.ToastHelper.showTextToast(context, msg);
        }
    }

    /**
     * hasPrimaryClip is checked after setting the clip, so a clip the system did not keep shows
     * the failure toast. A SecurityException shows the permission toast instead of propagating.
     */
    private void copyToClipboard(Context context, String text)
    {
        try
        {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData labelData = ClipData.newPlainText("Label", text);
            if (cm != null)
            {
                cm.setPrimaryClip(labelData);
                if (cm.hasPrimaryClip())
                {
                    ToastHelper.showToast(activityRef.get(), "复制成功");
                    return;
                }
            }
            ToastHelper.showToast(activityRef.get(), "复制失败");
        } catch (SecurityException e)
        {
            ErrorLogger.log(e);
            ToastHelper.showToast(activityRef.get(), "无复制权限");
        }
    }


    /**
     * The login wait starts only once the image has actually been set, so polling never runs for a
     * code the user cannot see.
     */
    private void loadQrImage(final String token)
    {

        qrLoginView.setImageURI(PassportHelper.getQrImageUrl("240", token, 2), new BaseControllerListener()
        {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim)
            {

                if (activityRef == null)
                {
                    return;
                }
                log("onFinalImageSet success ," + "id is :" + id);
                hideQrLoading();
                startQrLoginWait(token);
            }

            @Override
            public void onFailure(String id, Throwable throwable)
            {
                // Set before the activity check, so a later tap can still refetch.
                qrNeedRefresh = true;

                if (isActivityGone())
                {
                    return;
                }
                log("onFinalImageSet failed : " + throwable);
                hideQrLoading();
                PassportLogger.getRecorder().record(throwable != null ? throwable.toString() : "nul");
            }
        });
    }

    private void hideQrLoading()
    {
        if (qrRefreshView != null)
        {
            qrRefreshView.clearAnimation();
            qrRefreshView.setVisibility(View.GONE);
        }
    }

    /**
     * Used for the first fetch, for the 60-second refresh and for taps after a failure.
     * clearHandler runs first and drops any pending refresh and poll, so only the new token is
     * watched. The spinner runs until the image loads or a failure hides it.
     */
    private void fetchQrcode()
    {
        if (isActivityGone())
        {
            return;
        }
        log("getQrcode success " + "handler :" + handler);
        qrNeedRefresh = false;
        clearHandler();
        startRefreshAnimation();
        PassportAccountManager.requestQrcode("3", "", verifyInfo != null ? verifyInfo.getUidEnc() : "", new RequestCallback<String>()
        {
            @Override
            public void onSuccess(String data)
            {
                if (isActivityGone())
                {
                    return;
                }
                loadQrImage(data);
            }

            @Override
            public void onFailed(Object errResp)
            {
                qrNeedRefresh = true;
                if (isActivityGone())
                {
                    return;
                }
                hideQrLoading();
                // A String error is shown in an error dialog; any other error value gives the
                // generic network toast.
                if (errResp instanceof String)
                {
                    PassportDialogs.showErrorDialog(activityRef.get(), (String) errResp, null, "");
                } else
                {
                    NetworkFailToast.showToast(activityRef.get(), R.string.psdk_tips_network_fail_and_try);
                }
            }

            public static class NetworkFailToast
            {
                public static void showToast(Context context, int msgId)
                {
                    app.dialog2.ToastHelper.showResToast(context, msgId);
                }
            }

        });

    }

    /**
     * The same value is sent with the SMS info request and, as a string, with each checkMessage
     * poll.
     */
    private int getSmsBizType()
    {
        return 43;
    }

    /**
     * Stores the uid in pendingAuthCode for verifyWithAuthCode; the reply goes to smsCallback.
     */
    private void requestSmsCode()
    {
        if (isActivityGone())
        {
            return;
        }
        String currentUid;
        if (this.verifyInfo != null)
        {
            currentUid = verifyInfo.getUidEnc();
            pendingAuthCode = currentUid;
        } else
        {
            currentUid = "";
        }
        PassportAccountManager.requestUpSmsInfo(getSmsBizType(), "", "", currentUid, smsCallback);
    }

    /**
     * True when the reference is null or cleared (release clears it), or when the activity is
     * destroyed or finishing. Async callbacks use this as their stop signal.
     */
    final boolean isActivityGone()
    {
        return this.activityRef == null || this.activityRef.get() == null || this.activityRef.get().isDestroyed() || this.activityRef.get().isFinishing();
    }

    /**
     * Schedules checkSmsMessage at once and then every 3000 ms on the Timer thread, and cancels
     * any existing task first. After 100 checks (runs at 0, 3, ..., 297 s), the 101st run at about
     * 300 s sends message 1 to checkHandler, which calls onSmsTimeout, and the task cancels
     * itself.
     */
    private void startSmsCheck()
    {
        if (this.checkHandler == null)
        {
            this.checkHandler = new SmsCheckHandler(this);

        }
        if (this.timer == null)
        {
            this.timer = new Timer("sms_check");
        }
        if (this.checkTask != null)
        {
            this.checkTask.cancel();
            this.checkTask = null;
        }
        if (!checking)
        {
            checkCount = 0;
            this.checkTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    checkCount++;
                    if (checkCount > 100)
                    {
                        if (checking)
                        {
                            Message msg = new Message();
                            msg.what = 1;
                            checkHandler.sendMessage(msg);
                            // Cancelling from inside run stops further runs, while the Timer
                            // itself stays available for the next polling round.
                            cancel();
                            checking = false;
                            log("check message time out  finish");
                        }
                        return;
                    }
                    log("check message");
                    checkSmsMessage();
                }
            };
            checking = true;
            timer.schedule(checkTask, 0, 3000);
        }
    }

    private void initViews()
    {
        presenter = new SmsCodePresenter(this);

        // Falls back to the last verify data when no current one is held; both may be null.
        this.verifyInfo = VerifyDataHolder.INSTANCE.getVerifyData();
        if (this.verifyInfo == null)
        {
            this.verifyInfo = VerifyDataHolder.INSTANCE.getLastVerifyData();
        }

        boolean hasQRVerify = false;
        boolean hasSMSVerify = false;
        if (this.verifyInfo != null)
        {
            this.verifyMode = verifyInfo.getReason();
        }
        // Auth type 1 enables QR and type 2 enables SMS; null entries and null types are skipped.
        if (this.verifyInfo != null && !CollectionUtils.isListEmpty(verifyInfo.getAuthList()))
        {
            for (VerifyType authItem : verifyInfo.getAuthList())
            {
                if (authItem != null && authItem.getType() != null && authItem.getType() == 1)
                {
                    hasQRVerify = true;
                }

                if (authItem != null && authItem.getType() != null && authItem.getType() == 2)
                {
                    hasSMSVerify = true;
                }
            }
        }
        if (hasQRVerify)
        {
            showQrLayout();
        } else
        {
            firstLayout.setVisibility(View.GONE);
        }
        // SMS is hidden only when QR is the sole type, so a list with neither type, or no verify
        // data at all, still shows the SMS section.
        if (!hasSMSVerify && hasQRVerify)
        {
            secondLayout.setVisibility(View.GONE);
        } else
        {
            showSmsLayout();
        }
        // With one section visible, that section's title names the single method and itemText is
        // hidden; with both visible, the titles are numbered.
        if (firstLayout.getVisibility() == View.GONE || secondLayout.getVisibility() == View.GONE)
        {
            itemText.setVisibility(View.GONE);
            if (firstLayout.getVisibility() == View.GONE)
            {
                secondTitle.setText("验证方法");
            } else
            {
                firstTitle.setText("验证方法");
            }
        } else
        {
            itemText.setVisibility(View.VISIBLE);
            firstTitle.setText("验证方法一");
            secondTitle.setText("验证方法二");
        }
    }


    /**
     * Posts one login status poll two seconds later. It does nothing once clearHandler has run,
     * which ends the retry chain that QrLoginCallback keeps going.
     */
    final void delayQrLogin(final String token)
    {
        log("laterIsQrcodeLogin " + "handler :" + handler);
        if (handler != null)
        {
            handler.postDelayed(new DelayedQrLoginCheck(this, token), 2000);

        }
    }


    /**
     * Clears the FLAG_SECURE that showQrLayout set and stops the QR handler, SMS task, timer and
     * checkHandler. It then detaches the presenter and clears the weak reference shared with
     * SecondVerifyDialog. After that clear, isActivityGone returns true, so late replies that
     * check it are ignored.
     */
    private void release()
    {
        Log.d("LoginDevieceValidity", "onDestroy ");
        activityRef.get().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        clearHandler();
        if (checkTask != null)
        {
            checkTask.cancel();
            checkTask = null;
        }
        if (timer != null)
        {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (checkHandler != null)
        {
            checkHandler.removeCallbacksAndMessages(null);
            checkHandler = null;
        }
        if (presenter != null)
        {
            presenter.detachView();
        }
        pendingAuthCode = "";
        activityRef.clear();
    }

    /**
     * release runs on every dismiss, including cancel, onSmsLoginSuccess and showError.
     */
    @Override
    public void dismiss()
    {
        super.dismiss();
        release();
    }

    /**
     * Removes every pending refresh and poll, then nulls the field, so delayQrLogin and
     * scheduleQrRefresh do nothing until startQrLoginWait creates a new Handler.
     */
    final void clearHandler()
    {
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    void closeDialog()
    {
        this.cancel();
    }

    private static void log(String msg)
    {
        PassportLogger.log(TAG, msg);
    }

    /**
     * Dismisses first, so all polling has stopped before the caller's VerifyCallback runs.
     */
    @Override
    public void onSmsLoginSuccess()
    {
        dismiss();
        if (this.callback != null)
        {
            callback.onVerifySuccess();
        }

        Log.d("LoginDevieceValidity", "onLoginByAuthSuccess " + PassportSdk.isLoggedIn() + this.callback);
    }

    @Override
    public boolean isViewActive()
    {
        return !isActivityGone();
    }

    /**
     * Any failure the presenter reports closes the dialog; no retry is made here.
     */
    @Override
    public void showError(String failMsg, String code)
    {
        log("onVerifyAuthCodeFailed code " + code + " failMsg " + failMsg);
        dismiss();
    }

    /**
     * Returns the received auth code rather than a phone number, so the presenter gets that code
     * wherever it reads the view's phone.
     */
    @Override
    public String getPhone()
    {
        return this.authCode;
    }


    /**
     * Runs on the network callback's thread. A null handler or task means release has run or an
     * earlier reply already ended the poll, so duplicates are dropped. Otherwise it stores the
     * code, posts -1 so verifyWithAuthCode runs on checkHandler's thread, and stops polling.
     */
    private void onAuthCodeReceived(String data)
    {
        if (checkHandler == null || checkTask == null)
        {
            return;
        }
        this.authCode = data;
        Message msg = new Message();
        msg.what = -1;
        checkHandler.sendMessage(msg);
        checkTask.cancel();
        checkTask = null;
        checking = false;
        log(" check message success mAuthCode " + getPhone());
    }

    /**
     * Creates the Handler on the calling thread if needed, then starts both timers for this token:
     * a refetch after 60 s and the first status poll after 2 s. That allows roughly 30 polls per
     * code.
     */
    private void startQrLoginWait(String token)
    {
        if (handler == null)
        {
            handler = new Handler();
        }

        scheduleQrRefresh();
        delayQrLogin(token);

    }

    private void scheduleQrRefresh()
    {

        log("laterRefreshQrcode  handler :" + handler);
        if (handler != null)
        {
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    fetchQrcode();
                }
            }, 60 * 1000);
        }
    }

    /**
     * Requests fresh SMS info. Its success path shows the new content and starts a new polling
     * round, which can begin because the timeout already set checking back to false.
     */
    private void onSmsTimeout()
    {
        if (isActivityGone())
        {
            return;
        }
        ToastHelper.showToast(activityRef.get(), "等待短信验证超时，已更换新的短信内容");
        showSmsLayout();
    }

    /**
     * Chooses the token: verifyInfo's uid first; then pendingAuthCode, if the switch record store
     * is enabled and the value is non-empty; otherwise an empty string. pendingAuthCode is cleared
     * either way, so a stored value is used at most once.
     */
    private void verifyWithAuthCode()
    {
        String token;
        if (this.verifyInfo != null)
        {
            token = this.verifyInfo.getUidEnc();
        } else if (SwitchLoginHelper.SwitchRecordStore.isSwitchEnabled()
                && !PassportUtils.isEmpty(pendingAuthCode))
        {
            token = pendingAuthCode;
        } else
        {
            token = "";
        }
        pendingAuthCode = "";
        presenter.requestSmsCode(getPhone(), token);
    }


    /**
     * Runs on the Timer thread. A failure is only logged and the next scheduled run tries again,
     * so a network error does not end polling before the 100-run limit.
     */
    private void checkSmsMessage()
    {
        PassportAccountManager.checkMessage("" + getSmsBizType(), DeviceParams.get(""), "", "1", this.upToken, new RequestCallback<String>()
        {
            @Override
            public void onSuccess(String data)
            {
                onAuthCodeReceived(data);
            }

            @Override
            public void onFailed(Object errResp)
            {
                log("check message fail");
            }
        });
    }

    private void startRefreshAnimation()
    {
        if (qrRefreshView != null)
        {
            qrRefreshView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activityRef.get(), R.anim.psdk_phone_account_vcode_refresh_anim);
            qrRefreshView.setAnimation(animation);
            qrRefreshView.startAnimation(animation);
        }
    }

    /**
     * Colors the phone, the message text and the service number with the same green. Each
     * highlight starts at the first indexOf match in its string. The method ends by starting the
     * SMS poll, so polling begins only once the content is on screen.
     */
    private void showSmsContent()
    {
        String phone = this.verifyInfo != null ? verifyInfo.getPhone() : "";
        String fontString = "请使用手机\n" + phone + "\n编辑短信 " + smsContent;

        String fontColor = "#FF00DC5A";
        int lightPrimaryColor = Color.parseColor(fontColor);
        SpannableString spannableString = new SpannableString(fontString);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(lightPrimaryColor);
        int phoneIndex = fontString.indexOf(phone);
        int phoneEndIndex = phoneIndex + phone.length();
        spannableString.setSpan(foregroundColorSpan, phoneIndex, phoneEndIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(lightPrimaryColor);
        int contentIndex = fontString.indexOf(smsContent);
        int contentEndIndex = contentIndex + smsContent.length();
        spannableString.setSpan(foregroundColorSpan1, contentIndex, contentEndIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        smsMessage.setText(spannableString);
        smsMessage.setHighlightColor(Color.TRANSPARENT);

        ForegroundColorSpan serviceNumSpan = new ForegroundColorSpan(lightPrimaryColor);
        String serviceFont = "发送到 " + serviceNum;
        SpannableString spannableServiceNumString = new SpannableString(serviceFont);
        int serviceNumIndex = serviceFont.indexOf(serviceNum);
        int serviceNumEndIndex = serviceNumIndex + serviceNum.length();
        spannableServiceNumString.setSpan(serviceNumSpan, serviceNumIndex, serviceNumEndIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        copyCompanyText.setText(spannableServiceNumString);
        startSmsCheck();
    }


    /**
     * FLAG_SECURE keeps the activity window, and the QR code with it, out of screenshots and
     * screen recordings until release clears the flag.
     */
    private void showQrLayout()
    {
        firstLayout.setVisibility(View.VISIBLE);
        activityRef.get().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        fetchQrcode();
    }


    /**
     * Also called after a timeout, so each call fetches new SMS content.
     */
    private void showSmsLayout()
    {
        secondLayout.setVisibility(View.VISIBLE);
        requestSmsCode();
    }


    /**
     * The clipboard and toast calls run on the UI thread; from any other thread, the copy is
     * posted to the activity.
     */
    private void copyText(final Context context, final String text)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            copyToClipboard(context, text);
        } else
        {
            activityRef.get().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    copyToClipboard(context, text);
                }
            });
        }
    }

    @Override
    public void onClick(View v)
    {

    }
}
