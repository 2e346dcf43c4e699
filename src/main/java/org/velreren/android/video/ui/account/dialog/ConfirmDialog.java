package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.PassportLog;

import org.velreren.android.video.ui.account.R;

/**
 * The passport's message and choice dialogs. Each button runs its listener with the button as
 * the view, then closes the dialog; a dialog is not shown for a finishing activity.
 */
public class ConfirmDialog {
    private static final String TAG = "ConfirmDialog";

    /** A message with an OK button; listener hears when it closes. */
    public static AlertDialog show(Activity activity, String msg, DialogInterface.OnDismissListener listener) {
        return showWithTitle(activity, null, msg, listener);
    }

    /** A server message with an OK button; code is the server's code of the page rpage. */
    public static AlertDialog show(Activity activity, String msg, String code, String rpage) {
        return show(activity, msg, code, rpage, null);
    }

    public static AlertDialog show(Activity activity, String msg, String code, String rpage, DialogInterface.OnDismissListener listener) {
        PassportLog.d(TAG, "page %s, code %s", rpage, code);
        return showWithTitle(activity, null, TextUtils.isEmpty(msg) ? activity.getString(R.string.psdk_btn_OK) : msg, listener);
    }

    /** A message with one button. */
    public static AlertDialog show(Activity activity, String msg, String text1, View.OnClickListener listener1) {
        return build(activity, null, msg, true, text1, listener1, null, null, null, null, null);
    }

    /** A title, a message and two buttons. */
    public static AlertDialog show(Activity activity, String title, String msg, String text1, View.OnClickListener listener1,
                                   String text2, View.OnClickListener listener2) {
        return build(activity, title, msg, true, text1, listener1, text2, listener2, null, null, null);
    }

    /** A message with two buttons. */
    public static AlertDialog show(Activity activity, String msg, String text1, View.OnClickListener listener1,
                                   String text2, View.OnClickListener listener2) {
        return build(activity, null, msg, true, text1, listener1, text2, listener2, null, null, null);
    }

    public static AlertDialog showWithTitle(Activity activity, String title, String msg, DialogInterface.OnDismissListener listener) {
        return build(activity, title, msg, true, activity.getString(R.string.psdk_btn_OK), null, null, null, null, null, listener);
    }

    public static AlertDialog showKnow(Activity activity, String msg, DialogInterface.OnDismissListener listener) {
        return build(activity, null, msg, true, activity.getString(R.string.psdk_iknown), null, null, null, null, null, listener);
    }

    /** The server switched the function off: its message, closed with OK. */
    public static AlertDialog showWhenRemoteSwiterOff(Activity activity, String msg, DialogInterface.OnDismissListener listener) {
        return build(activity, null, msg, false, activity.getString(R.string.psdk_btn_OK), null, null, null, null, null, listener);
    }

    /** The account is protected against logins from new devices. */
    public static AlertDialog showLoginProtectTipsDialog(Activity activity, String msg, String rpage) {
        PassportLog.d(TAG, "login protect on page %s", rpage);
        return build(activity, null, msg, false, activity.getString(R.string.psdk_iknown), null, null, null, null, null, null);
    }

    /** The register protocol, to read before a new account is made. */
    public static AlertDialog showRegisterProtocolDialog(Activity activity) {
        return showRegisterProtocolDialog(activity, null, null);
    }

    /** The register protocol; ok runs when the user accepts it. */
    public static AlertDialog showRegisterProtocolDialog(Activity activity, View.OnClickListener ok) {
        return showRegisterProtocolDialog(activity, null, ok);
    }

    /** The register protocol with a refuse (cancel) and an accept (ok) button. */
    public static AlertDialog showRegisterProtocolDialog(Activity activity, View.OnClickListener cancel, View.OnClickListener ok) {
        AlertDialog dialog = build(activity, null, activity.getString(R.string.psdk_default_protocol), false,
                activity.getString(R.string.psdk_btn_OK), ok, activity.getString(R.string.psdk_btn_cancel), cancel, null, null, null);
        if (dialog != null) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setText(Html.fromHtml(activity.getString(R.string.psdk_default_protocol)));
                message.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        return dialog;
    }

