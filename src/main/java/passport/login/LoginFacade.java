package passport.login;

import com.iqiyi.passportsdk.bean.SportMergeBean;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;

import login.LoginSession;
import passport4.SimpleCallback;

/** The login that merges a sports account with the phone the user verified. */
public class LoginFacade {

    /** Logs in with the pending sports merge (LoginSession.getSportMerge) and its sms code. */
    public static void mergeLogin(final SimpleCallback callback) {
        SportMergeBean bean = LoginSession.getInstance().getSportMerge();
        String phone = bean != null ? bean.userEnterPhoneNum : null;
        String areaCode = bean != null ? bean.userEnterAreaCode : null;
        String authCode = bean != null ? bean.authCode : null;
        String serviceId = bean != null ? String.valueOf(bean.serviceId) : null;
        RegisterManager.send("reglogin/sports_token_login.action", true, new RequestCallback() {
            @Override
            public void onSuccess() {
                LoginSession.getInstance().setSportMerge(null);
                callback.onSuccess();
            }

            @Override
            public void onFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }
        }, "merge_confirm_token", LoginManager.getInstance().getLoginToken(), "serviceId", serviceId,
                "authCode", authCode, "cellphoneNumber", phone, "area_code", areaCode);
    }
}
