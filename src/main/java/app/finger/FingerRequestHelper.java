/*
 * Asks the login module to run action 45057 for the given user and hands the result to the
 * callback.
 */
package app.finger;

import org.velreren.video.module.icommunication.Callback;

import api.PassportSdk;

public class FingerRequestHelper {
    public static void requestFidoInfo(String user, final Callback<String> callback) {
        PassportSdk.client().loginModule().invokeAction(user, false, 45057, callback);
    }
}
