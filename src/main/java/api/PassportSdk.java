package api;

import android.content.Context;

import org.velreren.net.Request;
import org.velreren.video.module.icommunication.Callback;

import app.passport.ClientInfo;

/**
 * The passport as the fingerprint login sees it: the login state and client info of the passport
 * (passport.api.PassportSdk), and its client, whose login module is the fingerprint login plugin.
 * That plugin is not part of this app, so fingerprint login is never supported here.
 */
public class PassportSdk {
    private static final Client CLIENT = new Client();

    public static Context getContext() {
        return passport.api.PassportSdk.getAppContext();
    }

    public static boolean isLogin() {
        return passport.api.PassportSdk.isLoggedIn();
    }

    public static ClientInfo getClientInfo() {
        return passport.api.PassportSdk.getAuthApi();
    }

    public static Client client() {
        return CLIENT;
    }

    public static class Client {
        private final LoginModule loginModule = new LoginModule();

        public LoginModule loginModule() {
            return loginModule;
        }

        /** Sends a pingback: a GET of the given URL, whose answer is not read. */
        public void sendPingback(String url) {
            if (url == null || url.isEmpty()) {
                return;
            }
            new Request.Builder<String>()
                    .url(url)
                    .method(Request.Method.GET)
                    .disableAutoAddParams()
                    .build(String.class)
                    .sendRequest(null);
        }
    }

    /** The login plugin's entry points; without the plugin every action fails. */
    public static class LoginModule {

        public boolean isFingerLoginSupported() {
            return false;
        }

        public boolean isLoginPluginInstalled() {
            return false;
        }

        public void invokeAction(String user, boolean silent, int action, Callback<String> callback) {
            if (callback != null) {
                callback.onFail("login plugin not installed");
            }
        }
    }
}
