package passport.login;

public interface AccountCheckCallback {
}
