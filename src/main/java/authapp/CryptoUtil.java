package authapp;

public class CryptoUtil {
}
