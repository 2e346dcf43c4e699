package app.session;

/**
 * Told when LoginState's user id is updated.
 */
public interface LoginStateListener {
    void onUserIdChanged();
}
