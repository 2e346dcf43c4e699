/*
 * Implements IQYApp as a process-wide singleton that picks one concrete initializer from the app
 * type in an AppInitConfig, keeps it in mQYAppInit, and forwards context, inflater and plugin
 * queries to it. The deprecated initAppForQiyi overloads build an AppInitConfig and join the same
 * private init path. Kernel queries go to PridaViaManager, while most setters write static fields
 * of PlayerGlobalStatus or VCodecConfigHolder, shared by every caller in the process.
 */
package org.teldetix.video.facede;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.iqiyi.video.qyplayersdk.assist.CooperationType;
import com.iqiyi.video.qyplayersdk.assist.StrategyConfiguration;

import appconfig.ClientInfo;

import iz.VCodecConfigHolder;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.PridaViaInitializer;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.context.QyContext;

import app.playerlog.PlayerLogger;

import sx.AppInitConfig;
import sx.BaselineAppInit;
import sx.CarAppInit;
import sx.ClientAppInit;
import sx.DefaultLazyLoader;
import sx.LazyLoader;
import sx.PluginAppInit;

public class QYAppFacede implements IQYApp {
    private static final String TAG = "QYAppFacede";
    /**
     * Stays null until init meets a recognized app type; once set it is never replaced.
     */
    private IQYApp mQYAppInit;
    /**
     * Never null, because the constructor and setLazyLoader both fall back to a DefaultLazyLoader.
     */
    private LazyLoader mLazyLoader;

    public static IQYApp getInstance() {
        // Reading SingleHolder.instance loads the holder class, whose static initializer already
        // builds the instance; this branch only creates one if the field is null at that point.
        if(SingleHolder.instance == null) {
            SingleHolder.instance = new QYAppFacede();
        }

        return SingleHolder.instance;
    }

    private QYAppFacede() {
        this.mLazyLoader = new DefaultLazyLoader();
    }

    private static class SingleHolder {
        static IQYApp instance = new QYAppFacede();

        private SingleHolder() {
        }
    }

    @Override
    public boolean abilityToPlayLive() {
        return !PridaViaManager.getInstance().isLivePlayDisabled();
    }

    @Override
    public Context getContext() {
        // Both this and getLayoutInflater return null until init has created a delegate.
        return this.mQYAppInit != null ? this.mQYAppInit.getContext() : null;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return this.mQYAppInit != null ? this.mQYAppInit.getLayoutInflater() : null;
    }

    @Override
    public LazyLoader getLazyLoder() {
        return this.mLazyLoader;
    }

    @Override
    public String getLog() {
        return PridaViaManager.getInstance().getLog();
    }

    @Override
    @Deprecated
    public void initAppForQiyi(Application application, int appType) {
        // No paopao context is passed, and the config is marked legacy with optimization enabled.
        AppInitConfig.AppInitConfigBuilder builder = new AppInitConfig.AppInitConfigBuilder();
        AppInitConfig config = builder.setAppType(appType).setLegacyInit(true).setEnableOptimization(true).build();
        this.init(application, null, config);
    }

    @Override
    public void initAppForQiyi(Application application, Context paopaoContext, AppInitConfig config) {
        this.init(application, paopaoContext, config);
    }

    @Override
    @Deprecated
    public void initAppForQiyi(Context application, Context context, int appType) {
        // Unlike the other deprecated overload, only the app type is set, and both contexts are
        // forwarded.
        AppInitConfig config = new AppInitConfig.AppInitConfigBuilder().setAppType(appType).build();
        this.init(application, context, config);
    }

