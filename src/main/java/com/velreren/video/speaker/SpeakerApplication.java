/*
 * Application entry point for the app's processes. attachBaseContext starts a timer, begins
 * loading preference files on three background threads, loads build config and publishes this
 * Application into many static holders. onCreate then works only in the main process: it
 * configures screen-size adaptation, runs init phases chosen by the launch intent, and registers
 * lifecycle and configuration callbacks. If there is no network at startup it queues re-init jobs,
 * and the foreground listener runs them later once a connection exists. The class also serves as
 * the router's HomeNavigator, delegating to ActGlobalController and InitHelper.
 */
package com.velreren.video.speaker;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.iqiyi.cable.Cable;
import com.iqiyi.passportsdk.model.PassportContextHolder;
import com.velreren.video.qysplashscreen.ad.AdsClientWrapper;
import com.velreren.video.speaker.galroto.GalroToGlobal;
import com.velreren.video.speaker.init.InitHelper;
import com.velreren.video.speaker.init.QyXlogInitTask;
import com.velreren.video.speaker.init.ThemeImpl;
import com.velreren.video.speaker.util.java.util.StartUtil;

import appinfo.AppVersion;
import base.BaseApplicationHolder;
import boot.ContextInstaller;
import app.childmode.ChildModeController;
import app.collection4.CollectionFacade;
import util.flag.FlagStore;
import global.GlobalContext;
import adn.AdnInitializer;
import io.ScreenUtils2;
import app.log4.SpeakerLog;
import network2.NetworkTypeUtils;
import passport.module.PassportModuleHelper;
import app.browser.RouterUtils;
import player.module.HomeNavigator;
import player.module.SpeakerAppInfo;
import player.module.TimerUtil2;
import sdkinfo.AppContextHolder;
import app.storage.KvStore;
import app.theme3.ThemeUtils;

import java.util.ArrayList;
import java.util.Iterator;

import me.jessyan.autosize.AutoSizeConfig;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.annotation.router.Router;
import org.velreren.basecore.utils.ConfigurationHelper;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.monitor.AppStatusMonitor;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.speaker.util.ActivityUtils;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.video.initlogin.ReInitJobQueue;
import org.velreren.video.util.oaid.OaidManager2;

@Router({"QYPassportLoginUI", "Passport", "VipMarket", "CartoonVideo", "CartoonPlayer", "player"})
public class SpeakerApplication extends Application implements HomeNavigator {
    public static final String KEY_BACKGROUND_DURATION = "key_background_duration";
    public static final int LIMIT_SIZE_INTERVAL = 20;
    private static final String TAG = "SpeakerApplication";
    // Rescales GalroToGlobal on any configuration change, such as rotation or resize; onCreate
    // registers it only in the main process.
    ComponentCallbacks mConfigChangeCallback = new ComponentCallbacks() {

        @Override
        public void onConfigurationChanged(Configuration configuration) {
            GalroToGlobal.INSTANCE.configChangeWAndH();
        }

        @Override
        public void onLowMemory() {
        }
    };

    // The listener lives for the whole process; it is added once, from onCreate, and only in the
    // main process.
    private void addProcessLifecycleObserver() {
        AppStatusMonitor.getInstance().addListener(new AppStatusMonitor.AppStatusListener() {

            @Override // org.velreren.context.monitor.AppStatusMonitor.AppStatusListener
            public void onEnterBackground(String reason) {
                DebugLog.i(SpeakerApplication.TAG, "onEnterBackground === s: " + reason + "  s1: ");
            }

            @Override // org.velreren.context.monitor.AppStatusMonitor.AppStatusListener
            public void onEnterForeground(String reason, String activityName) {
                DebugLog.i(SpeakerApplication.TAG, "onEnterForeground === s: " + reason + "  s1: " + activityName);
                // Both checks must pass: jobs queued while offline stay queued through any
                // foreground entries until the network is connected.
                if (NetworkTypeUtils.isConnected(QyContext.getAppContext()) && ReInitJobQueue.hasPendingJobs()) {
                    DebugLog.i(SpeakerApplication.TAG, "Has reInit jobs need to be execute!");
                    ReInitJobQueue.executeJobs();
                }
                // Collections are refreshed on every foreground entry, but only for users whose
                // adult verification passes; the null argument is passed straight to
                // fetchCollections.
                if (PassportModuleHelper.isAdultVerified()) {
                    CollectionFacade.fetchCollections(null);
                }
            }
        });
    }

