package passport4;

public class AccountApi {
    private static final AccountApi INSTANCE = new AccountApi();

    public static AccountApi getInstance() {
        return INSTANCE;
    }

    public static AccountApi get() {
        return INSTANCE;
    }
}
