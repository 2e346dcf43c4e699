package facade;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.external.http.ICallback;

import app.protocol.LoginErrorMapper;

import net.rentarex.RequestCallback;

import passport4.SimpleCallback;

/**
 * The passport checks before an SMS login sends its code: whether the phone number has an
 * account (a new number first accepts the register protocol), and whether this environment may
 * log in by SMS.
 */
public class LoginFacade {

    /** The callback gets whether an account exists for the number; a failure the server's message. */
    public static void checkSmsLogin(String areaCode, String phoneNumber, final RequestCallback<Boolean> callback) {
        PassportApi.checkAccount(areaCode, phoneNumber, new ICallback<Boolean>() {
            @Override
            public void onSuccess(Boolean exists) {
                if (callback != null) {
                    callback.onSuccess(exists);
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onFailed(error);
                }
            }
        });
    }

    /** Checks the environment of the SMS login of the number; a pass lets the code be sent. */
    public static void verifySms(String areaCode, String phoneNumber, final SimpleCallback callback, String token) {
        // the SMS type of the SMS login page (page type 4)
        PassportApi.checkEnvironment(null, phoneNumber, areaCode, LoginErrorMapper.mapErrorCode(4), new ICallback<CheckEnvResult>() {
            @Override
            public void onSuccess(CheckEnvResult result) {
                if (callback == null) {
                    return;
                }
                if ("A00000".equals(result.getCode())) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }
}
