/*
 * Implements PassportHost by mapping its flags to LanguageMode checks, handing out the single
 * PassportActivityHelper and PluginLoginBridge created in the constructor, and opening web pages
 * through WebViewLauncher. init reads an "action" from the bundle to pick the page. attachActivity
 * builds such a bundle for the help page and passes it to the account API.
 */
package passport.host;

import android.app.Activity;
import android.os.Bundle;

import app.passport.PassportHost;
import org.velreren.android.pingback.Pingback;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.speaker.activity.WebViewLauncher;
import passport.api.PassportSdk;

public class PassportHostImpl implements PassportHost {

    private final PassportActivityHelper activityHelper;
    private final PluginLoginBridge pluginBridge;

    public PassportHostImpl() {
        activityHelper = new PassportActivityHelper();
        pluginBridge = new PluginLoginBridge();
    }

    @Override
    public boolean isEnabled() {
        return LanguageMode.isMainlandMode();
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void init(Bundle bundle) {
        if (bundle != null) {
            String action = bundle.getString("action", "");
            // Only "transition" and "webview" act. A missing action defaults to the empty string
            // and, like any other value, opens nothing.
            switch (action) {
                case "transition":
                    openWebView(null, "http://m.iqiyi.com/m5/security/transition.html?isHideNav=1&f=VERIFYID", false);
                    break;
                case "webview":
                    openWebView(bundle.getString("title"),
                                bundle.getString("url"),
                                true);
                    break;
            }
        }
    }

    @Override
    public boolean isReady() {
        return LanguageMode.isTaiwanMode();
    }

    @Override
    public PassportHost.LoginApi getLoginApi() {
        return pluginBridge;
    }

    @Override
    public PassportHost.ActivityCallbacks getActivityCallbacks() {
        return activityHelper;
    }

    @Override
    public void setSource(String source) {
        // The source string is used as the pingback URL and sent immediately.
        Pingback.instantPingback()
                .initUrl(source)
                .send();
    }

    @Override
    public void attachActivity(Activity activity) {
        String url;
        // isReady() is the Taiwan-mode check, so that mode gets the tw help entry and every other
        // mode gets the default one.
        if (isReady()) {
            url = "https://help.iqiyi.com/m/?entry=tw-passport";
        } else {
            url = "https://help.iqiyi.com/m/?entry=passport";
        }

        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        bundle.putString("title", null);
        bundle.putString("url", url);
        PassportSdk.getAccountApi()
                .init(bundle);
    }

    private void openWebView(String title, String url, boolean titleVisibility) {
        // The page is opened from the application context, not from an activity.
        WebViewLauncher.openSpeakerWebView(QyContext.getAppContext(), url, title);
    }

}
