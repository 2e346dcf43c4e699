package app.account;

/**
 *  QrPollTask used for polling the scanned state of an qr code.
 */
class QrPollTask implements Runnable {

    /**
     * One delayed poll for a single token, posted on pollHandler, reporting into QrPollCallback.
     */
    final LoginByPhoneFragment outer;
    final String token;

    QrPollTask(LoginByPhoneFragment outer, String token) {
        this.outer = outer;
        this.token = token;
    }

    @Override
    public void run() {
        QrPollCallback netCallback = new QrPollCallback(this);
        outer.checkQrToken(token, netCallback);
    }
}