    // Assigns this Application to the static context holders of many modules so their code can
    // reach a Context without one being passed in. The block at the end runs only in the main
    // process, so other processes never set those holders or initialise KvStore and SpeakerLog.
    private void bindContext() {
        ActGlobalController.getInstance().init(this);
        GlobalContext.application = this;
        BaseApplicationHolder.application = this;
        QyContext.bindContext(this);
        Cable.init(this, null);
        AppContextHolder.setContext(this);
        PassportContextHolder.application = this;
        // attachBaseContext calls BuildConfigUtils.loadBuildConfig just before bindContext, so the
        // channel key is read after that load.
        AppConstants.param_mkey_phone = BuildConfigUtils.getChannelKey();
        QyContextUtils.setChannelType(QyContextUtils.ChannelType.GPAD);
        // setApp runs here, before isMainProcess is queried below and again in onCreate.
        InitHelper.getInstance().setApp(this);
        AdsClientWrapper.initContext(this);
        AppVersion.versionName = "13.10.0";
        AdnInitializer.appContext = this;
        OaidManager2.enableFetch = true;
        RouterUtils.setNavigator(this);
        if (InitHelper.getInstance().isMainProcess()) {
            SpeakerAppInfo.appContext = this;
            PlayerGlobalStatus.playerGlobalContext = this;
            FlagStore.setValue(1);
            KvStore.init(this);
            SpeakerLog.instance.init(this);
        }
    }

