/*
 * Rewrites a web view URL by asking the passport module. The original URL goes into a new Bundle
 * under "url" on a PassportExBean with request code 128, and the module's String reply, null
 * included, is returned as the result.
 */
package com.iqiyi.passportclient.passport;

import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class TauthcookieUrlInterceptor implements WebViewCallBack.IUrlInterceptor{
    @Override
    public String intercept(String originUrl) {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        PassportExBean exBean = PassportExBean.obtain(128);
        exBean.bundle = new Bundle();
        exBean.bundle.putString("url",originUrl);
        return (String) passportModule.getDataFromModule(exBean);
    }
}
