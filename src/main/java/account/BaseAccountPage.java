package account;

import org.velreren.android.video.ui.account.base.A_BaseUIPage;

/**
 * A login page of the account activity (A_BaseUIPage): dismissLoading2 ends the page's loading
 * state, onLoginSuccess is told when the user logged in.
 */
public abstract class BaseAccountPage extends A_BaseUIPage {

    public void dismissLoading2() {
        dismissLoading();
    }

    public void onLoginSuccess() {
    }
}
