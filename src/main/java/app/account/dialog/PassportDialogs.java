/*
 * Builds and shows modal alert dialogs for account screens, all through static methods with no
 * shared state. One family goes through CustomDialogBuilder and gets its button colors from
 * applyDialogConfig. The other inflates a layout into a plain Dialog and wires its TextViews as
 * buttons. Several methods replace an empty message with the psdk_member_sign_in_failed string.
 * Button handlers dismiss the dialog before calling any caller listener. Every dialog built here
 * turns off closing on an outside touch, and several send a pingback when shown.
 */
package app.account.dialog;

import ui.dialog.DialogHelper;
import ui.view.CustomDialog.CustomDialogBuilder;
import app.theme.ThemeColors;
import app.theme.ThemeManager;
import app.register.RegisterLoginHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.login.LoginManager;

import passport.settings.Logger2;
import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * Only static helpers; showRegisterDialog relies on showDefaultDialog inherited from DialogHelper.
 */
public class PassportDialogs extends DialogHelper {
    /**
     * * 设置弹窗对应的颜色
     * @param builder
     */
    public static void applyDialogConfig(CustomDialogBuilder builder) {

        // The theme is read on every call, so a theme switch affects the next dialog without any
        // caching here.
        ThemeColors themeColors = ThemeManager.getInstance().getTheme();

        int colorOverlayLight1 = PassportUtils.getColorOrZero(themeColors.overlayLight1);
        int colorOverlayLight3 = PassportUtils.getColorOrZero(themeColors.overlayLight3);
        int colorOverlayLight2 = PassportUtils.getColorOrZero(themeColors.overlayLight2);

        // The mapping crosses over: overlayLight1 goes to button two, overlayLight3 to button
        // three and overlayLight2 to button one, so swapping lines changes which button gets which
        // shade.
        builder.setButtonTwoColor(colorOverlayLight1);
        builder.setButtonThreeColor(colorOverlayLight3);
        builder.setButtonOneColor(colorOverlayLight2);
    }

    /**
     * 显示确认对话框
     *
     * @param act
     * @param message   提示信息
     * @param agreeTxt  确认按钮文本
     * @param agreeLsn  确认按钮钮监听回调
     * @param cancelTxt 取消按钮文本
     * @param cancelLsn 取消按钮回调
     * @return
     */
    public static Dialog createConfirmDialog(Activity act, String message, String agreeTxt, final View.OnClickListener agreeLsn, String cancelTxt, final View.OnClickListener cancelLsn) {
        // Only the message is defaulted here; createDialogWithTitle itself passes an empty message
        // straight to the builder.
        if (PassportUtils.isEmpty(message)) {
            message = act.getString(R.string.psdk_member_sign_in_failed);
        }

        // The title is null, agreeTxt/agreeLsn become button two and cancelTxt/cancelLsn become
        // the bold button one, so the "cancel" side is the emphasised one.
        return createDialogWithTitle(act, null, message, agreeTxt, agreeLsn, cancelTxt, cancelLsn);
    }

