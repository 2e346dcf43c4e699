/*
 * Sends the user's real-name verification state as v_state, 1 when verified and 0 otherwise, in a
 * USER_INFO payload through PingbackCollector. Any Throwable, including a checked JSONException
 * from put, is rethrown unchanged without being declared.
 */
package vipstate;

import android.util.Log;

import app.version.CommandType;

import app.stats2.PingbackCollector;

import org.json.JSONObject;

import passport.module.PassportModuleHelper;

public final class VipStateController {
    public static final VipStateController INSTANCE = new VipStateController();

    private VipStateController() {
    }

    public static final void sendVipState() {
        try {
            int i = PassportModuleHelper.isRealNameVerified() ? 1 : 0;
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("v_state", i);
            Log.i("TMallVipController", "v_state = " + jSONObject.opt("v_state"));
            PingbackCollector.INSTANCE.sendPayload(CommandType.USER_INFO, jSONObject);
        } catch (Throwable thrown) {
            // sneakyThrow throws by itself, so this throw only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
