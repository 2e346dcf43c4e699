package app.account;

import android.content.Context;

import org.velreren.android.corejar.debug.DebugLog;

import app.dialog2.ToastHelper;
import passport4.NetworkCallback;

/**
 * Decides whether polling continues. Only non-cancel failure codes post the next poll. Success
 * stops polling, cancellation hands over to a fresh code, and a network error ends the chain until
 * the next reload.
 */
class QrPollCallback implements NetworkCallback<String> {
    final QrPollTask task;

    QrPollCallback(QrPollTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String authcookie) {
        DebugLog.i("LoginByPhoneUI", "isQrTokenLogin onSuccess");
        // Stopped before the attached check, so a success never leaves a poll queued.
        task.outer.stopPolling();

        if (task.outer.isAdded() && !task.outer.activity.isDestroyed() && !task.outer.activity.isFinishing()) {
            task.outer.loginWithAuthCookie(authcookie);
        }
    }

    @Override
    public void onFailed(String code, String msg) {
        if (!task.outer.isAdded() || task.outer.activity.isDestroyed() || task.outer.activity.isFinishing()) {
            return;
        }

        DebugLog.i("LoginByPhoneUI", "isQrTokenLogin onFailed: " + msg + "  code: " + code);
        boolean scanCancelled = false;
        if ("P01006".equals(code)) {// the qr code has been scanned.
            task.outer.onQrScanned();
        }
        else if ("P01007".equals(code)) {  // the qr code has been cancelled for scanning.
            task.outer.onQrScanCancelled();
            scanCancelled = true;
        }
        if (!scanCancelled) {
            task.outer.schedulePoll(task.token);
        }
    }

    @Override
    public void onNetworkError(Throwable t) {
        if (!task.outer.isAdded() || task.outer.activity.isDestroyed()
                || task.outer.activity.isFinishing()) {
            return;
        }
        ErrorToaster.showMessage(task.outer.activity, "网络错误，请检查网络后重试！");
    }

    static class ErrorToaster {
        static void showMessage(Context context, String message) {
            ToastHelper.showTextToast(context, message);
        }
    }

}
