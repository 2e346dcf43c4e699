/*
 * Rewrites a web view URL by asking the passport module (action 128, URL in the bundle under
 * "url") and returns whatever string the module gives back.
 */
package com.velreren.video.passport;

import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class TauthcookieUrlInterceptor implements WebViewCallBack.IUrlInterceptor {

    @Override
    public String intercept(String url) {
        ICommunication passport = ModuleManager.getInstance().getPassportModule();
        PassportExBean passportExBean = PassportExBean.obtain(128);
        passportExBean.bundle = new Bundle();
        passportExBean.bundle.putString("url", url);
        // The cast expects the module to return a String or null for this action.
        return (String) passport.getDataFromModule(passportExBean);
    }

}
