package passport.login;

/** The result of the account check of a verified phone (a LoginCallback). */
public interface AccountCheckCallback extends LoginCallback {
}
