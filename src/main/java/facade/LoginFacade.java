// Stand-in for the sign-in server's SMS-login check: signs nobody in, every check fails.
package facade;

import net.rentarex.RequestCallback;

import passport4.SimpleCallback;

/**
 * Asks the sign-in server whether a phone number may log in by SMS from this device. There is no
 * sign-in server here, so the check fails and no code is sent.
 */
public class LoginFacade {

    public static void checkSmsLogin(String areaCode, String phoneNumber, RequestCallback<Boolean> callback) {
        if (callback != null) {
            callback.onFailed("sign-in service not available");
        }
    }

    /** Sends the login code to the phone once the check passed; it fails here too. */
    public static void verifySms(String areaCode, String phoneNumber, SimpleCallback callback, String token) {
        if (callback != null) {
            callback.onFailed("", "sign-in service not available");
        }
    }
}
