/*
 * Singleton AccountFlow that forwards every call to the implementation held in the public static
 * delegate field, so callers can use getInstance() whether or not an implementation has been
 * installed. When delegate is null, boolean queries return false and void calls do nothing, so the
 * absent case behaves like a disabled flow. The field is read on each call, so assigning a new
 * implementation affects later calls on the same instance without recreating it.
 */
package login.ui;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import net.rentarex.RequestCallback;

import passport4.ExtendedCallback;
import passport4.SimpleCallback;

public class AccountFlowDelegate implements AccountFlow {
    /**
     * Whatever code assigns this controls all behaviour of the singleton, and null means no flow
     * is installed.
     */
    public static AccountFlow delegate;

    /**
     * Returns the one instance that InstanceHolder builds the first time this is called.
     */
    public static AccountFlowDelegate getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public boolean isEnabled() {
        // A null delegate reports false, so LiteLoginActions treats the flow as disabled and takes
        // its own branches, for example toasting in handleLoginResult instead of handing the login
        // over.
        return delegate != null ? delegate.isEnabled() : false;
    }

    @Override
    public boolean isSupported() {
        return delegate != null ? delegate.isSupported() : false;
    }

    @Override
    public void openPage(PUIPageActivity activity, SimpleCallback callback, String id, String title, int type) {
        if (delegate != null) {
            delegate.openPage(activity, callback, id, title, type);
        }
    }

    @Override
    public void onPhoneResult(String phone, SimpleCallback callback) {
        if (delegate != null) {
            delegate.onPhoneResult(phone, callback);
        }
    }

    @Override
    public void onVerify(PUIPageActivity activity, String id, String title) {
        if (delegate != null) {
            delegate.onVerify(activity, id, title);
        }
    }

    @Override
    public void onLoginSuccess(LiteAccountActivity activity) {
        if (delegate != null) {
            delegate.onLoginSuccess(activity);
        }
    }


    @Override
    public void openLoginPage(PUIPageActivity activity, SimpleCallback callback, String id, String title, int type) {
        if (delegate != null) {
            delegate.openLoginPage(activity, callback, id, title, type);
        }
    }

    @Override
    public void setSkipAuth(boolean skip) {
        if (delegate != null) {
            delegate.setSkipAuth(skip);
        }
    }

    @Override
    public boolean handleResult(PBActivity activity, int requestCode, String result) {
        // False when no delegate is installed, which lets LiteLoginActions.onActivityResult run
        // its own confirmation for request 30003.
        return delegate != null ? delegate.handleResult(activity, requestCode, result) : false;
    }

    @Override
    public void onAccountAction(AccountBaseActivity activity, String tag, String phone) {
        if (delegate != null) {
            delegate.onAccountAction(activity, tag, phone);
        }
    }

    @Override
    public boolean isPrimaryDevice() {
        // Reports false when no delegate is installed, like the other boolean queries.
        return delegate != null ? delegate.isPrimaryDevice() : false;
    }

    @Override
    public void onRegister(boolean password, String phone, String code, String token, ExtendedCallback callback) {
        if (delegate != null) {
            delegate.onRegister(password, phone, code, token, callback);
        }
    }

    @Override
    public void sendSmsCode(int type, String phone, String code, String token, RequestCallback<Void> callback) {
        if (delegate != null) {
            delegate.sendSmsCode(type, phone, code, token, callback);
        }
    }

    @Override
    public void bindPhone(String phone, String code, String token, RequestCallback<Void> callback) {
        if (delegate != null) {
            delegate.bindPhone(phone, code, token, callback);
        }
    }

    @Override
    public void showLoginDialog(LiteAccountActivity activity) {
        if (delegate != null) {
            delegate.showLoginDialog(activity);
        }
    }

    /**
     * Private so that only InstanceHolder creates the instance.
     */
    private AccountFlowDelegate() {
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so builds INSTANCE, on the first
     * getInstance() call rather than when AccountFlowDelegate itself loads, and class
     * initialisation runs only once.
     */
    private static class InstanceHolder {
        private static AccountFlowDelegate INSTANCE = new AccountFlowDelegate();
    }
}
