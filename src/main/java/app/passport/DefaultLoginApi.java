/*
 * Fallback answers for PassportHost.LoginApi calls, where every method ignores its host argument.
 * The three info methods each build a fresh theme object (night, dark, plain), and the boolean
 * checks all return false. The login, register, restore and type setters do nothing. Only
 * notifyFailure acts, by failing its callback.
 */
package app.passport;

import android.app.Activity;
import android.os.Bundle;

import app.theme.DarkTheme;
import app.theme.NightTheme;
import app.theme.ThemeColors;

import org.velreren.video.module.icommunication.Callback;

public final class DefaultLoginApi {

    public static ThemeColors createSessionInfo(PassportHost.LoginApi host) {
        return new NightTheme();
    }

    public static ThemeColors createAccountInfo(PassportHost.LoginApi host) {
        return new DarkTheme();
    }

    public static ThemeColors createDefaultInfo(PassportHost.LoginApi host) {
        return new ThemeColors();
    }

    public static boolean isDefaultEnabled(PassportHost.LoginApi host) {
        return false;
    }

    public static void startDefaultLogin(PassportHost.LoginApi host, Activity activity, String from, String er) {

    }

    public static void startDefaultRegister(PassportHost.LoginApi host, Activity activity, String from, String er) {

    }

    public static void notifyFailure(PassportHost.LoginApi host, String method, Bundle bundle, Callback callback) {
        if (null != callback) {
            // The literal "default" is the failure reason the caller receives; a null callback is
            // skipped.
            callback.onFail("default");
        }
    }

    public static void restoreDefaultState(PassportHost.LoginApi host, Bundle savedInstanceState) {

    }

    public static boolean isDefaultLoggedIn(PassportHost.LoginApi host) {
        return false;
    }

    public static void setDefaultLoginType(PassportHost.LoginApi host, int type) {

    }

    public static boolean isDefaultVerified(PassportHost.LoginApi host) {
        return false;
    }
}
