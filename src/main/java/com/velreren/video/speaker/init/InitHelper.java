/*
 * Runs the app's startup in stages through one shared instance. setApp must come first, because
 * nearly every step reads the stored Application. initCommonCreate then runs the core setup in a
 * fixed order: job queue, debug flags, databases, networking, image loader and module registry.
 * initCommonCreateFinal wires the voice and directive hooks and posts a delayed job for login,
 * coupons, history sync and initNecessaryForCommonAsync. initFromHome and initHomeCreate start the
 * player and ad work later. The fields isHomeInit, isCommonAsyncInited and isPlayerSyncInited each
 * make one stage run at most once.
 */
package com.velreren.video.speaker.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duershow.SystemPropertyUtils;
import com.baidu.duershow.zentafen.ZentaFenSdk;
import com.baidu.duershow.zentafen.manager.delegate.IDuerOSCallRequest;
import com.baidu.duershow.zentafen.manager.delegate.IVodBotClientContextDelegate;
import com.baidu.duershow.zentafen.model.entity.UserEntity;
import com.baidu.duershow.zentafen.model.payload.ZentaFenCallPayload;
import com.baidu.duershow.zentafen.utils.JsonUtil;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.video.qyplayersdk.coupons.CouponsUtils;
import com.norvabex.ads.AdsClient;
import com.norvabex.cupid.constant.Client;
import com.norvabex.cupid.constant.CupidClientType;
import com.velreren.video.child.SpeakerChildConfig;
import com.velreren.video.child.SpeakerChildMgr;
import com.velreren.video.qysplashscreen.ad.AdsClientWrapper;
import com.velreren.video.speaker.ActGlobalController;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.card.CardInitTask;
import com.velreren.video.speaker.galroto.GalroToGlobal;
import com.velreren.video.speaker.module.PayModuleDelegate;
import com.velreren.video.speaker.search.history.HistorySearchKeyManager;
import com.velreren.video.speaker.search.model.local.dababase.LocalSearchRecordOperator;
import com.velreren.video.speaker.splash.guide.GuideController;
import com.velreren.video.speaker.util.ApiGrayUtils;
import com.velreren.video.speaker.util.QyStatisticsUtils;
import com.velreren.video.speaker.voice.VoiceReceiverDispather;
import com.velreren.video.speaker.voice.netparsing.NetParsRequest;

import passport.module.PassportModuleHelper;
import app.speaker.analytics.PingbackInitializer;
import appconfig.AppConfigManager;
import appconfig.ClientInfo;
import app.lookup.AppContext;
import passport.host.PassportBootstrap;
import app.callback3.StringResultCallback;
import app.childmode.ChildModeController;
import app.communication.ClientCommunication;
import codec.CodecPreloader;
import app.collection4.CollectionController;
import app.collection4.CollectionModule;
import app.throttle.CouponsManager;
import crash.XCrashManager;
import crashconfig.XCrashConfig;
import crashconfig.XCrashConfigBuilder;
import danmaku.DanmakuFontLoader;
import database.DatabaseHelper;
import dependent.DependentManager;
import directive.VideoBotDirectiveListener;
import branoren.BranoRenTips;
import mymain.cache.ErrorInfoStore;
import feedback.FeedbackModule;
import app.image2.ImageLoaderFactory;
import io.DensityUtils;
import license.popup.LicenseManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.browser.RouterUtils;
import message.dispatch.MessageDispatchCommunication;
import app.net2.RequestExecutor;
import org.velreren.baseline.adapter.QYNetworkOperator;
import network.NetworkManager;
import app.ott.OttLoginController;
import passport.api.PassportSdk;
import app.pingback2.PingbackParamProvider;
import app.pingback2.PlayerPingbackController;
import app.speaker.playback.PlayerLauncher;
import player.module.AppPreferences;
import player.BaseViewHolder;
import player.module.DlanModeSender;
import player.module.PlayerModule;
import player.module.SpeakerLog;
import player.module.SpeakerServiceInitializer;
import player.module.TimerUtil2;
import sx.AppInitConfig;
import app.playrecord.HistoryController;
import app.playrecord.PlayRecordModule;
import plugin.invoke.PluginLogAdapter;
import app.taldazo.TaldazoHelper;
import voice.ui.DeviceInfoProvider;
import voice.ui.VoiceUiController;
import app.session.LoginState;
import share.ShareController;
import app.imagefx.VoiceSkinManager;
import app.splashscreen.SplashScreenManager;
import playerdata.PingbackParams;
import app.stats2.PingbackCollector;
import app.config.switches.DlnaSwitchUtil;
import app.config.switches.SwitchHelper;
import theme.ThemeManager;
import app.deadline.AutoTips;
import app.garlero.GarleRoController;
import utils.BiLogger;
import vipstate.VipStateController;
import app.voice.IntentHandler;
import app.voice.VoiceServiceManager;
import web.share.WebDependentDelegate;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.basecore.db.EndFakeTable;
import org.velreren.basecore.taskmanager.TaskManager;
import org.velreren.context.utils.CommonParamsBuilder;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.net.NetDebugConfig;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.ContextInfoProvider;
import org.velreren.speaker.util.FirstLaunchUtils;
import org.velreren.speaker.util.NewDeviceChecker;
import org.velreren.speaker.util.SpeakerConfigUtils;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.speaker.util.VersionUtils;
import org.velreren.video.initlogin.AppLaunchPingback;
import org.velreren.video.initlogin.InitLogin;
import org.velreren.video.module.ModuleRegistrar;
import org.velreren.video.module.collection.exbean.CollectionExBean;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.playrecord.exbean.PlayRecordExBean;

