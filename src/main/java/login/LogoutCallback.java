package login;

/**
 * Told when a logout has put the logged-out user in place.
 */
public interface LogoutCallback {
    void onLogout();
}
