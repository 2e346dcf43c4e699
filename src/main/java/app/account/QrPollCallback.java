package app.account;

import android.content.Context;
import android.view.View;

import com.iqiyi.passportsdk.login.LoginManager;
import net.rentarex.RequestCallback;
import passport.settings.PingbackLogger;

import org.velreren.android.corejar.debug.DebugLog;

import app.dialog2.ToastHelper;
import passport4.NetworkCallback;

/**
 * Decides whether polling continues. Only non-cancel failure codes post the next poll. Success
 * stops polling, cancellation hands over to a fresh code, and a network error ends the chain until
 * the next reload.
 * For a QrLoginPage's task (task.page set) it answers as a RequestCallback instead: every failure
 * polls again with the same token.
 */
class QrPollCallback implements NetworkCallback<String>, RequestCallback<String> {
    final QrPollTask task;

    QrPollCallback(QrPollTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String authcookie) {
        if (task.page != null) {
            // 轮询成功时取消自动刷新和定时轮询任务
            task.page.cancelScheduledTasks();
            // Tasks are cancelled before the isAdded check so a detached page stops polling; the login
            // itself runs only while attached.
            if (!task.page.isAdded()) {
                return;
            }
            task.page.loginByToken(authcookie);
            return;
        }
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
    public void onFailed(Object error) {
        if (!task.page.isAdded()) {
            return;
        }
        if (error instanceof String && "P01006".equals(error)) {
            // 已扫码，显示扫码成功界面
            task.page.scanLayout.setVisibility(View.INVISIBLE);
            task.page.scanSuccessLayout.setVisibility(View.VISIBLE);
            task.page.scanSuccess = true;
            if (task.page.reportScanSuccess) {
                task.page.reportScanSuccess = false;
                PingbackLogger.sendBlock(task.page.getRpage());
            }
            LoginManager.getInstance().setQrScanned(true);
        }
        // Every failure, P01006 included, polls again with the same token; the loop ends on
        // success, cancelScheduledTasks or a null handler.
        task.page.scheduleQrPoll(task.token);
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