import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.ui.account.DuerosAuthUtil;
import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.io.multiprocess.ConsistencyDataOperator;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ConfigurationHelper;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.teldetix.video.facede.QYAppFacede;
import org.greenrobot.eventbus.EventMetroManager;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

import tv.pps.bi.task.ListenService;

/**
 * One instance is reached through getInstance, and every stage reads and writes the same fields on
 * it.
 */
public class InitHelper {
    private final int DELAY_INIT_TIME = 2000;
    /**
     * Set on the first call to initNecessaryForCommonAsync, so later calls from the delayed
     * startup job or elsewhere return at once.
     */
    private boolean isCommonAsyncInited = false;
    /**
     * Set on the first call to initNecessaryForPlayerSync, so repeated initPlayerCreate calls
     * configure the player core only once.
     */
    private boolean isPlayerSyncInited = false;
    /**
     * Stays null until setApp runs; initModules is the only method here that checks for null
     * before using it.
     */
    private Application mAppContext;
    /**
     * Resolved once in setApp and compared against the package name in isMainProcess.
     */
    private String mProcessName;
    private final String TAG = InitHelper.class.getSimpleName();
    /**
     * Package-private guard for initFromHome, so the delayed share and player init is posted only
     * once.
     */
    boolean isHomeInit = false;

    /**
     * Asks the fingerprint module for its data through a request bean carrying action code 104.
     * The callback only logs success or failure, and nothing is stored here; this runs inside
     * initNecessaryForCommonAsync.
     */
    private void fingerPrintInit() {
        FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(104);
        fingerPrintExBean.context = PassportSdk.getAppContext();
        fingerPrintExBean.callBack = new StringResultCallback() {
            @Override
            public void onFailed(String msg) {
                Log.i("GphoneClient", "InitHelper [FingerPrint] getFingerPrint failed!");
            }

            @Override
            public void onSuccess(String msg) {
                Log.i("GphoneClient", "InitHelper [FingerPrint] getFingerPrint success!");
            }
        };
        ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(fingerPrintExBean);
    }

    /**
     * The holder class is loaded on the first call, and JVM class initialization creates exactly
     * one instance even when several threads call this at once.
     */
    public static InitHelper getInstance() {
        return InitHelpHoder.instance;
    }

    /**
     * Must run before any init method, because they pass this Application on to the libraries. The
     * process name is looked up once here so isMainProcess is a plain string comparison.
     */
    public void setApp(Application app) {
        this.mAppContext = app;
        this.mProcessName = QyContext.getCurrentProcessName(this.mAppContext);
    }

    /**
     * A null activity does nothing. Any exception from startService is printed and swallowed, so a
     * failed start of the listening service does not stop the caller.
     */
    public void initBISdk(Activity context) {
        if (context != null) {
            try {
                Intent trackerService = new Intent();
                trackerService.setClass(context, ListenService.class);
                context.startService(trackerService);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only an exact match counts, so a secondary process named like
     * com.velreren.video.speaker:remote returns false.
     */
    public boolean isMainProcess() {
        return "com.velreren.video.speaker".equals(this.mProcessName);
    }

    /**
     * Order matters. JobManagerUtils.init comes first because initDebug posts through
     * JobManagerUtils.postRunnable. ChildModeController.init comes before initDatabase, which
     * queries isChildModeEnabled. initDebug runs before the network setup, which reads
     * DebugLog.isDebug().
     */
    public void initCommonCreate() {
        JobManagerUtils.init();
        AppContext.init(this.mAppContext);
        PrivacyApiContext.init();
        // Pingback setup runs on its own thread alongside the rest of this method, so nothing
        // later in this method can count on it having finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PingbackInitializer.initPingback(QyContext.getAppContext());
            }
        }).start();
        initDebug();
        QyContextUtils.setPlatformInfoProvider(new SpeakerPlatformInfoProvider());
        ChildModeController.init();
        initDatabase();
        VoiceSdkAdapterInitor.initAll();
        initNetwork();
        initImageLoader();
        initModules();
        // Runs here with whatever settings are at hand, and again in the switch callback of
        // initNecessaryForCommonAsync once the switches have been fetched.
        ApiGrayUtils.init();
    }

