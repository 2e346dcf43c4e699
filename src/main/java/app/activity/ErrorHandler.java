package app.activity;

import android.app.Activity;
import android.content.DialogInterface;

import login.LoginListener;
import ui.dialog.DialogHelper;

/**
 * Handles the login error codes that need more than a toast: the server message is shown in a
 * dialog, and when it closes the listener resets the login form.
 */
public class ErrorHandler {
    // Codes handled here: the account must be verified again before it can sign in.
    private static final String[] HANDLED_CODES = {"P00950"};

    private final Activity activity;

    public ErrorHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean handleError(String code, String msg) {
        return handleError(code, msg, null);
    }

    /**
     * True when the code was handled here; the caller then shows nothing itself.
     */
    public boolean handleError(String code, String msg, final LoginListener listener) {
        if (!isHandled(code) || activity == null || activity.isFinishing()) {
            return false;
        }
        DialogHelper.showInfoDialog(activity, msg, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
        return true;
    }

    private static boolean isHandled(String code) {
        for (String handled : HANDLED_CODES) {
            if (handled.equals(code)) {
                return true;
            }
        }
        return false;
    }
}
