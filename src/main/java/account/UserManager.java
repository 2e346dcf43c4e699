package account;

public class UserManager {
}