    private void init(Context application, Context paopaoContext, AppInitConfig config) {
        int appType = config.getAppType();
        boolean isMainProcess = QyContext.isMainProcess(application);
        boolean isInited = this.mQYAppInit instanceof BaselineAppInit;
        // the baseline initializer is set up only once in the main process
        if(isMainProcess && isInited) {
            return;
        }
        // The delegate is chosen only on the first successful call; later calls reuse it whatever
        // their app type. An unlisted app type leaves it null, so nothing runs and a later call
        // can choose again.
        if(this.mQYAppInit == null) {
            switch(ClientInfo.getClientType(appType)) {
                case CLIENT_A71_LANDEREL:
                case CLIENT_COMICS:
                case CLIENT_MALL:
                case CLIENT_NERVI:
                case CLIENT_QIXIU:
                case CLIENT_GAMELIVE:
                case CLIENT_PPS:
                case CLIENT_TOUTIAO:
                case CLIENT_EDUCATION:
                case CLIENT_GPLAY:
                case CLIENT_QYKNOWLEDGE:
                case CLIENT_CHARACTER:
                case CLIENT_DONGHUAWU:
                case PAOPAO:
                case ANIME:
                case MOVIE_TICKET_APP:
                case GAMELIVE: {
                    this.mQYAppInit = new ClientAppInit(config);
                    break;
                }
                case CLIENT_CAR:
                    this.mQYAppInit = new CarAppInit(config);
                    break;
                case PLUGIN_QYKNOWLEDGE:
                case PLUGIN_AVATAR:
                case PLUGIN_GAMELIVE:
                case PLUGIN_QIXIU:
                case PLUGIN_SPORTS:
                case PLUGIN_SHANGCHENG:
                case PLUGIN_MOVIE_PARTY:
                case PLUGIN_PAOPAO:
                case PLUGIN_WATCH_ROOM:
                case PLUGIN_DIANYINGPIAO:
                case PLUGIN_DONGMAN:
                case PLUGIN_GAME_CENTER: {
                    this.mQYAppInit = new PluginAppInit(config);
                    break;
                }
                case BASELINE:
                    this.mQYAppInit = new BaselineAppInit(config);
                    break;
                default:
                    break;
            }
        }

        if(this.mQYAppInit != null) {
            // Every call that passes the early return runs the delegate again; for example a
            // second BASELINE call in the main process stops early, but a second CLIENT_CAR call
            // re-initializes the CarAppInit. The delegate receives only the int app type, not the
            // config.
            this.mQYAppInit.initAppForQiyi(application, paopaoContext, appType);
        }
    }

    @Override
    public boolean isPridaViaLoadSuccess() {
        boolean bgCore = PridaViaManager.getInstance().isPridaViaLoaded();
        // The kernel-type message is built only in debug builds, avoiding the extra
        // PridaViaManager lookups otherwise.
        if(PlayerLogger.isDebugBuild()) {
            PlayerLogger.debug("DLController", "isPridaViaLoadSuccess currentKernelType = " + PridaViaManager.getInstance().getCurrentKernel().kernelType + " isPridaVia = " + bgCore);
        }

        return bgCore;
    }

    @Override
    public boolean isPlugin() {
        // Before any delegate exists, plugin mode comes from StrategyConfiguration: true only for
        // the PLUGIN_LOGIC, PLUGIN_LOGIC_UI and PLUGIN_SDK cooperation types.
        return this.mQYAppInit != null?this.mQYAppInit.isPlugin():CooperationType.PLUGIN_LOGIC == StrategyConfiguration.mCooperationType || CooperationType.PLUGIN_LOGIC_UI == StrategyConfiguration.mCooperationType || CooperationType.PLUGIN_SDK == StrategyConfiguration.mCooperationType;
    }

    @Override
    public void loadLiveNet(String url) {
    }

    @Override
    public void reLoadPlayerSo(int appType) {
        // Only app type 1 reloads, using the context stored by setOriginalGlobalContext, so that
        // setter must be called first.
        if(appType == 1) {
            PridaViaInitializer.getInstance().reloadSo(PlayerGlobalStatus.playerGlobalContext);
        }
    }

    public static void setVCodecReqBaseUrl(String url) {
        // A null or empty URL is ignored, keeping the previous base URL.
        if(!TextUtils.isEmpty(url)) {
            VCodecConfigHolder.baseUrl = url;
        }
    }

    @Override
    public void setAdCtrl(int adCtrl) {
        PlayerGlobalStatus.adCtrl = adCtrl;
    }

    @Override
    public void setIsDebug(boolean isDebug, Context context) {
        // The DebugLog flag is set before the PridaVia initializer applies its debug config.
        DebugLog.setIsDebug(isDebug);
        PridaViaInitializer.getInstance().applyDebugConfig(context);
    }

    @Override
    public void setIsNewUser(int isNew) {
        PlayerGlobalStatus.isNew = isNew;
    }

    @Override
    public void setLazyLoader(LazyLoader lazyLoader) {
        // Passing null restores a DefaultLazyLoader rather than clearing the field.
        if(lazyLoader == null) {
            this.mLazyLoader = new DefaultLazyLoader();
        } else {
            this.mLazyLoader = lazyLoader;
        }
    }

    @Override
    public void setOriginalGlobalContext(Context gloaleContext) {
        PlayerGlobalStatus.playerGlobalContext = gloaleContext;
    }

    @Override
    public void setP2pValue(int close_p2p) {
        PlayerGlobalStatus.close_p2p = close_p2p;
    }
}
