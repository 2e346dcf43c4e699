package account;

public class AccountState {
}
