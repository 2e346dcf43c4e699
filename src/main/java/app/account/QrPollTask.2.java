package app.account;

import com.iqiyi.passportsdk.PassportAccountManager;

/**
 * One poll request for a fixed token; its callback posts a new task with the same token.
 */
class QrPollTask implements Runnable {
    final QrLoginPage page;
    final String token;

    QrPollTask(QrLoginPage p, String tk) {
        page = p;
        token = tk;
    }

    @Override
    public void run() {
        PassportAccountManager.checkQrLoginState(token, new QrPollCallback(this));
    }
}