    // Starts three unjoined threads that open named preference files for their side effect; every
    // return value is discarded and attachBaseContext continues at once, so nothing here waits for
    // the files to load.
    private void initSP(final Application application) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                ConfigurationHelper.getInstance(application, "default_sharePreference");
            }
        }, "spinit1").start();
        new Thread(new Runnable() {

            @Override
            public void run() {
                DebugLog.setIsDebug(false);
                DebugLog.i(SpeakerApplication.TAG, "init sp");
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add("iqid_v2");
                arrayList.add("base_core_file");
                arrayList.add("qiyi_common_sp");
                arrayList.add("low_end_device_sharePreference");
                arrayList.add("qy_private_policy");
                arrayList.add("bi4sdk");
                arrayList.add("app_use_time_sp");
                arrayList.add("base_core_file_multiprocess");
                arrayList.add("com.iqiyi.passportsdk.SharedPreferences");
                arrayList.add("com.iqiyi.passportsdk.SharedPreferences1103097928");
                arrayList.add("SESSION_USE_TIME_SP");
                arrayList.add("apm_policy");
                arrayList.add("font");
                arrayList.add("launch_sharePreference");
                arrayList.add("qy_media_player_sp");
                arrayList.add("song_download");
                arrayList.add("KEY_AD_TIMES");
                arrayList.add("online_default_sp");
                arrayList.add("ConfigMisc");
                // Each name is opened in turn on this one thread, in list order; a slow file
                // delays the ones after it but not the other two threads.
                Iterator<String> it = arrayList.iterator();
                while (it.hasNext()) {
                    ConfigurationHelper.getInstance(application, it.next());
                }
            }
        }, "spinit2").start();
        new Thread(new Runnable() {

            @Override
            public void run() {
                ConfigurationHelper.getInstance(QyContext.getAppContext(), "favor_config_info");
                application.getSharedPreferences("cupid_private", Context.MODE_PRIVATE);
            }
        }, "cupidSP").start();
    }

    @Override
    public boolean backToHome() {
        // Returns whatever ActGlobalController reports; the router relies on this result when it
        // asks to go home.
        return ActGlobalController.getInstance().backToHome();
    }

    // Both init entry points always return true, whatever InitHelper does.
    @Override
    public boolean initHome() {
        InitHelper.getInstance().initFromHome();
        return true;
    }

    @Override
    public boolean initPlayer() {
        InitHelper.getInstance().initFromPlayer();
        return true;
    }

    @Override // android.app.Application
    protected void attachBaseContext(Context context) {
        TimerUtil2 timerUtil2 = TimerUtil2.instance;
        timerUtil2.setSavedTime(System.currentTimeMillis());
        timerUtil2.logLap("SpeakerApplication onBaseContextAttached");
        if (ActivityUtils.isMainProcess(context)) {
            timerUtil2.startTracing("app", "youhua");
        }
        super.attachBaseContext(context);
        ContextInstaller.install(context);
        initSP(this);
        BuildConfigUtils.loadBuildConfig();
        bindContext();
        QyXlogInitTask.registerTask(this);
        timerUtil2.logLap("SpeakerApplication onBaseContextAttached finish");
    }

    @Override
    public void onCreate() {
        TimerUtil2 timerUtil2 = TimerUtil2.instance;
        timerUtil2.logLap("SpeakerApplication onCreate");
        super.onCreate();
        if (InitHelper.getInstance().isMainProcess()) {
            // The design canvas is 1024 by 600 dp and scaling is based on width. The factory
            // always reports the larger screen side as the width and the smaller as the height, so
            // layouts scale as landscape in either orientation; for example, a device reporting
            // 1200 by 1920 is treated as 1920 wide and 1200 high.
            AutoSizeConfig.getInstance().setDesignWidthInDp(1024).setDesignHeightInDp(600).setLog(true).setBaseOnWidth(true).setUseDeviceSize(true).setExcludeFontScale(true).setScreenSizeFactory(new AutoSizeConfig.IScreenSizeFactory() {

                @Override // me.jessyan.autosize.AutoSizeConfig.IScreenSizeFactory
                public int screenHeight(int i) {
                    return Math.min(ScreenUtils2.getScreenWidth(QyContext.getAppContext()), ScreenUtils2.getScreenHeight(QyContext.getAppContext()));
                }

                @Override // me.jessyan.autosize.AutoSizeConfig.IScreenSizeFactory
                public int screenWidth(int i) {
                    return Math.max(ScreenUtils2.getScreenWidth(QyContext.getAppContext()), ScreenUtils2.getScreenHeight(QyContext.getAppContext()));
                }
            }).init(this);
            InitHelper.getInstance().initCommonCreate();
            Intent find = StartUtil.find();
            // With no intent or no component, className is the empty string, which contains
            // neither keyword and so leads to the final branch.
            String className = (find == null || find.getComponent() == null) ? "" : find.getComponent().getClassName();
            // Child mode runs both phases whatever the launch target. Otherwise a class name
            // containing "Welcome" gets only the home phase, one containing "Player" gets only the
            // player phase, and any other runs both. "Welcome" is tested first, so a name
            // containing both words gets only the home phase.
            if (ChildModeController.isChildModeEnabled()) {
                InitHelper.getInstance().initHomeCreate();
                InitHelper.getInstance().initPlayerCreate();
            } else if (className.contains("Welcome")) {
                InitHelper.getInstance().initHomeCreate();
            } else if (className.contains("Player")) {
                InitHelper.getInstance().initPlayerCreate();
            } else {
                InitHelper.getInstance().initHomeCreate();
                InitHelper.getInstance().initPlayerCreate();
            }
            InitHelper.getInstance().initCommonCreateFinal();
            ActGlobalController.getInstance().registerActivityLifecycle(this);
            // Registering the callback here, after the init phases, means configuration changes
            // are handled only in the main process.
            registerComponentCallbacks(this.mConfigChangeCallback);
            AppStatusMonitor.getInstance().registerApplication(this);
            addProcessLifecycleObserver();
            // When there is no network at startup, five jobs are queued here; the foreground
            // listener added just above runs them once the network is connected.
            if (!NetworkTypeUtils.isConnected(QyContext.getAppContext())) {
                ReInitJobQueue.queueInitInfoJob();
                ReInitJobQueue.queueCommonSwitchJob();
                ReInitJobQueue.queueRenewAuthCookieJob();
                ReInitJobQueue.queueFingerPrintJob();
                ReInitJobQueue.queueVideoCodecJob();
            }
            ThemeUtils.init(new ThemeImpl());
            timerUtil2.logLap("SpeakerApplication onCreate end");
        }
    }
}
