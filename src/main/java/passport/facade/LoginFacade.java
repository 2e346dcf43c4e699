package passport.facade;

public class LoginFacade {
}
