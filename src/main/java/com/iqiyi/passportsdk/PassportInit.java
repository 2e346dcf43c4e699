/*
 * Bootstraps the passport module. init builds an instance, publishes it in
 * PassportInitializerHolder and queues PassportLazyInitializer.lazyInit. realInit assembles a
 * PassportConfig from the host providers. It then sends that config, the context, the process name
 * and a callback to the passport module in a PassportExBean. The context and processName fields it
 * fills are inherited from PassportInitializer.
 */
package com.iqiyi.passportsdk;

import android.content.Context;

import androidx.annotation.Keep;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.psdk.base.db.PBUserTable;
import com.iqiyi.psdk.base.db.UserInfoCache;

import app.passport.PassportConfig;

import passport.host.AppInfoProvider;
import passport.host.DefaultPassportConfig;
import passport.host.HttpRequestProxy;
import host.PassportCallback;
import passport.host.PassportHostImpl;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

@Keep
public class PassportInit extends PassportInitializer {
    public static void init(Context appContext) {
        // Passes a null process name, which realInit later forwards as the bean's plug value.
        init(appContext, null);
    }

    public static void initDB(Context context) {
        // Constructing the table is the only effect; the instance is not kept.
        new PBUserTable(context);
    }

    @Override
    public void realInit() {
        PassportConfig config = new PassportConfig.PassportConfigBuilder()
                .setClientInfo(new AppInfoProvider())
                .setSdkConfig(new HttpRequestProxy())
                .setUserInfoProvider(new UserInfoCache())
                .setPassportHost(new PassportHostImpl())
                .setFeatureFlags(new DefaultPassportConfig())
                .build();
        PassportExBean passportExBean = PassportExBean.obtain(313);
        passportExBean.context = context;
        // Holds null when the instance came from init(Context) or the no-argument constructor.
        passportExBean.plug = processName;
        passportExBean.passportConfig = config;
        passportExBean.passportCallback = new PassportCallback();
        // The bean reaches the module only through this call, so every field must be set before
        // it.
        ModuleManager.getInstance().getPassportModule().sendDataToModule(passportExBean);
    }

    public static void init(Context appContext, String processName) {
        // Publishes the instance and posts the lazy init, which runs realInit once.
        PassportInit passportInit = new PassportInit(appContext, processName);

        PassportInitializerHolder.initializer = passportInit;
        // Queued with the highest int priority under the tag "PassportInit"; init returns before
        // realInit has run.
        JobManagerUtils.postPriority(PassportLazyInitializer::lazyInit, Integer.MAX_VALUE, "PassportInit");
    }

    public PassportInit(Context appContext, String processName) {
        context = appContext;
        this.processName = processName;
    }

    /**
     * Leaves processName unset and takes the context from QyContext.
     */
    public PassportInit() {
        context = QyContext.getAppContext();
    }
}
