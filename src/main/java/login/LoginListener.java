package login;

public interface LoginListener {
}
