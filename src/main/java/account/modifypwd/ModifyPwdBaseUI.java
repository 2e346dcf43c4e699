package account.modifypwd;

import org.velreren.android.video.ui.account.modifypwd.AbsModifyPwdUI;

/**
 * The base of the password pages of the account flow: the password page base (AbsModifyPwdUI)
 * with its checks and strength bars, under the names these pages call.
 */
public abstract class ModifyPwdBaseUI extends AbsModifyPwdUI {

    /** The error message for an unacceptable password, or null. */
    protected String checkPassword(String password) {
        return checkPasswdValid(password);
    }

    protected void updateStrengthView(int strength) {
        setPwdStrength(strength);
    }

    /** Called once the page's views are set up. */
    protected void loadData() {
        onUICreated();
    }
}
