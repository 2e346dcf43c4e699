package passport.login;

/**
 * Told when the verification it waits for is done.
 */
public interface VerifyCallback {
    void onVerified();
}