    /**
     * Expects initCommonCreate to have run already, since it uses the registered modules and
     * databases.
     */
    public void initCommonCreateFinal() {
        MainAppTask.registerTask(this.mAppContext);
        CardInitTask.registerTask(this.mAppContext);
        DensityUtils.init(this.mAppContext);
        initDuerOsLogic();
        initInnerVoice();
        initQSR();
        VoiceReceiverDispather.init();
        CollectionController.getInstance().initCache();
        // Runs about 1000 ms later on the job queue. PassportBootstrap.init comes before
        // ottLoginLogic and the PassportModuleHelper checks that depend on passport state.
        JobManagerUtils.postDelayedTask(new Runnable() {
            @Override
            public void run() {
                FirstLaunchUtils.recordFirstLaunch(InitHelper.this.mAppContext, false);
                PassportBootstrap.init(InitHelper.this.mAppContext);
                InitHelper.this.ottLoginLogic();
                CouponsManager.fetchAllCoupons();
                // The isCommonAsyncInited guard makes this a no-op if something else already ran
                // the common async stage.
                InitHelper.this.initNecessaryForCommonAsync();
                InitHelper.this.syncPlayerHistoryFromCloud();
                InitHelper.this.handleUserBusiness();
                // The cloud search history is fetched only when
                // PassportModuleHelper.isAdultVerified() is true.
                if (PassportModuleHelper.isAdultVerified()) {
                    HistorySearchKeyManager.getInstance().getCloudSearchHistoryList();
                }
                InitHelper.this.initPlayerMarket();
                NewDeviceChecker.checkNewDevice(false);
            }
        }, 1000, "initNecessaryForCommonAsync");
        // This checks the same condition as initDatabase, so the child manager's database was
        // already set up during initCommonCreate.
        if (ChildModeController.isChildModeEnabled()) {
            SpeakerChildMgr.getInstance(this.mAppContext).init(this.mAppContext, new SpeakerChildConfig.Builder().setHma_baseline_version(VersionUtils.getVersionName(this.mAppContext)).setMkey(BuildConfigUtils.getChannelKey()).build());
        }
    }

