/*
 * Shows a centered logout-incentive dialog and sends show and click pingbacks that depend on
 * whether the DIY scene flag is set. Its texts and images can be overridden from the shared
 * profile returned by JumpToVipManager.getMarketLogout(). Construction inflates the layout, sets
 * up the window and binds the views in that order, so every view field is set before any listener
 * or state method runs. The login button hands off to LogoutDialogUtil.jumpReLogin and closes the
 * dialog. A silent token-login path moves the views between loading, failure and idle states; on
 * success it either opens the one-day VIP popup or reports login success, and then dismisses.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog2.ToastHelper;

import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.LogoutDialogUtil;
import org.velreren.basecore.imageloader.ImageLoader;

import passport.api.PassportSdk;

import app.passport.model.UserProfile;

import login.ApiClient;

import passport.settings.LoginPrefs;
import passport.settings.PassportPrefs;
import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;

import psdk.theme.PB;
import org.velreren.android.video.ui.account.view.PRelativeLayout;
import psdk.theme.PTV;

import passport4.SimpleCallback;

public class IncentiveLogoutDialog extends Dialog {

    /**
     * RPAGE is used when PassportPrefs.isDiyScene() is true and RPAGE2 otherwise, as getRPage
     * shows.
     */
    private static final String RPAGE = "diy_scene_1";
    private static final String RPAGE2 = "outlogin_window";
    private static final String TAG = "IncentiveLogoutDialog";
    Activity activity;
    private ImageView closeIcon;
    private PTV dialogMsg;
    private PRelativeLayout loadingView;
    private PB loginButton;
    private ImageView middleIcon;
    private PTV phoneTv;
    private final String reason;
    private final int scene;

    /**
     * Runs after a successful silent login. When matchGetOneDayVipDialog() holds (logged in, not
     * VIP, a valid cached popup with a remaining count of zero or more), the VIP popup activity
     * opens instead of the UI success callback. The dialog is dismissed in both cases.
     */
    final void doAfterLoginSuccess() {
        if (JumpToVipManager.matchGetOneDayVipDialog()) {
            JumpToVipManager.openGetOneDayVipDialog(activity);
        } else {
            PassportSdk.getAccountApi().getUiCallback().onLoginSuccess(activity, RPAGE, RPAGE);
        }
        dismiss();
    }

    /**
     * initDialog runs inside the constructor, so all view fields are bound before the caller can
     * show the dialog.
     */
    public IncentiveLogoutDialog(Context context, int themeResId, String reason, int scene) {
        super(context, themeResId);
        this.reason = reason;
        this.scene = scene;
        initDialog(context);
    }

    private void doMobileSdkLogin(String token, long timeout) {
        // An empty token skips the network call and goes straight to the failure state. The empty
        // message makes stopLoginView show its default failure text, and the view changes are
        // posted to the main handler.
        if (!PassportUtils.isEmpty(token)) {
            getAuthByMobileToken(token, timeout);
        } else {
            PassportUtils.mainHandler.post(() -> stopLoginView(""));
        }
    }

    private void getAuthByMobileToken(String token, long timeout) {
        ThirdPartyLogin.silentLogin(token, timeout, new SimpleCallback() {

            @Override
            public void onFailed(String code, String msg) {
                stopLoginView(msg);
            }

            @Override
            public void onNetworkError() {
                // A network error is handled as a failure with an empty message, so stopLoginView
                // falls back to its default toast text.
                onFailed("", "");
            }

            @Override
            public void onSuccess() {
                PingbackLogger.sendClick("pssdkhf-ocscs");
                // The same login way, 15, is written both to the API client and, as the string
                // "15", to the login preferences.
                ApiClient.getInstance().setLoginAction(15);
                LoginPrefs.setLastLoginWay(String.valueOf(15));
                // Only the toast is posted to the main handler; doAfterLoginSuccess runs directly
                // inside this callback.
                PassportUtils.mainHandler.post(() -> ToastHelper.showTextToast(activity, "登录成功"));
                doAfterLoginSuccess();
            }
        });
    }

    /**
     * Picks the page name for pingbacks: RPAGE when the DIY scene flag is set, RPAGE2 otherwise.
     */
    private String getRPage() {
        if (PassportPrefs.isDiyScene()) {
            return RPAGE;
        }
        return RPAGE2;
    }

    private void initDialog(Context context) {
        // activity is set only for an Activity context. With any other context it stays null and
        // is passed that way to the toast and re-login calls.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // The show pingback differs by scene. The DIY scene sends "22" with an empty block;
        // otherwise "21" is sent with RPAGE2 as both page and block.
        if (PassportPrefs.isDiyScene()) {
            PingbackLogger.send("22", RPAGE, "", "", "", "");
        } else {
            PingbackLogger.send("21", RPAGE2, RPAGE2, "", "", "");
        }
        View view = LayoutInflater.from(context).inflate(R.layout.logout_dialog_15_3_5_incentive, null);
        setContentView(view);
        // initWindow and initView run after setContentView, so the window changes and the
        // findViewById lookups act on the inflated layout.
        initWindow();
        initView(view);
    }

    private void initView(View view) {
        UserProfile marketLogoutInfo = JumpToVipManager.getMarketLogout();
        dialogMsg = (PTV) view.findViewById(R.id.logout_incentive_dialog_msg);
        TextView tvTitleText = (PTV) view.findViewById(R.id.logout_incentive_dialog_title);
        closeIcon = (ImageView) view.findViewById(R.id.logout_incentive_dialog_close);
        middleIcon = (ImageView) view.findViewById(R.id.logout_incentive_dialog_middle_iv);
        loginButton = (PB) view.findViewById(R.id.logout_incentive_dialog_bt);
        ImageView topIcon2 = (ImageView) view.findViewById(R.id.logout_incentive_dialog_top_iv);
        phoneTv = (PTV) view.findViewById(R.id.logout_incentive_dialog_phone);
        loadingView = (PRelativeLayout) view.findViewById(R.id.dialog_on_loading);
        // Each marketing field replaces the layout default only when it is non-empty. For images,
        // the URL is stored as the view tag before ImageLoader.loadImage, which receives only the
        // view.
        if (marketLogoutInfo != null) {
            if (!PassportUtils.isEmpty(marketLogoutInfo.getDialogMessage())) {
                dialogMsg.setText(marketLogoutInfo.getDialogMessage());
            }
            if (!PassportUtils.isEmpty(marketLogoutInfo.getTopImageUrl())) {
                topIcon2.setTag(marketLogoutInfo.getTopImageUrl());
                ImageLoader.loadImage(topIcon2);
            }
            if (!PassportUtils.isEmpty(marketLogoutInfo.getMiddleIconUrl())) {
                middleIcon.setTag(marketLogoutInfo.getMiddleIconUrl());
                ImageLoader.loadImage(middleIcon);
            }
            if (!PassportUtils.isEmpty(marketLogoutInfo.getButtonText())) {
                loginButton.setText(marketLogoutInfo.getButtonText());
            }
            if (!PassportUtils.isEmpty(marketLogoutInfo.getTitle())) {
                tvTitleText.setText(marketLogoutInfo.getTitle());
            }
        }
        // Listeners are attached last, after every view they touch has been looked up.
        bindButtons();
    }

    private void initWindow() {
        // getWindow() can return null, so the attribute changes are guarded.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            // Only the inflated layout is
            // visible.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * This restores the idle state after a failed login. Each call re-sends the show pingback.
     */
    private void setSimpleView() {
        loadingView.setVisibility(View.GONE);
        middleIcon.setVisibility(View.VISIBLE);
        phoneTv.setVisibility(View.GONE);
        closeIcon.setVisibility(View.VISIBLE);
        loginButton.setClickable(true);
        loginButton.setVisibility(View.VISIBLE);
        UserProfile marketLogoutInfo = JumpToVipManager.getMarketLogout();
        // The button text falls back to a fixed default when there is no marketing text. This
        // follows the same rule as initView, where an empty value keeps the default.
        loginButton.setText(marketLogoutInfo == null || PassportUtils.isEmpty(marketLogoutInfo.getButtonText()) ? "点此登录" : marketLogoutInfo.getButtonText());
        if (PassportPrefs.isDiyScene()) {
            PingbackLogger.send("21", RPAGE, RPAGE, "", "", "");
        } else {
            PingbackLogger.send("21", RPAGE2, "outlogin_window2", "", "", "");
        }
        dialogMsg.setVisibility(View.VISIBLE);
    }

    private void bindButtons() {
        // Closing sends click code "20" with the page and block from getRPage() and the fixed seat
        // "diy_scene_close".
        closeIcon.setOnClickListener(v -> {
            IncentiveLogoutDialog.this.dismiss();
            PingbackLogger.send("20", getRPage(), getRPage(), "diy_scene_close", "", "");
        });
        loginButton.setOnClickListener(v -> {
            // Re-login starts before the dialog is dismissed. The pingback goes out after both,
            // with block RPAGE in the DIY scene and "outlogin_window2" otherwise.
            LogoutDialogUtil.jumpReLogin(activity, 1);
            IncentiveLogoutDialog.this.dismiss();
            if (PassportPrefs.isDiyScene()) {
                PingbackLogger.send("20", RPAGE, RPAGE, "diy_scene_login", "", "");
            } else {
                PingbackLogger.send("20", RPAGE2, "outlogin_window2", "diy_scene_login", "", "");
            }
        });
    }

    /**
     * The middle icon, message and button become INVISIBLE, so they keep their space while loading
     * shows; the phone text is removed with GONE.
     */
    private void showLoadingViewOnly() {
        loadingView.setVisibility(View.VISIBLE);
        middleIcon.setVisibility(View.INVISIBLE);
        dialogMsg.setVisibility(View.INVISIBLE);
        loginButton.setVisibility(View.INVISIBLE);
        phoneTv.setVisibility(View.GONE);
    }

    private void startLoginView() {
        // Turning off clicks stops a second login request while loading; setSimpleView turns them
        // back on.
        loginButton.setClickable(false);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Toasts msg, or a fixed failure text when msg is empty, then restores the idle layout through
     * setSimpleView.
     */
    final void stopLoginView(String msg) {
        ToastHelper.showTextToast(activity, PassportUtils.isEmpty(msg) ? "登录失败" : msg);
        setSimpleView();
    }
}
