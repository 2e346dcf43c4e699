package app.account;

import android.view.View;

import com.iqiyi.passportsdk.login.LoginManager;
import net.rentarex.RequestCallback;
import passport.settings.PingbackLogger;

class QrPollCallback implements RequestCallback<String> {
    final QrPollTask task;

    QrPollCallback(QrPollTask t) {
        task = t;
    }

    @Override
    public void onSuccess(String token) {
        // 轮询成功时取消自动刷新和定时轮询任务
        task.page.cancelScheduledTasks();
        // Tasks are cancelled before the isAdded check so a detached page stops polling; the login
        // itself runs only while attached.
        if (!task.page.isAdded()) {
            return;
        }
        task.page.loginByToken(token);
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
}
