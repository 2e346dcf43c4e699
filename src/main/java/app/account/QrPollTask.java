package app.account;

import com.iqiyi.passportsdk.PassportAccountManager;

/**
 *  QrPollTask used for polling the scanned state of an qr code.
 */
class QrPollTask implements Runnable {

    /**
     * One delayed poll for a single token, posted on pollHandler, reporting into QrPollCallback.
     */
    final LoginByPhoneFragment outer;
    /** Set instead of outer for one poll request of a QrLoginPage; its callback posts a new task with the same token. */
    final QrLoginPage page;
    final String token;

    QrPollTask(LoginByPhoneFragment outer, String token) {
        this.outer = outer;
        this.page = null;
        this.token = token;
    }

    QrPollTask(QrLoginPage p, String tk) {
        outer = null;
        page = p;
        token = tk;
    }

    @Override
    public void run() {
        QrPollCallback netCallback = new QrPollCallback(this);
        if (page != null) {
            PassportAccountManager.checkQrLoginState(token, netCallback);
            return;
        }
        outer.checkQrToken(token, netCallback);
    }
}
