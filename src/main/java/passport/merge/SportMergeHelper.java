/*
 * Completes an account merge after a login screen returns: it copies the returned auth code,
 * service id and phone details into the session's pending merge data, then starts the merge while
 * a loading bar shows. The activity closes on success and stays open with a dialog or toast on
 * failure.
 */
package passport.merge;

import ui.dialog.DialogHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.passportsdk.bean.SportMergeBean;

import passport.settings.Logger2;
import passport.settings.PassportUtils;

import passport.res.StringRes;

import login.LoginSession;

import passport.login.LoginFacade;

import org.velreren.android.video.ui.account.base.PBActivity;

import app.dialog2.ToastHelper;

import passport4.SimpleCallback;

public class SportMergeHelper {
    private static class ErrorNotifier {
        static void showError(Context context, int stringResId) {
            ToastHelper.showResToast(context, stringResId);
        }
    }

    public static void handleLoginResult(final PBActivity activity, int resultCode, Intent data) {

        // A cancelled or failed result leaves the session data untouched and starts no merge.
        if (resultCode != Activity.RESULT_OK) {
            Logger2.log("PsdkSportMergeHelper: ", "result code is not ok ,so return");
            return;
        }

        String authCode = PassportUtils.getStringExtra(data, "authCode");
        // Passes 1 as the default when reading the service id.
        int serviceId = PassportUtils.getIntExtra(data, "serviceId", 1);
        String phoneNumber = PassportUtils.getStringExtra(data, "phoneNumber");
        String areaCode = PassportUtils.getStringExtra(data, "areaCode");

        Logger2.log("PsdkSportMergeHelper: ", "parseTokenAndMergeLogin phoneNum is : " + phoneNumber + " areaCode is : " + areaCode);

        SportMergeBean sportMergeBean = LoginSession.getInstance().getSportMerge();

        if (sportMergeBean != null) {
            sportMergeBean.authCode = authCode;
            sportMergeBean.serviceId = serviceId;
            // Auth code and service id are always overwritten, while phone number and area code
            // only fill values the user has not already entered.
            if (PassportUtils.isEmpty(sportMergeBean.userEnterPhoneNum)) {
                sportMergeBean.userEnterPhoneNum = phoneNumber;
            }
            if (PassportUtils.isEmpty(sportMergeBean.userEnterAreaCode)) {
                sportMergeBean.userEnterAreaCode = areaCode;
            }
        }

        activity.showLoginLoadingBar(null);

        // Each callback dismisses the loading bar first; a failure shows the server's message in a
        // dialog and a network error shows a toast.
        LoginFacade.mergeLogin(new SimpleCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                activity.finish();
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                DialogHelper.showInfoDialog(activity, msg, null);
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                ErrorNotifier.showError(activity, StringRes.networkError);
            }
        });
    }
}