    /**
     * 弹窗
     *
     * @param act
     * @param title
     * @param message     提示信息
     * @param button2Text 确认按钮文本
     * @param b2Listener  确认按钮监听回调
     * @param button1Text 取消按钮文本
     * @param b1Listener  取消按钮回调
     * @return dialog
     */
    public static Dialog createDialogWithTitle(Activity act, String title, String message, String button2Text, final View.OnClickListener b2Listener, String button1Text, final View.OnClickListener b1Listener) {
        CustomDialogBuilder mCustomDialogBuilder = new CustomDialogBuilder(act);
        // Button two is the confirm side; the wrapper dismisses first and then calls the caller's
        // listener with a null View, so such listeners must not use their argument.
        mCustomDialogBuilder.setTitle(title).setMessage(message).setButtonTwo(button2Text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (b2Listener != null)
                    b2Listener.onClick(null);
            }
        });
        // Button one is the cancel side and is set bold; its listener likewise receives null and
        // is skipped when absent.
        mCustomDialogBuilder.setButtonOne(button1Text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (b1Listener != null)
                    b1Listener.onClick(null);
            }
        }).setButtonOneBold(true);
        // Colors are applied after both buttons are set and before show(), so they apply to this
        // dialog when it appears.
        applyDialogConfig(mCustomDialogBuilder);
        Dialog dialog = mCustomDialogBuilder.show();
        // Applied to the Dialog returned by show(), because the builder exposes no such setting
        // here.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * 显示确认对话框
     *
     * @param act       激活窗口
     * @param msg       显示信息
     * @param okTxt     确定按钮的文本
     * @param clickLsn  确定按钮的点击监听
     */
    public static void showConfirmDialog(Activity act, String msg, String okTxt, final View.OnClickListener clickLsn) {
        String message = msg;
        // Defaulting here happens before createConfirmDialog, so its own empty check does not
        // change the text again.
        if (PassportUtils.isEmpty(message)) {
            message = act.getString(R.string.psdk_member_sign_in_failed);
        }

        // Agree text and listener are null, so okTxt and clickLsn go to the bold button one. The
        // caller gets no Dialog reference back.
        createConfirmDialog(act, message, null, null, okTxt, clickLsn);

    }

    /**
     * 显示错误对话框，会显示错误码，不带对话框消失监听器
     *
     * @param act          激活窗口
     * @param msg          错误信息
     * @param code         错误码
     * @param pingbackPage
     */
    public static void showErrorDialog(Activity act, String msg, String code, String pingbackPage) {
        // Same as showErrorCodeDialog with a null dismiss listener, so nothing extra runs when the
        // dialog closes.
        showErrorCodeDialog(act, msg, code, pingbackPage, null);
    }

    /**
     * 显示错误对话框，会显示错误码，带对话框消失监听器
     *
     * @param act          激活窗口
     * @param msg          错误信息
     * @param code         错误码
     * @param pingbackPage
     * @param dismissLsn   对话框消失监听器
     */
    public static void showErrorCodeDialog(Activity act, String msg, final String code, final String pingbackPage,
                                           DialogInterface.OnDismissListener dismissLsn) {
        // 先处理显示文本
        String message = msg;
        // Example: msg "" and code "P00117" give the fallback string followed by "(P00117)". A
        // null code adds no suffix.
        if (PassportUtils.isEmpty(message)) {
            message = act.getString(R.string.psdk_member_sign_in_failed);
        }
        if (code != null) {
            message += "(" + code + ")";
        }
        CustomDialogBuilder customDialogBuilder = new CustomDialogBuilder(act).setMessage(message)
                .setImage(false, 0).setButtonOne(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 弹窗上点击确定发送pingback
                        if (code != null) {
                            if ("P00117".equals(code)) {
                                PingbackLogger.sendClick("psprt_ok", "al_ronpwd");
                            } else {
                                PingbackLogger.sendCodeClick(pingbackPage, false, code, "1/1");
                            }
                        }
                        dialog.dismiss();
                    }
                });

        applyDialogConfig(customDialogBuilder);
        Dialog dialog = customDialogBuilder.show();
        dialog.setCanceledOnTouchOutside(false);
        // Set after show(). Android calls this listener on every dismissal, including the OK
        // button's dismiss() call. A null argument leaves no listener attached.
        dialog.setOnDismissListener(dismissLsn);

        // 显示弹窗时发送Pingback
        PingbackLogger.sendShow("psprt_pop");
    }


    /**
     * 显示确认对话框(非安全弹窗)
     *
     * @param act       激活窗口
     * @param title     标题
     * @param msg       显示信息
     * @param agreeTxt  确认按钮文本
     * @param agreeLsn  确认按钮点击监听器
     * @param cancelTxt 取消按钮文本
     * @param cancelLsn 取消按钮点击监听器
     */
    public static void showInsecureConfirmDialog(final Activity act, String title, String msg, String agreeTxt, final View.OnClickListener agreeLsn, String cancelTxt, final View.OnClickListener cancelLsn) {

        // 初始化Dialog
        final Dialog dialog = new Dialog(act, R.style.psdk_Theme_dialog);
        // Inflated with a null root, so the layout's root params are resolved only when
        // setContentView attaches it.
        LayoutInflater inflater = LayoutInflater.from(act);
        View view = inflater.inflate(R.layout.psdk_confirm_dialog_insecure, null);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
        TextView tv_btn1 = (TextView) view.findViewById(R.id.tv_btn1);
        TextView tv_btn2 = (TextView) view.findViewById(R.id.tv_btn2);

        // Only the message is defaulted; a null or empty title is set on tv_title as given.
        String text = msg;
        if (PassportUtils.isEmpty(text)) {
            text = act.getString(R.string.psdk_member_sign_in_failed);
        }
        tv_title.setText(title);
        tv_text.setText(text);
        // In this layout tv_btn1 is the agree button and tv_btn2 is cancel, unlike the builder
        // dialogs where button one is the cancel side.
        tv_btn1.setText(agreeTxt);
        tv_btn2.setText(cancelTxt);
        tv_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the listener runs, and the listener gets the real
                // clicked View rather than null.
                dialog.dismiss();
                if (agreeLsn != null) {
                    agreeLsn.onClick(view);
                }
            }
        });

        tv_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (cancelLsn != null) {
                    cancelLsn.onClick(view);
                }
            }
        });

        dialog.setTitle(null);
        // With both the back key and outside touches disabled, the dialog closes only through one
        // of the two buttons.
        dialog.setCancelable(false); //dialog不可响应back键
        dialog.setCanceledOnTouchOutside(false);
        // The content view must be set before show(); the default title is cleared so only the
        // inflated layout is visible.
        dialog.setContentView(view);
        dialog.show();

        // 显示弹窗时发送Pingback
        PingbackLogger.sendShow("psprt_pop");
    }


    /**
     * 显示退出对话框
     *
     * @param act          激活窗口
     * @param msg          显示信息
     * @param dismissLsn   对话框消失监听器
     */
    public static void showExitDialog(Activity act, String msg, DialogInterface.OnDismissListener dismissLsn) {
        String message = msg;
        if (PassportUtils.isEmpty(message)) {
            message = act.getString(R.string.psdk_member_sign_in_failed);
        }
        // The single button only dismisses; callers react to closing through dismissLsn, set after
        // show().
        CustomDialogBuilder customDialogBuilder = new CustomDialogBuilder(act).setMessage(message)
                .setButtonOne(R.string.psdk_multieditinfo_exit_y, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        applyDialogConfig(customDialogBuilder);
        Dialog dialog = customDialogBuilder.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(dismissLsn);

        // 显示弹窗时发送Pingback
        PingbackLogger.sendShow("psprt_pop");
    }


    /**
     * 显示设备登录提示弹窗，确定后跳转扫码登录页
     *
     * @param act  激活窗口
     * @param msg  显示信息
     * @param from 来源
     */
    public static void showUnprodDeviceLoginDialog(final Activity act, String msg, final String from) {
        // Returns silently for a null or finishing activity, so no pingback is sent and no dialog
        // appears.
        if (act == null || act.isFinishing()) {
            return;
        }
        // This click pingback is sent on every call that passes the guard, before the dialog
        // exists.
        PingbackLogger.sendClick("psprt_P00908", from);

        // Passed as createConfirmDialog's agree listener, so it is attached to button two,
        // labelled with the cancel string, and only records the cancel pingback.
        View.OnClickListener agreeLsn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackLogger.sendClick("accguard_unprodevlogin_cancel", from);
            }
        };

        // Passed as the cancel listener, so it runs from button one, labelled OK; it records the
        // ok pingback and sets the pingback block before any page change.
        View.OnClickListener disAgreeLsr = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackLogger.sendClick("accguard_unprodevlogin_ok", from);
                LoginManager.getInstance().setPingbackBlock("accguard_unprodevlogin_QR");
                // The QR-code login page opens only when the activity is a PhoneAccountActivity;
                // otherwise the click just logs and sets the block.
                if (act instanceof PhoneAccountActivity) {
                    ((PhoneAccountActivity) act).openUIPage(UiId.LOGIN_QR_CODE.ordinal());
                }

            }
        };

        // An empty msg is replaced with the fallback string inside createConfirmDialog.
        createConfirmDialog(act, msg, act.getString(R.string.psdk_btn_cancel), agreeLsn, act.getString(R.string.psdk_btn_OK), disAgreeLsr);
        PingbackLogger.sendShow("accguard_unprodevlogin");
    }


    /**
     * 显示去注册的弹窗
     *
     * @param act 激活窗口
     */
    public static void showRegisterDialog(final PBActivity act) {
        Logger2.log("ConfirmDialog---->", "show register dialog");
        // The first listener forwards to RegisterLoginHelper.confirmRegister with the same
        // activity; null is passed as the second listener.
        showDefaultDialog(act, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterLoginHelper.getInstance().confirmRegister(act);
            }
        }, null);
    }

    /**
     * 显示密码确认对话框
     *
     * @param act       激活窗口
     * @param title     标题
     * @param msg1      msg1
     * @param msg1Lsn   msg1点击监听器
     * @param msg2      msg2
     * @param msg2Lsn   msg2点击监听器
     * @param msg3      msg3
     * @param msg3Lsn   msg3点击监听器
     */
    public static void showPwdConfirmDialog(final Activity act, String title, String msg1, final View.OnClickListener msg1Lsn, String msg2, final View.OnClickListener msg2Lsn, String msg3, final View.OnClickListener msg3Lsn) {

        // 初始化Dialog
        final Dialog dialog = new Dialog(act, R.style.psdk_Theme_dialog);
        LayoutInflater inflater = LayoutInflater.from(act);
        View view = inflater.inflate(R.layout.psdk_confirm_dialog_pwd, null);

        TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
        TextView tv_btn1 = (TextView) view.findViewById(R.id.tv_btn1);
        TextView tv_btn2 = (TextView) view.findViewById(R.id.tv_btn2);
        TextView tv_btn3 = (TextView) view.findViewById(R.id.tv_btn3);

        // The title argument is the only body text and is shown in tv_text; empty input falls back
        // to the generic failure string.
        String text = title;
        if (PassportUtils.isEmpty(text)) {
            text = act.getString(R.string.psdk_member_sign_in_failed);
        }
        tv_text.setText(text);
        tv_btn1.setText(msg1);
        tv_btn2.setText(msg2);
        tv_btn3.setText(msg3);
        tv_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the three buttons follows the same order: dismiss first, then the
                // optional listener with the clicked View.
                dialog.dismiss();
                if (msg1Lsn != null) {
                    msg1Lsn.onClick(view);
                }
            }
        });

        tv_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (msg2Lsn != null) {
                    msg2Lsn.onClick(view);
                }
            }
        });

        tv_btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (msg3Lsn != null) {
                    msg3Lsn.onClick(view);
                }
            }
        });

        dialog.setTitle(null);
        // setCancelable is left unchanged here, so unlike the insecure dialog the back key can
        // still close this one by the Dialog default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();

        // 显示弹窗时发送Pingback
        PingbackLogger.sendShow("psprt_pop");
    }

    /**
     * 显示验证码确认对话框
     *
     * @param act            激活窗口
     * @param title          标题
     * @param msg1           msg1
     * @param msg1Lsn        msg1点击监听器
     * @param msg2           msg2
     * @param msg2Lsn        msg2点击监听器
     * @param msg3           msg3
     * @param msg3Lsn        msg3点击监听器
     * @param isShowV3Layout 是否显示第三个按钮及其分隔线
     * @param msg4           msg4
     * @param msg4Lsn        msg4点击监听器
     */
    public static void showVerificationDialog(final Activity act, String title, String msg1, final View.OnClickListener msg1Lsn, String msg2, final View.OnClickListener msg2Lsn, String msg3, final View.OnClickListener msg3Lsn, boolean isShowV3Layout, String msg4, final View.OnClickListener msg4Lsn) {

        // 初始化Dialog
        final Dialog dialog = new Dialog(act, R.style.psdk_Theme_dialog);
        LayoutInflater inflater = LayoutInflater.from(act);
        View view = inflater.inflate(R.layout.psdk_confirm_dialog_verification, null);

        TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
        TextView tv_btn1 = (TextView) view.findViewById(R.id.tv_btn1);
        TextView tv_btn2 = (TextView) view.findViewById(R.id.tv_btn2);
        TextView tv_btn3 = (TextView) view.findViewById(R.id.tv_btn3);
        TextView tv_btn4 = (TextView) view.findViewById(R.id.tv_btn4);
        // The third divider is looked up only so it can be hidden together with the third button.
        View v_divider = view.findViewById(R.id.v_divider3);

        String text = title;
        if (PassportUtils.isEmpty(text)) {
            text = act.getString(R.string.psdk_member_sign_in_failed);
        }
        tv_text.setText(text);
        tv_btn1.setText(msg1);
        tv_btn2.setText(msg2);
        tv_btn3.setText(msg3);
        tv_btn4.setText(msg4);
        tv_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Buttons one to three each send a fixed click pingback after dismissing and
                // before the caller's listener; button four sends none.
                PingbackLogger.sendClick("bind_account", "new_account");
                if (msg1Lsn != null) {
                    msg1Lsn.onClick(view);
                }
            }
        });

        tv_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                PingbackLogger.sendClick("login_account", "new_account");
                if (msg2Lsn != null) {
                    msg2Lsn.onClick(view);
                }
            }
        });

        tv_btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                PingbackLogger.sendClick("register_account", "new_account");
                if (msg3Lsn != null) {
                    msg3Lsn.onClick(view);
                }
            }
        });

        // When false, button three and its divider are both GONE. Its listener stays attached but
        // cannot be reached.
        if (!isShowV3Layout) {
            v_divider.setVisibility(View.GONE);
            tv_btn3.setVisibility(View.GONE);
        }
        tv_btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (msg4Lsn != null) {
                    msg4Lsn.onClick(view);
                }
            }
        });

        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        // The show pingback uses "new_account" rather than the "psprt_pop" used by the other
        // dialogs.
        dialog.show();

        // 显示弹窗时发送Pingback
        PingbackLogger.sendShow("new_account");
    }

    /**
     * 显示带有可选项是否显示按钮的弹窗
     *
     * @param act                  激活窗口
     * @param title                标题
     * @param message              弹窗信息
     * @param button2Text          确认按钮文本
     * @param closeButtonText      取消按钮文本
     * @param closeButtonClickLsn  取消按钮点击监听器
     * @param isShowCloseButton 是否显示取消按钮
     */
    public static Dialog createDialogWithOptionalButton(Activity act, String title, String message, String button2Text, String closeButtonText, final View.OnClickListener closeButtonClickLsn, boolean isShowCloseButton) {
        CustomDialogBuilder mCustomDialogBuilder = new CustomDialogBuilder(act);
        // Button two only dismisses; no caller callback is attached to it.
        mCustomDialogBuilder.setTitle(title).setMessage(message).setButtonTwo(button2Text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // When isShowCloseButton is false, closeButtonText and closeButtonClickLsn are ignored and
        // only button two is shown.
        if (isShowCloseButton) {
            mCustomDialogBuilder.setButtonOne(closeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The close listener is called after dismiss with a null View, as in
                    // createDialogWithTitle.
                    if (closeButtonClickLsn != null)
                        closeButtonClickLsn.onClick(null);
                }
            }).setButtonOneBold(true);
        }
        applyDialogConfig(mCustomDialogBuilder);
        Dialog dialog = mCustomDialogBuilder.show();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
