/*
 * Shows a one-day VIP offer popup built from the pop session held by JumpToVipManager, and either
 * claims the VIP or sends the user on to a web page or an operator-login flow. onCreate inflates
 * the layout and makes the window transparent and centred. initView then reads the session and
 * binds the image, texts, colours and button action from it; with no valid session it posts a
 * dismiss instead. After a successful claim the same session is read again to choose a follow-up
 * jump, then cleared, and an account refresh is scheduled.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.PassportLogger;
import com.velreren.baselib.utils.StringUtils2;

import ui.helper.PBUIHelper;

import passport.api.PassportSdk;

import app.passport.model.LoginSession;

import login.ApiClient;

import passport.settings.PingbackLogger;
import passport.settings.PassportUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.LogoutDialogUtil;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.module.icommunication.Callback;

import org.velreren.android.video.ui.account.view.PRelativeLayout;

import app.dialog2.ToastHelper;

/**
 * Dialog offering one day of VIP, filled from JumpToVipManager.getLoginVipPop(). When that pop is
 * null or invalid, no views are bound and the dialog dismisses itself once shown.
 */
public class OneDayVipDialog extends Dialog {

    private static final String TAG = "OneDayVipDialog";
    private final Context mContext;
    /**
     * Loading overlay shown while the claim request runs; it is bound only when initView finds a
     * valid session.
     */
    private PRelativeLayout loadingView;
    /**
     * Claim button; it is made unclickable when a claim starts and clickable again on failure, so
     * it cannot be tapped again while a request is pending.
     */
    private TextView oneDayBt;

    /**
     * Page name passed as the second argument of every pingback this dialog sends.
     */
    private static final String RPAGE = "lgscs_pop";

    /**
     * The listener is registered for dismissal. When there is nothing to show, initView dismisses
     * the dialog. Touching outside never closes this dialog.
     */
    public OneDayVipDialog(Context context, DialogInterface.OnDismissListener listener) {
        super(context);
        mContext = context;
        setOnDismissListener(listener);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; initWindow then sets the window to wrap its content and gives
        // it a transparent background.
        View view = LayoutInflater.from(mContext).inflate(R.layout.psdk_one_day_vip_dialog_layout, null);
        setContentView(view);
        initWindow();
        initView(view);
        PassportLogger.d(TAG, "dialog onCreate");
        // The display pingback "22" is sent on every create, including the case where initView has
        // already posted a dismiss.
        PingbackLogger.sendPingback("22", RPAGE, "", "", "", "");
    }

    /**
     * Called after a successful claim and before the pop is cleared. A non-empty title wins and
     * opens as a web page; otherwise a non-empty prompt starts the operator flow; with neither,
     * nothing happens.
     */
    private void chargeJumpAfterVipGet() {
        LoginSession session = JumpToVipManager.getLoginVipPop();
        if (session != null && session.isValid()) {
            if (!StringUtils2.isEmpty(session.getTitle())) {
                jumpToBaseline(1, session.getTitle());
            } else if (!StringUtils2.isEmpty(session.getPrompt())){
                jumpToBaseline(2, session.getPrompt());
            }
        }
    }

