package login;

public class LoginFacade {
}
