package authapp;

public class CallerInfoRegistry {
}
