/*
 * Shared base for the player initialisers. The context-and-int init entry stores the application
 * context and a global context, and records the client type. On the first call in the process it
 * then sets up pingback (when shouldInitPingback allows), ads, resources and statistics, and
 * finally runs the subclass's initLibConfig. Most setters write straight into static fields of
 * PlayerGlobalStatus, which the subclasses read later. The AppInitConfig overload forwards to the
 * context-based entry with the config's app type, while the Application-only and
 * IQPlayerInitConfig overloads do nothing.
 */
package org.teldetix.video.facade;

import android.app.Application;
import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;

import com.norvabex.ads.AdsClient;
import com.velreren.baselib.utils.app.ResourcesTool;

import org.teldetix.video.facede.IQYApp;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.utils.PlayerResourcesTool;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.pridavia.PridaViaModuleManager;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.android.statistics.HVTAgentStatistics;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;

import sx.AppInitConfig;
import sx.DefaultLazyLoader;
import sx.LazyLoader;

public abstract class CommonPlayerInit implements IQYApp {

    /**
     * Static, so the one-time block runs once per class loader across all instances and
     * subclasses. It is set only after initLibConfig returns, so an exception earlier in the block
     * leaves it false and the next call repeats the whole block.
     */
    private static boolean hasInited = false;

    protected Context mContext;

    protected LayoutInflater mLayoutInflater = null;

    protected final IQPlayerInitConfig config;

    /**
     * Never null: setLazyLoader replaces a null argument with a fresh DefaultLazyLoader.
     */
    private LazyLoader mLazyLoader = new DefaultLazyLoader();

    protected CommonPlayerInit(IQPlayerInitConfig config) {
        this.config = config;
    }

    protected void initResources(@NonNull Context context) {
        PlayerResourcesTool.init(context);
        ResourcesTool.init(context);
    }

    /**
     * Keeps the application context and ignores pluginContext. Subclasses may override this; the
     * plugin variant requires a non-null plugin context.
     */
    protected void initContext(Context context, Context pluginContext) {
        mContext = context.getApplicationContext();
        PlayerGlobalStatus.playerGlobalContext = ContextUtils.getOriginalContext(context);
    }

    @Override
    public String getLog() {
        return DLController.getInstance().getLog();
    }

    @Override
    public void initAppForQiyi(Application applicationContext, int forWho) {
    }

    public void initAppForQiyi(Application application, Context pluginContext, IQPlayerInitConfig config) {
    }

    @Override
    public void initAppForQiyi(Application application, Context pluginContext, AppInitConfig config) {
        initAppForQiyi(application, pluginContext, config.getAppType());
    }

    @Override
    public LazyLoader getLazyLoder() {
        return mLazyLoader;
    }

    @Override
    public void setLazyLoader(LazyLoader lazyLoader) {
        mLazyLoader = lazyLoader != null ? lazyLoader : new DefaultLazyLoader();
    }

    @Override
    public boolean abilityToPlayLive() {
        return !PridaViaManager.getInstance().isLivePlayDisabled();
    }

    /**
     * The live network library is a native part that is not loaded here.
     */
    @Override
    public void loadLiveNet(String url) {
    }

    @Override
    public void initAppForQiyi(@NonNull Context context, Context pluginContext, int forWho) {
        DebugLog.i("qiyippsplay", "initAppForQiyi", "forWho = " + forWho);
        // init the global stat: mContext and playerGlobalContext
        initContext(context, pluginContext);
        // Runs after initContext, so whatever initContext stored in playerGlobalContext is
        // replaced by the original context of the application context. QyContext.sAppContext then
        // takes the same value.
        PlayerGlobalStatus.playerGlobalContext = ContextUtils.getOriginalContext(context.getApplicationContext());
        QyContext.sAppContext = PlayerGlobalStatus.playerGlobalContext;
        PlayerStrategy.getInstance().setIQIYIClientType(forWho);
        // Pingback is started with mContext, and the remaining steps use the global context.
        // initLibConfig comes last so that library loading sees the resources and statistics
        // already set up.
        if (!hasInited) {
            if (shouldInitPingback()) {
                QYAppInitUtil.initPingbackManager(mContext);
            }
            AdsClient.initialise(PlayerGlobalStatus.playerGlobalContext);
            initResources(PlayerGlobalStatus.playerGlobalContext);
            HVTAgentStatistics.init(PlayerGlobalStatus.playerGlobalContext);
            initLibConfig();
            hasInited = true;
        }
    }

    /**
     * 大内核so库加载在子类实现
     */
    protected abstract void initLibConfig();

    @Override
    public boolean isPridaViaLoadSuccess() {
        // Returns false here, and none of the initialisers shown override it.
        return false;
    }

    /**
     * 是否初始化Pingback
     */
    protected boolean shouldInitPingback() {
        // With no config, pingback is skipped. PluginPlayerInit and SdkPlayerInit override this
        // method to default to true instead.
        if (config != null) {
            return config.isInitPingbackManager();
        }

        return false;
    }

    /**
     * The argument is inverted. Passing true sets other-process play to false and volume strategy
     * to 0; passing false sets other-process play to true and volume strategy to 1. QYPlayerInit
     * passes true, and the other subclasses pass false.
     */
    protected void configurePlayerStrategy(boolean isOtherProcessPlay) {
        PlayerStrategy.getInstance().setOtherProcessPlay(!isOtherProcessPlay);
        PlayerStrategy.getInstance().setVolumeStrategy(!isOtherProcessPlay ? 1 : 0);
    }

    @Override
    public void setAdCtrl(int adCtrl) {
        PlayerGlobalStatus.adCtrl = adCtrl;
    }

    @Override
    public void setIsDebug(boolean debugValue, Context context) {
        DebugLog.setIsDebug(debugValue);
        // Besides the debug flag, this also calls intPlayerState on the module manager with the
        // given context.
        PridaViaModuleManager.getInstance().intPlayerState(context);
    }

    @Override
    public void setIsNewUser(int isNewUser) {
        PlayerGlobalStatus.isNew = isNewUser;
    }

    @Override
    public void setOriginalGlobalContext(Context context) {
        // A later call to the init entry overwrites this value again.
        PlayerGlobalStatus.playerGlobalContext = context;
    }

    @Override
    public void setP2pValue(int p2pValue) {
        PlayerGlobalStatus.close_p2p = p2pValue;
    }
}