    /** Offers to set up the fingerprint login. */
    public static AlertDialog showFingerRegisterGuideDialog(Activity activity, View.OnClickListener ok, View.OnClickListener cancel) {
        return build(activity, null, activity.getString(R.string.psdk_login_by_finger), true,
                activity.getString(R.string.psdk_btn_OK), ok, activity.getString(R.string.psdk_btn_cancel), cancel, null, null, null);
    }

    /**
     * The three ways on with a verified phone of another account; the third is left out when
     * hideThird.
     */
    public static AlertDialog showVerificationChoice(Activity activity, String msg, String text1, View.OnClickListener listener1,
                                                     String text2, View.OnClickListener listener2, String text3,
                                                     View.OnClickListener listener3, boolean hideThird, String cancelText,
                                                     View.OnClickListener cancel) {
        return build(activity, null, msg, false, text1, listener1, text2, listener2,
                hideThird ? cancelText : text3, hideThird ? cancel : listener3, null);
    }

    /** Asks to verify the phone first; ok runs when the user agrees. */
    public static AlertDialog showdialogWhenVerifyPhone(Activity activity, String title, String msg, String cancelText,
                                                        String okText, View.OnClickListener ok, boolean cancelable) {
        return build(activity, title, msg, cancelable, okText, ok, cancelText, null, null, null, null);
    }

    /** The password is not safe and must be changed (ok), or the page is left (cancel). */
    public static AlertDialog showInsecure(Activity activity, String title, String msg, String okText, View.OnClickListener ok,
                                           String cancelText, View.OnClickListener cancel) {
        return build(activity, title, msg, false, okText, ok, cancelText, cancel, null, null, null);
    }

    /** The password was wrong: offers to log in another way, to retrieve the password, or to cancel. */
    public static AlertDialog showRetrievePasswordDialog(Activity activity, String msg, String text1, View.OnClickListener listener1,
                                                         String text2, View.OnClickListener listener2,
                                                         String cancelText, View.OnClickListener cancel) {
        return build(activity, null, msg, true, text1, listener1, text2, listener2, cancelText, cancel, null);
    }

    /** A title and two choices. */
    public static AlertDialog showChoice(Activity activity, String title, String text1, View.OnClickListener listener1,
                                         String text2, View.OnClickListener listener2) {
        return build(activity, title, null, true, text1, listener1, text2, listener2, null, null, null);
    }

    /** A message that the back key does not close. */
    public static AlertDialog showConsumeBackKey(Activity activity, String msg, String okText, View.OnClickListener ok) {
        return build(activity, null, msg, false, okText, ok, null, null, null, null, null);
    }

    private static AlertDialog build(Activity activity, String title, String msg, boolean cancelable,
                                     String text1, final View.OnClickListener listener1,
                                     String text2, final View.OnClickListener listener2,
                                     String text3, final View.OnClickListener listener3,
                                     DialogInterface.OnDismissListener dismissListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        if (text1 != null) {
            builder.setPositiveButton(text1, null);
        }
        if (text2 != null) {
            builder.setNegativeButton(text2, null);
        }
        if (text3 != null) {
            builder.setNeutralButton(text3, null);
        }
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnShowListener(shown -> {
            bind(dialog, AlertDialog.BUTTON_POSITIVE, listener1);
            bind(dialog, AlertDialog.BUTTON_NEGATIVE, listener2);
            bind(dialog, AlertDialog.BUTTON_NEUTRAL, listener3);
        });
        dialog.show();
        return dialog;
    }

    private static void bind(final AlertDialog dialog, int which, final View.OnClickListener listener) {
        View button = dialog.getButton(which);
        if (button != null) {
            button.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            });
        }
    }
}
