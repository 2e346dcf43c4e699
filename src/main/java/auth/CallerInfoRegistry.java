package auth;

public class CallerInfoRegistry {
}
