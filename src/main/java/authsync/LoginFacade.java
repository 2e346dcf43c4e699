package authsync;

public class LoginFacade {
}
