// The host app as the passport SDK sees it (IClient), written from its callers: its third-party sign-in services (GphoneSdkLogin) and its page listener (GphoneListener).
package com.velreren.video.passport;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.external.IClient;

import org.velreren.context.mode.LanguageMode;

/**
 * The app's client of the passport pages. The app has no online service, billboard or share
 * pages, so those calls do nothing.
 */
public class GphoneClient implements IClient {
    private final GphoneSdkLogin sdkLogin = new GphoneSdkLogin();
    private final GphoneListener listener = new GphoneListener();

    @Override
    public ISdkLogin sdkLogin() {
        return sdkLogin;
    }

    @Override
    public IListener listener() {
        return listener;
    }

    @Override
    public boolean isTaiwanMode() {
        return LanguageMode.isTaiwanMode();
    }

    @Override
    public boolean isMainlandIP() {
        return !LanguageMode.isTaiwanMode();
    }

    @Override
    public void clientAction(Bundle bundle) {
    }

    @Override
    public void startOnlineServiceActivity(Context context) {
    }

    @Override
    public void showBillboard(Activity activity) {
    }

    @Override
    public void showTipsDialog(Activity activity, String msg, int type) {
    }

    @Override
    public void handleWeixinShareReq(Activity activity, String messageExt) {
    }

    @Override
    public void handleWeixinShareResp(int errCode) {
    }

    @Override
    public void pingback(String url) {
    }
}
