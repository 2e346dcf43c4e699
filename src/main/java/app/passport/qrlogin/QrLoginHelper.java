/*
 * Runs a QR-code login against the passport service. fetchQrLoginUrl asks for a QR token and hands
 * back a JSON string holding a login URL and the token. The login entry points then poll that
 * token's state on the main handler, one check per delay, until it succeeds, hits a terminal error
 * or network error, or is cancelled. On success, polling stops and the token is verified through
 * ApiClient before the caller's callback receives it. The static retryHandler is the shared on/off
 * switch: it is set when a login starts, and stopLoginRetry nulls it and removes queued retries,
 * so scheduleRetry then posts nothing. Page values taken from a Bundle live in LoginSession and
 * are cleared on cancel.
 */
package app.passport.qrlogin;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.iqiyi.passportsdk.PassportAccountManager;
import com.iqiyi.passportsdk.utils.JsonUtils;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

import passport.api.PassportSdk;
import passport.settings.PassportUtils;
import net.rentarex.RequestCallback;
import login.ApiClient;
import login.LoginSession;
import passport4.NetworkCallback;
import passport4.SimpleCallback;

/**
 * Passport QR login helper
 */
public class QrLoginHelper {
    /**
     * Non-null only while polling is active; scheduleRetry posts nothing when it is null, which is
     * how stopLoginRetry ends the loop.
     */
    private static Handler retryHandler;

    /**
     * Token attached to every posted retry so that only the retries are removed.
     */
    private static final Object RETRY_TOKEN = new Object();

