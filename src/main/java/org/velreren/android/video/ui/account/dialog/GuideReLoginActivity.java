/*
 * Decides how a forced-logout prompt reaches the user, and shows it. The static show drops calls
 * while a logout is in progress or when there is no usable message. It can look up logout details
 * asynchronously through LogoutDialogUtil.queryLogoutInfo, and it hands the result to openDialog.
 * With an Activity context the dialog is shown in place, and dismissing it clears the relogin
 * dialog state and the logout-in-progress flag that were set when it opened. With any other
 * context this activity is started; its onCreate shows the simpler showInter prompt built from the
 * msg and code extras and finishes when that prompt is dismissed.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.JsonUtils;

import app.account.dialog.PassportDialogs;
import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;
import app.dialog.DialogFactory;
import passport.api.PassportSdk;
import login.LoginSession;
import app.theme.DarkTheme;
import app.theme.ThemeColors;
import app.theme.ThemeManager;
import ui.view.CustomDialog;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.LogoutDialogUtil;
import org.velreren.video.module.icommunication.Callback;

public class GuideReLoginActivity extends Activity {

    /** Shows the logout prompt for code when there is no logout reason to look up. */
    public static void show(Context context, String logoutMsg, String code) {
        show(context, logoutMsg, code, "");
    }

    /**
     * Returns at once while LoginManager reports a logout in progress. An empty message is
     * accepted only for code BBB001, which falls back to the expired-login string; any other code
     * with no message shows nothing.
     */
    public static void show(Context context, String logoutMsg, final String code, final String logoutReason) {
        if (LoginManager.getInstance().isLogoutInProgress()) {
            return;
        }
        LogoutDialogUtil.clearDelayInfo();
        //对弹框消息兜底
        if (PassportUtils.isEmpty(logoutMsg)) {
            if ("BBB001".equals(code)) {
                logoutMsg = PassportSdk.getAppContext().getString(R.string.psdk_user_lose_efficacy);
            } else {
                return;
            }
        }
        // 提示文本
        final String finalMsg = logoutMsg;
        //显示弹窗时检查context
        final Context finalContext = (context == null) ? PassportSdk.getAppContext() : context;
        // Without a logout reason there is nothing to look up, so the dialog opens at once with an
        // empty reason, scene 0 and no AB info. The failure callback below uses these same
        // arguments.
        if (PassportUtils.isEmpty(logoutReason)) {
            openDialog(finalContext, finalMsg, code, "", 0, "");
            return;
        }
        LogoutDialogUtil.queryLogoutInfo(logoutReason, new Callback<JSONObject>() {
            @Override
            public void onFail(Object o) {
                super.onFail(o);
               openDialog(finalContext, finalMsg, code, "", 0, "");
            }

            @Override
            public void onSuccess(JSONObject data) {
                // A successful lookup supplies the reason, the scene (0 when absent) and the AB
                // info that choose the dialog variant in showGuideReloginDialog.
                String reason = JsonUtils.getString(data, "LOGOUT_REASON");
                int scene = JsonUtils.getInt(data, "LOGOUT_SCENE", 0);
                String abInfo = JsonUtils.getString(data, "LOGOUT_DIALOG_AB");
                openDialog(finalContext, finalMsg, code, reason, scene, abInfo);
            }
        }, false);
    }

    private static void openDialog(final Context context, String finalMessage, String code, String logoutReason, int scene, String abInfo) {
        // A dialog needs an Activity window, so any other context launches this activity as a new
        // task and carries every argument as an extra.
        if (context instanceof Activity) {
            Dialog dialog = showGuideReloginDialog((Activity) context, finalMessage, code, logoutReason, scene, abInfo);
            // Undoes the state set in showGuideReloginDialog: the relogin dialog state goes from 1
            // back to -1 and logout-in-progress goes back to false, so later show calls are no
            // longer blocked.
            dialog.setOnDismissListener(dialog1 -> {
                PassportSdk.getAccountApi().getUiCallback().setReloginDialogState(-1);
                LoginManager.getInstance().setLogoutInProgress(false);
            });
        } else {
            Intent intent = new Intent(context, GuideReLoginActivity.class);
            intent.putExtra("code", code);
            intent.putExtra("msg", finalMessage);
            intent.putExtra("scene", scene);
            intent.putExtra("logoutReason", logoutReason);
            intent.putExtra("abTest", abInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static Dialog showGuideReloginDialog(final Activity activity, String message, final String code, final String logoutReason, final int scene, final String abInfo) {
        // Marks the prompt as open before any dialog is built; the dismiss listener in openDialog
        // resets this state.
        PassportSdk.getAccountApi().getUiCallback().setReloginDialogState(1);
        // Code PB0071 is kept out of the logout type 10 record and out of the overall exposure
        // pingback below.
        if (!"PB0071".equals(code)) {
            LoginSession.getInstance().saveLogoutType(10);
        }
        LoginManager.getInstance().setLogoutInProgress(true);

        if (!"PB0071".equals(code)) {
            PingbackLogger.sendPingbackWithParams("21", "outlogin_window", "all_outlogin_window", "", "", logoutReason, "", logoutReason);
        }

        // For any code except PB0071, empty AB info selects the basic confirm dialog, which cannot
        // be cancelled. Its positive button opens LiteAccountActivity with actionid 1 and rpage
        // GuideReLoginDialog.
        if (!"PB0071".equals(code) && PassportUtils.isEmpty(abInfo)) {
            PingbackLogger.sendPingbackWithParams("21", "outlogin_window", "base_outlogin_window", "", "", logoutReason, "", logoutReason);

            return new DialogFactory.ConfirmDialogBuilder(activity).setTitle(message).setNegativeButton(R.string.psdk_cancel, (dialog, which) -> {
                dialog.dismiss();
                PingbackLogger.sendPingbackWithParams("20", "outlogin_window", "base_outlogin_window", "base_window_close", "", logoutReason, "", logoutReason);
            }).setPositiveButton(activity.getString(R.string.psdk_logout_relogin), (dialog, which) -> {
                dialog.dismiss();
                PingbackLogger.sendPingbackWithParams("20", "outlogin_window", "base_outlogin_window", "base_account", "", logoutReason, "", logoutReason);
                Intent intent = new Intent(activity, LiteAccountActivity.class);
                intent.putExtra("actionid", 1);
                intent.putExtra("rpage", "GuideReLoginDialog");
                activity.startActivity(intent);
            }).setCancelable(false).show();
        }

        // Sets the theme for the custom dialogs below. Colors supplied by the UI callback take
        // priority; otherwise night mode picks DarkTheme and day mode the default ThemeColors.
        ThemeColors themeColors = PassportSdk.getAccountApi().getUiCallback().getThemeColors();
        if (themeColors != null){
            ThemeManager.getInstance().setTheme(themeColors);
        } else {
            ThemeColors theme = null;
            if (PassportUtils.isNightMode(activity)) {
                theme = new DarkTheme();
            } else {
                theme = new ThemeColors();
            }
            ThemeManager.getInstance().setTheme(theme);
        }

        // PB0071 shows GuideReLoginDialog with logout reason STOPPASS and no AB info, so that
        // dialog takes its change-password path. Every other code goes to
        // LogoutDialogUtil.openLogoutDialog.
        if ("PB0071".equals(code)) {
            Dialog dialog = new GuideReLoginDialog(activity, R.style.psdk_Theme_dialog, code, "STOPPASS",scene,"");
            dialog.show();
            return dialog;
        } else {
            return LogoutDialogUtil.openLogoutDialog(activity, false, message, logoutReason, scene, code, abInfo);
        }
    }

    /**
     * 下线提示弹窗
     */
    private static Dialog showInter(final Activity activity, String message, final String code) {
        // The page name is login_out_ plus the code, or plus LoginManager's current key when the
        // code is empty; for example, code A00001 gives login_out_A00001.
        StringBuilder builder = new StringBuilder();
        if (PassportUtils.isEmpty(code)) {
            builder.append("login_out_").append(LoginManager.getInstance().getCurrentKey());
        } else {
            builder.append("login_out_").append(code);
        }
        String rpage = builder.toString();

        PingbackLogger.sendEventPingback(rpage, "");
        CustomDialog.CustomDialogBuilder builder1 = new CustomDialog.CustomDialogBuilder(
                activity).setMessage(message)
                .setButtonTwo(R.string.psdk_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if ("A00001".equals(code)) {
                            PingbackLogger.sendEventPingback("auth_expire_cancel", "auth_expire");
                        } else if ("unknow".equals(code)) {
                            PingbackLogger.sendEventPingback("accguard_loggedout_cancel", "accguard_loggedout");
                        }
                    }
                }).setButtonOne(activity.getString(R.string.psdk_logout_relogin),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if ("A00001".equals(code)) {
                                    PingbackLogger.sendEventPingback("auth_expire_relogin", "auth_expire");
                                } else if ("unknow".equals(code)) {
                                    PingbackLogger.sendEventPingback("accguard_loggedout_relogin", "accguard_loggedout");
                                }

                                // Code unknow opens PhoneAccountActivity with actionid 13; every
                                // other code uses actionid 1.
                                if ("unknow".equals(code)) {
                                    Intent intent = new Intent(activity,
                                            PhoneAccountActivity.class);
                                    intent.putExtra("actionid", 13);
                                    activity.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(activity,
                                            PhoneAccountActivity.class);
                                    intent.putExtra("actionid", 1);
                                    activity.startActivity(intent);
                                }
                            }
                        });
        builder1.setButtonOneBold(true);
        PassportDialogs.applyDialogConfig(builder1);
        Dialog dialog = builder1.show();
        dialog.setCanceledOnTouchOutside(false);
        // Only codes A00001 and unknow send a display pingback here, the same two codes that get
        // specific click pingbacks in the button handlers.
        if ("A00001".equals(code)) {
            PingbackLogger.sendSimplePingback("auth_expire");
        } else if ("unknow".equals(code)) {
            PingbackLogger.sendSimplePingback("accguard_loggedout");
        }

        return dialog;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The prompt built here depends only on the msg and code extras.
        String msg = PassportUtils.getStringExtra(getIntent(), "msg");
        String code = PassportUtils.getStringExtra(getIntent(), "code");

        // With no message there is nothing to show, so the activity closes at once.
        if (TextUtils.isEmpty(msg)) {
            finish();
            return;
        }

        Dialog dialog = showInter(this, msg, code);
        // Finishing on dismiss means this activity lasts only as long as its dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }
}
