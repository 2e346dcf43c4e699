package authsync;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.register.RegisterManager;

/** Tells the passport server that the user authorized (status 1) the app of agentType. */
public class LoginFacade {

    public static void reportAuthStatus(String uid, String agentType, int status) {
        PassportApi.send(PassportApi.post("sso/update_otp_app.action", "authcookie", PassportUtil.getAuthcookie(),
                "uid", uid, "target", agentType, "status", String.valueOf(status))
                .callback(new RegisterManager.VerifyCallback(null)));
    }
}
