package passport.login;

public interface LoginFlowCallback {
}
