package login;

/** Told when an error of the login asks the page to start over (clear its inputs). */
public interface LoginListener {
    void onReset();
}
