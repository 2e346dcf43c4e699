// Stand-in for the plug-in host's account-state relay (tells loaded plug-ins of login, logout and user-info changes): no plug-in is loaded here, so there is nobody to tell.
package pluginhost;

public final class AccountStateNotifier {
    private static final AccountStateNotifier INSTANCE = new AccountStateNotifier();

    private AccountStateNotifier() {
    }

    public static AccountStateNotifier getInstance() {
        return INSTANCE;
    }

    public void onLogin() {
    }

    public void onLogout() {
    }

    public void onUserInfoChange() {
    }
}
