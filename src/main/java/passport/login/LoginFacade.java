package passport.login;

public class LoginFacade {
}
