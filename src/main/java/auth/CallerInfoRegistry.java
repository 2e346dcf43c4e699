package auth;

/** The registry of the apps allowed to log in with this app's account (authapp.CallerInfoRegistry). */
public class CallerInfoRegistry extends authapp.CallerInfoRegistry {
}
