package account;

public class UserInfoKit {
}
