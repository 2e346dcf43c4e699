/*
 * Forwards a finished retry round to the callback held by the VerifyFlowListener that started it.
 */
package passport.login;

class VerifyRetryCallback implements VerifyCallback {
    final VerifyFlowListener listener;

    VerifyRetryCallback(VerifyFlowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVerified() {
        listener.verifyFlow.runCallback(listener.callback);
    }
}