    /**
     * Runs one poll of the token's login state and decides from the result whether to verify,
     * stop, or post the next poll after delayMs.
     */
    private static void loginWithRetry(final String authCookie, final long delayMs, final NetworkCallback<String> callback) {
        PassportAccountManager.checkQrTokenLogin(authCookie, new NetworkCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Stops before verifying so no queued poll runs during verification; false keeps
                // the page values in LoginSession.
                stopLoginRetry(false);
                verifyLoginToken(result, callback);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // P01006 is reported but is not in the terminal list below, so it also reaches the
                // else branch and polling goes on; the callback can see it once per poll.
                if ("P01006".equals(errorCode) && callback != null) {
                    callback.onFailed(errorCode, errorMessage);
                }
                // These four codes end the login: cancelLogin removes pending retries and clears
                // page values before the caller is told.
                if ("P00100".equals(errorCode) || "A00102".equals(errorCode)
                        || "P01005".equals(errorCode) || "P01007".equals(errorCode)) {
                    cancelLogin();
                    if (callback != null) {
                        callback.onFailed(errorCode, errorMessage);
                    }
                } else {
                    // Every other code, P01006 included, schedules the next poll with the same
                    // delay and callback.
                    scheduleRetry(authCookie, delayMs, callback);
                }
            }

            @Override
            public void onNetworkError(Throwable error) {
                // A network error ends polling the same way as a terminal code.
                cancelLogin();
                if (callback != null) {
                    callback.onNetworkError(error);
                }
            }
        });
    }

    /**
     * Resets the three LoginSession values set by loginWithPageParams; false leaves them
     * untouched.
     */
    private static void clearPageParams(boolean shouldClear) {
        if (!shouldClear) {
            return;
        }
        LoginSession.getInstance().setAuthKey("");
        LoginSession.getInstance().setAuthSecret("");
        LoginSession.getInstance().setAuthToken("");
    }

    /**
     * With a null callback it returns without requesting a token. On success the result looks like
     * {"url": "...token_login.action?agenttype=<agent type>&Code_type=0&token=abc", "token":
     * "abc"} for token "abc".
     */
    public static void fetchQrLoginUrl(final Callback<String> callback) {
        if (callback == null) {
            return;
        }
        PassportAccountManager.requestQrToken("0", "", "", new RequestCallback<String>() {
            @Override
            public void onSuccess(String authCookie) {
                // An empty token is reported as a fixed server-error message instead of building a
                // URL.
                if (PassportUtils.isEmpty(authCookie)) {
                    callback.onFail("服务器异常");
                    return;
                }
                StringBuilder urlBuilder = new StringBuilder("https://account.portal.example/apis/qrcode/token_login.action");
                urlBuilder.append("?agenttype=").append(PassportSdk.getAuthApi().getAgentType());
                urlBuilder.append("&Code_type=0");
                urlBuilder.append("&token=").append(authCookie);

                JSONObject result = new JSONObject();
                JsonUtils.put(result, "url", urlBuilder);
                JsonUtils.put(result, "token", authCookie);
                callback.onSuccess(result.toString());
            }

            @Override
            public void onFailed(Object error) {
                // String errors are forwarded as they are; any other error object becomes a fixed
                // network-error message.
                if (error instanceof String) {
                    callback.onFail(error);
                } else {
                    callback.onFail("网络异常");
                }
            }
        });
    }

    /**
     * Posts the next poll delayMs after now on the uptime clock, tagged with RETRY_TOKEN so it can
     * be removed; with delayMs 2000 the next check runs two seconds after this failure.
     */
    private static void scheduleRetry(final String authCookie, final long delayMs, final NetworkCallback<String> callback) {
        if (retryHandler != null) {
            retryHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    loginWithRetry(authCookie, delayMs, callback);
                }
            }, RETRY_TOKEN, SystemClock.uptimeMillis() + delayMs);
        }
    }

    /**
     * On success the caller gets the token that was verified, not any value from the verify call;
     * a network error is passed on with a null Throwable.
     */
    private static void verifyLoginToken(final String token, final NetworkCallback<String> callback) {
        ApiClient.getInstance().verifyToken(token, new SimpleCallback() {
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailed(errorCode, errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError(null);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }
        });
    }

    /**
     * Points polling at the app's main handler and runs the first check at once; delayMs is only
     * the wait between a failed check and the next.
     */
    public static void loginWithTimeout(String authCookie, long delayMs, NetworkCallback<String> callback) {
        retryHandler = PassportUtils.mainHandler;
        loginWithRetry(authCookie, delayMs, callback);
    }

    /**
     * Polls every 2000 ms.
     */
    public static void login(String authCookie, NetworkCallback<String> callback) {
        loginWithTimeout(authCookie, 2000L, callback);
    }

    /**
     * Copies the "rpage", "block" and "rseat" Bundle values into LoginSession's key, secret and
     * token before polling; empty or missing values leave the stored ones as they were.
     */
    public static void loginWithPageParams(String authCookie, NetworkCallback<String> callback, Bundle params) {
        if (params != null) {
            String authKey = PassportUtils.getBundleString(params, "rpage");
            if (!PassportUtils.isEmpty(authKey)) {
                LoginSession.getInstance().setAuthKey(authKey);
            }
            String authSecret = PassportUtils.getBundleString(params, "block");
            if (!PassportUtils.isEmpty(authSecret)) {
                LoginSession.getInstance().setAuthSecret(authSecret);
            }
            String authToken = PassportUtils.getBundleString(params, "rseat");
            if (!PassportUtils.isEmpty(authToken)) {
                LoginSession.getInstance().setAuthToken(authToken);
            }
        }
        loginWithTimeout(authCookie, 2000L, callback);
    }

    public static void cancelLogin() {
        stopLoginRetry(true);
    }

    /**
     * Nulling the handler also stops a poll already in flight from rescheduling, because its
     * failure path reaches scheduleRetry with no handler.
     */
    public static void stopLoginRetry(boolean clearAuthParams) {
        if (retryHandler != null) {
            // Only the pending retries posted with RETRY_TOKEN are removed from the shared main
            // handler.
            retryHandler.removeCallbacksAndMessages(RETRY_TOKEN);
            retryHandler = null;
        }
        clearPageParams(clearAuthParams);
    }
}