    private void initView(View root) {
        LoginSession session = JumpToVipManager.getLoginVipPop();
        // On this path loadingView and oneDayBt stay null and the dialog dismisses itself once shown.
        if (session == null || !session.isValid()) {
            // Posted to the view so dismiss runs after onCreate returns rather than inside it.
            root.post(this::dismiss);
            return;
        }
        loadingView = root.findViewById(R.id.dialog_on_loading);
        QiyiDraweeView topImage = root.findViewById(R.id.one_day_dialog_top_image);
        ImageView closeIv = root.findViewById(R.id.one_day_dialog_close_iv);
        TextView dialogMsg = root.findViewById(R.id.one_day_dialog_msg);
        oneDayBt = root.findViewById(R.id.one_day_dialog_bt);

        closeIv.setOnClickListener(v -> {
            PingbackLogger.sendPingback("20", RPAGE, RPAGE, "close_click", "", "");
            dismiss();
            PassportLogger.d(TAG, "dialog close click");
        });
        // Night mode picks one of two session fields for each of the image URI, the button text
        // colour and the button background colour.
        boolean isDark = PassportUtils.isNightMode(mContext);
        topImage.setImageURI(isDark ? session.getNickName() : session.getAvatarUrl());
        dialogMsg.setText(session.getTicket());
        oneDayBt.setText(session.getPin());
        String textColor = isDark ? session.getChannel() : session.getAppVersion();
        oneDayBt.setTextColor(PassportUtils.getColorOrZero(textColor));
        // The button background is built in code as a rounded rectangle with 6 dp corners, filled
        // with the session colour.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(PassportUtils.dpToPx(6));
        gradientDrawable.setColor(PassportUtils.getColorOrZero(isDark ? session.getDeviceId() : session.getSessionId()));
        oneDayBt.setBackground(gradientDrawable);
        oneDayBt.setOnClickListener(v -> {
            PassportLogger.d(TAG, "dialog click action " + session.getMaxCount());
            PingbackLogger.sendPingback("20", RPAGE, RPAGE, "btn_click", "", "");
            // getMaxCount picks the action: 0 claims the VIP using getStatus as the mode, 1 opens
            // the title as a web page, 2 hands the prompt to the operator flow, and any other
            // value does nothing. Only 1 and 2 dismiss here; for 0 the success callback dismisses.
            if (session.getMaxCount() == 0) {
                oneDayBt.setClickable(false);
                requestOneDayVip(session.getStatus());
            } else if (session.getMaxCount() == 1) {//baseline
                jumpToBaseline(1, session.getTitle());
                dismiss();
            } else if (session.getMaxCount() == 2) {//手机运营商
                jumpToBaseline(2, session.getPrompt());
                dismiss();
            }

        });
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            window.setBackgroundDrawable(colorDrawable);
        }
    }

    /**
     * Type 1 opens url in a webview page with a null title. Type 2 stores url under the key
     * "baselinezcz" together with an operator-action flag of 1 and passes it to the login API's
     * restoreState. Other types are ignored.
     */
    private void jumpToBaseline(int type, String url) {
        if (type == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "webview");
            bundle.putString("title", null);
            bundle.putString("url", url);

            PassportSdk.getAccountApi().openPage(bundle);
        } else if (type == 2) {
            Bundle bundle = new Bundle();
            bundle.putInt("FROM_PASSPORT_OPERATOR_ACTION", 1);
            bundle.putString("baselinezcz", url);
            PassportSdk.getAccountApi().getLoginApi().restoreState(bundle);
        }
    }

    /**
     * uiMode is the session status passed in from the button handler. The loading overlay is shown
     * and given its background before the request starts, and it stays up until the request
     * succeeds or fails.
     */
    private void requestOneDayVip(int uiMode) {
        loadingView.setVisibility(View.VISIBLE);
        PBUIHelper.setBgForLoadingView(loadingView);
        LogoutDialogUtil.requestOneDayVip(uiMode, new Callback<String>() {
            @Override
            public void onSuccess(String desc) {
                PingbackLogger.sendPingback("21", RPAGE, "pop_scs", "", "", "");
                // An empty success description falls back to the dialog's built-in success text.
                ToastHelper.showTextToast(mContext, StringUtils2.isEmpty(desc) ? "领取成功" : desc);
                // This must run before clearLoginVipPop, because it reads the same pop to decide
                // where to jump.
                chargeJumpAfterVipGet();
                dismiss();
                JumpToVipManager.clearLoginVipPop();
                // The account refresh runs on the main thread 2000 ms later, after the dialog is
                // gone.
                PassportUtils.postDelayedOnMainThread(() -> ApiClient.getInstance().refresh(), 2000);
            }

            @Override
            public void onFail(Object e) {
                PingbackLogger.sendPingback("21", RPAGE, "pop_fail", "", "", "");
                // Hides the overlay and re-enables the button so the user can try again.
                loadingView.setVisibility(View.GONE);
                oneDayBt.setClickable(true);
                String msg = "网络异常，请稍后重试";
                // Only a String error is shown as it is; any other object, or an empty string,
                // falls back to the default network-error text.
                if (e instanceof String) {
                    msg = (String) e;
                }
                if (PassportUtils.isEmpty(msg)) {
                    msg = "网络异常，请稍后重试";
                }
                ToastHelper.showTextToast(mContext, msg);
            }
        });
    }
}
