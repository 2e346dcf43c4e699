/*
 * Wires the app into the passport SDK. The static init installs a PassportInit as the holder's
 * initializer, then posts PassportLazyInitializer.lazyInit as a job at Integer.MAX_VALUE priority.
 * realInit builds a PassportConfig from the Gphone adapter classes, covering context getter, HTTP
 * proxy, user cache, client, base core and UI config. It then hands that config, with the context
 * and process name, to the passport module in a PassportExBean with action 313.
 */
package com.velreren.video.passport;

import android.content.Context;
import androidx.annotation.Keep;

import com.iqiyi.passportsdk.PassportInitializer;
import com.iqiyi.passportsdk.PassportInitializerHolder;
import com.iqiyi.passportsdk.PassportLazyInitializer;
import com.iqiyi.passportsdk.external.PassportConfig;
import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 提供 passport 内部使用参数
 */
@Keep
public class PassportInit extends PassportInitializer {

    /**
     * No-argument form takes the global application context and leaves processName unset.
     */
    public PassportInit() {
        super();
        context = QyContext.sAppContext;
    }

    public PassportInit(Context context, String processName) {
        super();
        this.context = context;
        this.processName = processName;
    }

    public static void init(Context context) {
        // Passes a null process name.
        init(context, null);
    }

    public static void init(Context context, String processName) {
        // The holder is assigned before the lazy-init job is posted, so the instance exists by the
        // time the job runs.
        PassportInitializerHolder.initializer = new PassportInit(context, processName);
        JobManagerUtils.postPriority(new Runnable() {
            @Override
            public void run() {
                PassportLazyInitializer.lazyInit();
            }
        }, Integer.MAX_VALUE, "PassportInit");
    }

    @Override
    public void realInit() {
        // The user cache is built with this initializer's context, so realInit expects context to
        // be set by one of the constructors.
        PassportConfig passportConfig = new PassportConfig.Builder()
                .setGetter(new GphoneContext())
                .setHttpProxy(new GphoneHttpProxy())
                .setCache(new GphoneUserCache(context))
                .setClient(new GphoneClient())
                .setBaseCore(new GphoneBaseCore())
                .setUIConfig(new GphoneUIConfig())
                .build();

        PassportExBean passportExBean = PassportExBean.obtain(313);
        passportExBean.context = context;
        // The process name travels in the bean's plug field and may be null.
        passportExBean.plug = processName;
        passportExBean.passportConfig = passportConfig;
        ModuleManager.getInstance().getPassportModule().sendDataToModule(passportExBean);
    }
}