    /**
     * Does nothing unless the channel key is two. Otherwise it initializes ZentaFenSdk and
     * registers a user-info provider, a directive listener and an auth-ability request.
     */
    private void initDuerOsLogic() {
        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(this.mAppContext).init(this.mAppContext);
            ZentaFenSdk.getInstance(this.mAppContext).registerVodBotClientContextListener(new IVodBotClientContextDelegate() {
                @Override
                public UserEntity getUserInfo() {
                    // A new entity is built on every call, so the SDK always gets the current
                    // passport state. The mapping is login from isAdultVerified, vip from
                    // isRealNameVerified and nickName from the phone number.
                    UserEntity userEntity = new UserEntity();
                    userEntity.login = PassportModuleHelper.isAdultVerified();
                    userEntity.vip = PassportModuleHelper.isRealNameVerified();
                    userEntity.nickName = PassportModuleHelper.getUserPhone();
                    return userEntity;
                }
            });
            ZentaFenSdk.getInstance(this.mAppContext).registerDirectiveListener(new VideoBotDirectiveListener());
            DuerosAuthUtil.requestAuthAbility();
        }
    }

    /**
     * Connects the voice service to the app through two callbacks. URI intents are parsed and
     * handed to VoiceReceiverDispather along with the Application. Text queries go to a new
     * NetParsRequest. Play commands start playback tagged with the voice play source.
     */
    private void initInnerVoice() {
        VoiceServiceManager.Companion companion = VoiceServiceManager.Companion;
        companion.getInstance().setCallback(new IntentHandler() {
            @Override
            public void doIntent(String uri) {
                Log.i(InitHelper.this.TAG, "doIntent, uri = " + uri);
                VoiceReceiverDispather.INSTANCE.dispatherUri(Uri.parse(uri), InitHelper.this.mAppContext);
            }
        });
        companion.getInstance().setRequestCallback(new VoiceServiceManager.CommandCallback() {
            @Override
            public void request(String query) {
                new NetParsRequest().request(query);
            }

            public void play(String tvId, String albumId) {
                // The pingback stats are built before launch, so the playback is reported as an
                // in-app voice command.
                PingbackParams pingback = PlayerPingbackController.createStatData("inside_ply", "insidevoicecommand_play", "none", PingbackParamProvider.playSourceVoice);
                PlayerLauncher.playWithCtype(InitHelper.this.mAppContext, tvId, albumId, null, pingback);
            }
        });
    }

    /**
     * Setup order is the network libraries, then the HTTP manager, then the URL handler. The task
     * event fires last, so TaskManager tasks waiting on it see a complete network stack.
     */
    private void initNetwork() {
        initNetWorkLibs();
        initHttpManager();
        initHttpUrlConnection();
        TaskManager.getInstance().triggerEvent(R.id.task_base_app_init_network);
    }

    /**
     * The OkHttp adapter is set up first. The Apache HttpClient log silencing is timed and wrapped
     * in a catch-all. In debug builds a failure is rethrown as RuntimeException so it shows up;
     * otherwise it is only printed.
     */
    private void initHttpManager() {
        VoiceOKHttpRequestAdapter.initNetWorkLib(this.mAppContext);
        try {
            long start = System.currentTimeMillis();
            // Silence Apache HttpClient wire and header logging
            Logger logger = Logger.getLogger("org.apache.http.wire");
            Level level = Level.OFF;
            logger.setLevel(level);
            Logger.getLogger("org.apache.http.headers").setLevel(level);
            System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
            System.setProperty("org.apache.commons.logging.simplelog.showdatetime", "false");
            System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire", "ERROR");
            System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http", "ERROR");
            System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http.headers", "ERROR");
            DebugLog.i("HttpManager", "disable httpclient log takes: ", Long.valueOf(System.currentTimeMillis() - start));
        } catch (Throwable e) {
            e.printStackTrace();
            if (DebugLog.isDebug()) {
                throw new RuntimeException(e);
            }
        }
        CommonParamsBuilder.setInfoProvider(new ContextInfoProvider());
        // This sets the same value initDebug already set, since initDebug has fixed DebugLog's
        // flag by this point.
        NetDebugConfig.setDebugEnabled(DebugLog.isDebug());
    }

    /**
     * After this, URL.openConnection in this process is served by OkHttp.
     */
    private void initHttpUrlConnection() {
        // Route HttpURLConnection through OkHttp
        OkHttpClient client = new OkHttpClient.Builder().build();
        try {
            // Java allows the stream handler factory to be set only once per JVM, and a second
            // call throws an Error. That Error is caught and printed here, so calling this again
            // does not crash.
            URL.setURLStreamHandlerFactory(new OkUrlFactory(client));
        } catch (Error e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    private void initNetWorkLibs() {
        // Two different classes both named NetworkManager are set up here; the second is written
        // with its full package name to tell them apart.
        NetworkManager.getInstance().withExecutor(new RequestExecutor()).init(this.mAppContext);
        com.velreren.net.adapter.NetworkManager.getInstance().networkOperate(new QYNetworkOperator()).init(this.mAppContext);
    }

    /**
     * Runs on a new thread, so initCommonCreate goes on before the loader is ready. Code that
     * needs the loader should wait for the task_main_app_init_image_loader event, which fires only
     * after ImageLoader.init returns.
     */
    private void initImageLoader() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DebugLog.i("ImageLoaderInit", "InitHelper initImageLoader HMQiyiDraweeView");
                ImageLoader.init(ImageLoaderFactory.createImageLoader(InitHelper.this.mAppContext));
                TaskManager.getInstance().triggerEvent(R.id.task_main_app_init_image_loader);
            }
        }).start();
    }

    /**
     * OTT login is attempted only after the license has been confirmed; otherwise it is skipped
     * for this launch.
     */
    private void ottLoginLogic() {
        if (LicenseManager.hasConfirmed()) {
            OttLoginController.doOttLogin();
        }
    }

    /**
     * Returns early with no context. The v1 manager is told not to use EventMetro for business
     * events before anything is registered. The v2 manager is initialized before registerModules,
     * which adds entries to it. The v1 manager's lifecycle hook, init and global context come only
     * after all modules and subscribers are registered.
     */
    private void initModules() {
        if (this.mAppContext == null) {
            return;
        }
        String packageName = this.mAppContext.getPackageName();
        ModuleManager.getInstance().setUseEventMetroForBiz(false);
        org.velreren.video.module.v2.ModuleManager.init(this.mAppContext, packageName);
        registerModules();
        registerSubscribers(this.mAppContext, packageName);
        ModuleManager.getInstance().registerLifecycle(this.mAppContext);
        ModuleManager.getInstance().init(this.mAppContext, packageName, true, 5, false);
        ModuleManager.getInstance().setGlobalContext(this.mAppContext, true);
    }

    /**
     * playrecord and qyfeedback are registered with both managers. splash_screen is registered
     * only with v2, and the remaining names only with v1, so a lookup works only on the manager
     * that holds that name.
     */
    private void registerModules() {
        ModuleManager.getInstance().registerModule("qiyi_client", ClientCommunication.getInstance());
        ModuleManager.getInstance().registerModule("pay", PayModuleDelegate.getInstance());
        ModuleManager.getInstance().registerModule("player", PlayerModule.getInstance());
        ModuleManager.getInstance().registerModule("message_dispatch", MessageDispatchCommunication.getInstance());
        // The DLAN module is registered by SpeakerServiceInitializer rather than by name here.
        SpeakerServiceInitializer.registerDlanModule();
        org.velreren.video.module.v2.ModuleManager.registerModule("playrecord", PlayRecordModule.getInstance());
        ModuleManager.getInstance().registerModule("playrecord", PlayRecordModule.getInstance());
        ModuleManager.getInstance().registerModule("collection", CollectionModule.getInstance());
        org.velreren.video.module.v2.ModuleManager.registerModule("qyfeedback", FeedbackModule.getInstance());
        org.velreren.video.module.v2.ModuleManager.registerModule("splash_screen", SplashScreenManager.getInstance());
        ModuleManager.getInstance().registerModule("qyfeedback", FeedbackModule.getInstance());
    }

    private void registerSubscribers(Context context, String packageName) {
        // EventMetro is set up with the welcome and main activity class names before
        // ModuleRegistrar adds its registrations.
        EventMetroManager.getInstance().initEventMetro("com.velreren.video.speaker.activity.WelcomeActivity", "com.velreren.video.speaker.activity.MainActivity");
        ModuleRegistrar.register();
    }

    /**
     * Debug starts off. It is switched on when either the internal condition holds (channel key
     * two plus the system property) or the customer debug flag holds. The expiry check runs before
     * that flag is read, so the read sees its result. The final flag is then copied into each
     * logger.
     */
    private void initDebug() {
        DebugLog.setIsDebug(false);
        boolean isInternalDebug = BuildConfigUtils.isChannelKeyTwo() && SystemPropertyUtils.isDuerOSDebug();
        SpeakerConfigUtils.verifyCustomerDebugExpiry();
        boolean isCustomerDebug = SpeakerConfigUtils.isCustomerDebugOn2();
        if (isInternalDebug || isCustomerDebug) {
            DebugLog.setIsDebug(true);
        }
        // Posted to the job queue, which is why JobManagerUtils.init must come earlier in
        // initCommonCreate.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                DlanModeSender.sendDlanState(DebugLog.isDebug());
            }
        }, "dlanDebug");
        NetDebugConfig.setDebugEnabled(DebugLog.isDebug());
        SpeakerLog.setEnabled(DebugLog.isDebug());
        BiLogger.setDebugEnabled(DebugLog.isDebug());
        PingbackCollector.setDebugEnabled(DebugLog.isDebug());
        // Per-module log buffers stay off
        DebugLog.playerBuffer.enabled = false;
        DebugLog.sCardPlayerBuffer.enabled = false;
        DebugLog.viewHistoryBuffer.enabled = false;
        DebugLog.collectionBuffer.enabled = false;
        DebugLog.skinLogBuffer.enabled = false;
    }

    /**
     * Constructors here are called for their side effects; the DatabaseHelper and EndFakeTable
     * objects are not kept. The content provider authority is set before the collection and
     * history databases are opened. Calling this again replaces the static ErrorInfoStore and
     * LocalSearchRecordOperator instances.
     */
    private void initDatabase() {
        new DatabaseHelper(this.mAppContext);
        QiyiContentProvider.AUTHORITY = "com.velreren.video.speaker";
        CollectionController.getInstance().initDatabase(this.mAppContext);
        if (ChildModeController.isChildModeEnabled()) {
            SpeakerChildMgr.getInstance(this.mAppContext).initDatabase(this.mAppContext);
        }
        ErrorInfoStore.instance = new ErrorInfoStore(this.mAppContext);
        LocalSearchRecordOperator.instance = new LocalSearchRecordOperator(this.mAppContext);
        ConsistencyDataOperator.getInstance(this.mAppContext);
        HistoryController.getInstance().initDatabase(this.mAppContext);
        PassportInit.initDB(this.mAppContext);
        new EndFakeTable(this.mAppContext);
    }

    public void initForCommonDelay() {
    }

    /**
     * Schedules a cloud pull of play records 3000 ms later when the user is adult-verified and the
     * last sync is older than the set frequency. This method does not update the sync timestamp.
     */
    private void syncPlayerHistoryFromCloud() {
        if (PassportModuleHelper.isAdultVerified()) {
            long currentTime = System.currentTimeMillis();
            long lastTime = SpeakerConfigUtils.getPlayerRcSyncTimestamp();
            int frequency = SpeakerConfigUtils.getPlayerRcSyncFrequency();
            DebugLog.i("PLAY_RECORD", "syncPlayerHistoryFromCloud currentTime = " + currentTime + " lastSyncTime = " + lastTime + " frequency = " + frequency);
            // frequency is in minutes
            if (System.currentTimeMillis() - lastTime > ((long) (frequency * 60)) * 1000) {
                JobManagerUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.i("PLAY_RECORD", "do syncAfterAppStart");
                        HistoryController.getInstance().syncAfterAppStart();
                    }
                }, 3000L, "syncPlayerHistoryFromCloud");
            }
        }
    }

    /**
     * Only the first call posts the job. It runs 2000 ms later, initializing sharing before
     * initPlayerCreate.
     */
    public void initFromHome() {
        if (!this.isHomeInit) {
            this.isHomeInit = true;
            JobManagerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShareController.getInstance().init();
                    InitHelper.this.initPlayerCreate();
                }
            }, 2000L, "initNecessaryForPlayerSync");
        }
    }

    /**
     * Entering from the player reuses the home setup path.
     */
    public void initFromPlayer() {
        initHomeCreate();
    }

    /**
     * Has no guard, so each call reloads the cached page, runs the guide and skin setup again and
     * posts another ad preload 1000 ms later.
     */
    public void initHomeCreate() {
        GalroToGlobal.INSTANCE.loadCachePage();
        JobManagerUtils.postDelayedTask(new Runnable() {
            @Override
            public void run() {
                InitHelper.this.startPreloadAd(InitHelper.this.mAppContext);
            }
        }, 1000, "initNecessaryForCommonAsync");
        GuideController.init();
        VoiceSkinManager.restoreSkin();
    }

    /**
     * Runs once. Crash reporting is set up first so later steps are covered.
     * SwitchHelper.requestSwitches returns before its callback runs, so work that needs the
     * fetched switches lives inside the callback. SpeakerServiceInitializer.initPlugin is called
     * both right away and again in the callback.
     */
    public void initNecessaryForCommonAsync() {
        if (!this.isCommonAsyncInited) {
            this.isCommonAsyncInited = true;
            initXCrash();
            AppLaunchPingback.initSessionConfig(this.mAppContext);
            initDuVipController(QyContext.getAppContext());
            initPlayRecordAndCollection();
            com.velreren.baselib.utils.LogReportUtils.setLogger(new PluginLogAdapter());
            SharedPreferencesFactory.set(this.mAppContext, "webViewTauthCookie", "1", "apm_policy");
            DependentManager.getInstance().setDelegate(new WebDependentDelegate());
            QyStatisticsUtils.initQyStatistics(this.mAppContext);
            TaldazoHelper.handleVersionUpgrade(this.mAppContext);
            ControllerManager.sPingbackController.init();
            ActivityRouterUtil.initActivityRouter(this.mAppContext);
            fingerPrintInit();
            AutoTips.initialize();
            // Runs only after the switches have been fetched. It refreshes gray settings, plugins
            // and guide images, sets the GarleRo flag for channel key five, and refreshes the
            // theme when a stored URL exists.
            SwitchHelper.requestSwitches(() -> {
                DebugLog.i(this.TAG, "FusionSwitchHelper callback onSuccess");
                ApiGrayUtils.init();
                SpeakerServiceInitializer.initPlugin();
                GuideController.INSTANCE.requestImageResource();
                if (BuildConfigUtils.isChannelKeyFive()) {
                    GarleRoController.setFusionSwitchFlag(true);
                }
                if (AppPreferences.hasZqyhUrl(QyContext.getAppContext())) {
                    ThemeManager.INSTANCE.refresh();
                }
                // Sent through LocalBroadcastManager, so only receivers in this process hear that
                // the switches arrived.
                Intent intent = new Intent("FusionSwitch.CallBack.Success");
                LocalBroadcastManager.getInstance(QyContext.getAppContext()).sendBroadcast(intent);
                // The danmaku font is downloaded for every channel except channel key seven.
                if (!BuildConfigUtils.isChannelKeySeven()) {
                    DanmakuFontLoader.downloadFont();
                }
            });
            InitLogin.initErrorCodeInterface(this.mAppContext);
            InitLogin.requestInitInfo(Integer.valueOf(0), "", this.mAppContext, Boolean.valueOf(true));
            SpeakerServiceInitializer.initPlugin();
            AppLaunchPingback.onLaunch(0L);
        }
    }

    /**
     * The branches differ only in passing a VoiceUiController or null. The last argument is true
     * in the first branch and false in the second.
     */
    private void initQSR() {
        if (BuildConfigUtils.isChannelKeyTwo()) {
            PingbackCollector.init(this.mAppContext, new VoiceUiController(), new DeviceInfoProvider(), ChildModeController.isChildMode(), BuildConfigUtils.isChannelKeyTwo());
        } else {
            PingbackCollector.init(this.mAppContext, null, new DeviceInfoProvider(), ChildModeController.isChildMode(), BuildConfigUtils.isChannelKeyTwo());
        }
    }

    /**
     * Crash reporting is skipped with a log line only when the channel key is two and the system
     * property disables it; other channels ignore that property. If it is not skipped, it starts
     * only in the main process and only after the license has been confirmed.
     */
    private void initXCrash() {
        if (!BuildConfigUtils.isChannelKeyTwo() || !SystemPropertyUtils.isXCrashDisabled()) {
            if (isMainProcess() && LicenseManager.hasConfirmed()) {
                XCrashConfig config = new XCrashConfigBuilder().setAppId("YOUR_APP_ID").setPlatformId("2").setProductId("22").setSdkVersion("335").setAppVersion(VersionUtils.getVersionName(QyContext.getAppContext())).setMkey(BuildConfigUtils.getChannelKey()).setDebugEnabled(true).setQiyiId(QyContext.getQiyiId(QyContext.getAppContext())).setQiyiIdV2(QyContext.getQiyiIdV2(QyContext.getAppContext())).build();
                XCrashManager.getInstance().init(QyContext.getAppContext(), config);
                return;
            }
            return;
        }
        Log.i(TAG, "Iqiyi XCrash disabled by Dueros");
    }

    /**
     * The ads SDK version is copied into the PridaVia config before the collection and play record
     * modules get their init actions, 208 and 210.
     */
    private void initPlayRecordAndCollection() {
        PridaViaManager.getInstance().getConfig().sdkVersion = AdsClient.getSDKVersion();
        ModuleManager.getInstance().getCollectionModule().sendDataToModule(CollectionExBean.obtain(208, this.mAppContext));
        ModuleManager.getInstance().getPlayRecordModule().sendDataToModule(PlayRecordExBean.obtain(210, this.mAppContext));
    }

    /**
     * The coupon codes are copied from BaseViewHolder into CouponsUtils on every call.
     * BaseViewHolder.init runs only once the license has been confirmed.
     */
    private void initPlayerMarket() {
        BaseViewHolder instance = BaseViewHolder.INSTANCE;
        CouponsUtils.CODE_AD = instance.getAdCode();
        CouponsUtils.CODE_TRY_SEE_END = instance.getSolveViaEndCode();
        if (LicenseManager.hasConfirmed()) {
            instance.init();
        }
    }

    /**
     * On channel key two, user info is uploaded once, 2500 ms later. The uploaded flag is set only
     * after syncUserInfo returns, so if the process dies first, the upload is tried again next
     * launch. On channel key five the VIP state is sent on every call.
     */
    private void handleUserBusiness() {
        if (BuildConfigUtils.isChannelKeyTwo() && !SpeakerConfigUtils.isUserInfoUploaded()) {
            JobManagerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BranoRenTips.syncUserInfo();
                    SpeakerConfigUtils.setUserInfoUploaded(true);
                }
            }, 2500L, "UploadUserInfo");
        }
        if (BuildConfigUtils.isChannelKeyFive()) {
            VipStateController.sendVipState();
        }
    }

    /**
     * Runs once. Preferences, the client id and the excluded native libraries are all set before
     * initAppForQiyi, which builds the player core in sync mode with process type 1.
     */
    private void initNecessaryForPlayerSync() {
        if (!this.isPlayerSyncInited) {
            this.isPlayerSyncInited = true;
            DlnaSwitchUtil.loadSwitchConfig();
            SharedPreferencesFactory.set(this.mAppContext, "big_core_verify_async", 1);
            SharedPreferencesFactory.set(this.mAppContext, "player_roll_optimization", false);
            AppConfigManager.getInstance().setClientId(Client.CLIENT_A71.value());
            TimerUtil2.instance.logLap("player initAppForQiyi");
            // Native libraries excluded from the player big core
            Map<String, String> exclude = new HashMap();
            exclude.put("libhcdnlivenet.so", "");
            exclude.put("libIQAE.so", "");
            exclude.put("libdolbyottcontrol.so", "");
            exclude.put("libzoom_image_engine_liteso", "");
            exclude.put("libzoom_image_engine.so", "");
            PridaViaManager.getInstance().getConfig().setSoExcludes(exclude);
            QYAppFacede.getInstance().initAppForQiyi(this.mAppContext, null, new AppInitConfig.AppInitConfigBuilder().setAppType(ClientInfo.BASELINE.getValue()).setClientType(CupidClientType.CLIENT_TYPE_SMARTSPEAKER.value()).setSync(true).setArm64(BuildConfigUtils.arm64).setHotfix(false).setProcessType(1).build());
        }
    }

    /**
     * The player core setup runs on the calling thread. The background thread then preloads codecs
     * and opens the favor config and the cupid_private preferences file. The getSharedPreferences
     * result is discarded; the call is there for its loading side effect.
     */
    public void initPlayerCreate() {
        initNecessaryForPlayerSync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                CodecPreloader.preload();
                ConfigurationHelper.getInstance(QyContext.getAppContext(), "favor_config_info");
                InitHelper.this.mAppContext.getSharedPreferences("cupid_private", Context.MODE_PRIVATE);
            }
        }, "initCodec").start();
    }

    /**
     * Ads are set up only when the current process name equals the context's package name, which
     * makes this a main-process check. initContext always runs there, but initialize waits until
     * privacy licensing has been granted.
     */
    private void startPreloadAd(Context context) {
        if (TextUtils.equals(QyContext.getCurrentProcessName(this.mAppContext), context.getPackageName())) {
            AdsClientWrapper.initContext(QyContext.getAppContext());
            if (PrivacyApiContext.hasLicensed()) {
                AdsClientWrapper.initialize(QyContext.getAppContext());
            }
        }
    }

    /**
     * Registered only on channel key two. Each call request is logged as JSON, then dispatched on
     * its type: login or account change logs out, getAccountInfo stores a supplied userId, and the
     * single-tap events store whether auth login is supported.
     */
    public void initDuVipController(Context context) {
        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(context).registerDuerOSCallDelegate(new IDuerOSCallRequest() {
                @Override
                public void onCallRequest(ZentaFenCallPayload duerOSEntity) {
                    Log.i(InitHelper.this.TAG, JsonUtil.toJson(duerOSEntity));
                    String type = InitHelper.this.getZentaFenCallPayloadType(duerOSEntity);
                    // An empty type covers a null payload, null params or a missing type key, and
                    // such requests are ignored after logging.
                    if (!StringUtils2.isEmptyString(type)) {
                        if ("login".equals(type) || "changeAccount".equals(type)) {
                            RouterUtils.logout();
                        } else if ("getAccountInfo".equals(type)) {
                            // params is non-null here because a null params makes
                            // getZentaFenCallPayloadType return an empty type, which the check
                            // above filters out.
                            if (duerOSEntity.params.containsKey("userId")) {
                                LoginState.INSTANCE.updateUserId((String) duerOSEntity.params.get("userId"));
                            }
                        } else if ("singleTapAccessActivated".equals(type)) {
                            SpeakerConfigUtils.setDuerosAuthLoginAbility(DuerosAuthUtil.getAUTH_LOGIN_SUPPORT());
                            Log.i(DuerosAuthUtil.INSTANCE.getTAG(), "This device support auth login");
                        } else if ("singleTapAccessDeactivated".equals(type)) {
                            SpeakerConfigUtils.setDuerosAuthLoginAbility(DuerosAuthUtil.getAUTH_LOGIN_UNSUPPORT());
                            Log.i(DuerosAuthUtil.INSTANCE.getTAG(), "This device unsupport auth login");
                        }
                    }
                }

                // When the SDK asks the app to exit, every activity tracked by ActGlobalController
                // is finished.
                @Override
                public void exitApp() {
                    ActGlobalController.getInstance().finishActivities();
                }
            });
        }
    }

    /**
     * Returns an empty string for a null payload, null params or no type key. Otherwise the stored
     * value is cast, so a value that is not a String would throw ClassCastException.
     */
    private String getZentaFenCallPayloadType(ZentaFenCallPayload duerOSEntity) {
        if (duerOSEntity == null || duerOSEntity.params == null || !duerOSEntity.params.containsKey("type")) {
            return "";
        }
        return (String) duerOSEntity.params.get("type");
    }

    /**
     * Holds the single instance. Since it is created during class initialization, getInstance
     * needs no locking.
     */
    private static class InitHelpHoder {
        static final InitHelper instance = new InitHelper();

        private InitHelpHoder() {
        }
    }
}
