/*
 * One eagerly created instance is reached through getInstance, and the constructor is private so
 * no other copy can exist. onMobileVerify fills only the displayed-number slot of the private
 * verifyPhone. onNormalVerify instead fills the new-number and area-code slots.
 */
package org.velreren.android.video.ui.account.verification;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;

public class PsdkPhoneVerifyManager {
    /**
     * Built during class initialization, so getInstance never returns null and needs no locking.
     */
    private static final PsdkPhoneVerifyManager ourInstance = new PsdkPhoneVerifyManager();
    private static final String TAG = "PsdkPhoneVerifyManager---->";

    public static PsdkPhoneVerifyManager getInstance() {
        return ourInstance;
    }

    private PsdkPhoneVerifyManager() {
    }

    /**
     * @param activity
     * @param orginalTextNum
     */
    public void onMobileVerify(AccountBaseActivity activity, String orginalTextNum) {
        verifyPhone(activity, orginalTextNum, "", "");
    }

    public void onNormalVerify(AccountBaseActivity activity, String areaCode, String phoneNumber) {
        verifyPhone(activity, "", phoneNumber, areaCode);
    }

    private void verifyPhone(final AccountBaseActivity activity, String tvPhoneNum, final String newPhone, final String areaCode) {
    }

    private void handleVerifyPhone(final AccountBaseActivity activity, VerifyPhoneResult result) {
        // The first three clauses are implied by the last two, so the whole test holds exactly
        // when newUser is 1 and toBind is 1.
        if ((result.newUser != 0 || result.toBind != 1) && (result.newUser != 0 || result.toBind != 0)
                && (result.newUser != 1 || result.toBind != 0) && result.newUser == 1 && result.toBind == 1) {
            PL.isLogin();
        }
    }
}
