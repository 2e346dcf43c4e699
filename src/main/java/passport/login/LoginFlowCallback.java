package passport.login;

/** The result of the account check that starts an account login (a LoginCallback). */
public interface LoginFlowCallback extends LoginCallback {
}
