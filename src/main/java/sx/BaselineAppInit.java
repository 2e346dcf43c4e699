package sx;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;

import com.velreren.baselib.utils.app.ResourcesTool;

import org.teldetix.video.facede.IQYApp;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.utils.PlayerResourcesTool;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.pridavia.PridaViaInitializer;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.android.statistics.HVTAgentStatistics;

/**
 * Sets the player up inside the main app: global contexts, client type, resources and statistics
 * once per process, then loads the player core (on this thread when the config asks for sync).
 */
public class BaselineAppInit implements IQYApp {
    private static final String TAG = "BaselineAppInit";
    private static boolean hasInited;

    protected final AppInitConfig config;
    protected Context mContext;
    private LayoutInflater mLayoutInflater;
    private LazyLoader mLazyLoader = new DefaultLazyLoader();

    public BaselineAppInit(AppInitConfig config) {
        this.config = config;
    }

    @Override
    public void initAppForQiyi(Context context, Context pluginContext, int appType) {
        DebugLog.i(TAG, "initAppForQiyi appType = ", appType);
        initContext(context, pluginContext);
        PlayerStrategy.getInstance().setIQIYIClientType(appType);
        synchronized (BaselineAppInit.class) {
            if (!hasInited) {
                PlayerResourcesTool.init(PlayerGlobalStatus.playerGlobalContext);
                ResourcesTool.init(PlayerGlobalStatus.playerGlobalContext);
                HVTAgentStatistics.init(PlayerGlobalStatus.playerGlobalContext);
                loadPlayerCore();
                hasInited = true;
            }
        }
        // The host plays in its own process, at its own volume strategy.
        PlayerStrategy.getInstance().setOtherProcessPlay(false);
        PlayerStrategy.getInstance().setVolumeStrategy(0);
    }

    protected void initContext(Context context, Context pluginContext) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PlayerGlobalStatus.playerGlobalContext = mContext;
    }

    private void loadPlayerCore() {
        final Context context = PlayerGlobalStatus.playerGlobalContext;
        Runnable load = new Runnable() {
            @Override
            public void run() {
                PridaViaManager.getInstance().loadLibrary(context, false);
                PridaViaManager.getInstance().initialize(context);
            }
        };
        if (config != null && config.isSync()) {
            load.run();
        } else {
            new Thread(load, "PlayerLoadLib").start();
        }
    }

    @Override
    public void initAppForQiyi(Application application, int appType) {
        initAppForQiyi(application, null, appType);
    }

    @Override
    public void initAppForQiyi(Application application, Context paopaoContext, AppInitConfig config) {
        initAppForQiyi(application, paopaoContext, config.getAppType());
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null && mContext != null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        return mLayoutInflater;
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
    public String getLog() {
        return PridaViaManager.getInstance().getLog();
    }

    @Override
    public boolean isPridaViaLoadSuccess() {
        return PridaViaManager.getInstance().isPridaViaLoaded();
    }

    @Override
    public boolean abilityToPlayLive() {
        return !PridaViaManager.getInstance().isLivePlayDisabled();
    }

    @Override
    public void setIsDebug(boolean isDebug, Context context) {
        DebugLog.setIsDebug(isDebug);
        PridaViaInitializer.getInstance().initPlayerState(context);
    }

    @Override
    public boolean isPlugin() {
        return false;
    }

    @Override
    public void setAdCtrl(int adCtrl) {
        PlayerGlobalStatus.adCtrl = adCtrl;
    }

    @Override
    public void setP2pValue(int closeP2p) {
        PlayerGlobalStatus.close_p2p = closeP2p;
    }

    /** Only app type 1 reloads the core. */
    @Override
    public void reLoadPlayerSo(int appType) {
        if (appType == 1) {
            PridaViaInitializer.getInstance().reloadSo(PlayerGlobalStatus.playerGlobalContext);
        }
    }

    @Override
    public void loadLiveNet(String url) {
    }

    @Override
    public void setIsNewUser(int isNew) {
        PlayerGlobalStatus.isNew = isNew;
    }

    @Override
    public void setOriginalGlobalContext(Context context) {
        PlayerGlobalStatus.playerGlobalContext = context;
    }
}
