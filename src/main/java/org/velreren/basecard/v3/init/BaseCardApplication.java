/*
 * Base class for one named card application. A subclass supplies modules, an HTTP client, an image
 * loader and optional layout cache and initializers, and init(Application) turns them into a
 * CardApplicationConfig, a CardApplicationContext and a run of initializers. The instance can
 * register itself with the CardHome singleton, which then hands it out by name or as host. Getters
 * that read the config or context return null or fail until init has run. init is synchronized, so
 * concurrent calls run one after another.
 */
package org.velreren.basecard.v3.init;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.debug.IDebugInfoBuilder;
import org.velreren.basecard.common.debug.IDebugInfoCollector;
import org.velreren.basecard.common.network.ICardHttpClient;
import org.velreren.basecard.common.network.ICardImageLoader;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.init.config.CardApplicationConfig;
import org.velreren.basecard.v3.layout.LayoutFetcher;

/**
 * 类似Android系统的Application
 * <p>
 * 该类提供一个卡片应用级别的Application，可以被主应用继承，可以单独进行初始化
 * <p>
 * 1. 持有CardApplicationConfig、ICardModule[]、CardAppInitializer 这些根据业务可能改变的组件
 * 2. 拥有独立的CardApplicationContext来做运行时上下文的转移
 * <p>
 * CardApplication 会暴露部分内部组件出来
 */
public abstract class BaseCardApplication implements IDebugInfoCollector {
    public final static String DEFAULT_NAME = "default";
    private static final String TAG = "BaseCardApplication";
    /**
     * Sentinel meaning no backup layout id was set; because it is 0, setBackupLayoutId(0) also
     * falls back to configBackupLayoutId().
     */
    private static final int ID_NO_SET = 0;
    /**
     * When true, init registers this instance with CardHome; the two-argument constructor can turn
     * that off.
     */
    private boolean mAutoload = true;
    /**
     * Set only at the end of init and volatile so other threads see it; the next init reads it to
     * flag a repeated call.
     */
    private volatile boolean mInited = false;

    private String mAppName;
    private Application mApplication;
    private CardApplicationContext mCardContext;
    private CardApplicationConfig mCardConfig;
    private ICardModule[] mCardModules;
    private int mBackupLayoutId;
    private CardAppInitializerGroup mInitializer;

    protected abstract ICardModule[] cardModules();

    /**
     * Extra initializers from the subclass, added to the group after the internal ones; the
     * default adds none.
     */
    protected ICardAppInitializer[] configInitializers(Application application) {
        return null;
    }

    /**
     * Built-in initializers, added to the group before those from configInitializers.
     */
    private ICardAppInitializer[] configInternalInitializers(Application application) {
        return new ICardAppInitializer[]{
                new DefaultCardInitializer(),
                new CardModulesInitializer()
        };
    }

    protected abstract ICardImageLoader configImageLoader();

    protected abstract ICardHttpClient configHttpClient();

    protected LayoutFetcher.ICacheLayout configCacheLayout(Application application) {
        return null;
    }

    /**
     * 设置本地Layout配置文件
     */
    protected int configBackupLayoutId() {
        return ID_NO_SET;
    }


    /**
     * Called once per init, so the abstract client and loader hooks run during init; subclasses
     * can override this to set more builder options.
     */
    protected CardApplicationConfig.Builder configCardApplicationConfig() {
        return CardApplicationConfig.builder()
                .httpClient(configHttpClient())
                .imageLoader(configImageLoader())
                .backupLayoutId(getBackupLayoutId())
                ;
    }

    public BaseCardApplication() {
        this(DEFAULT_NAME);
    }

    /**
     * Rejects a null or empty name with NullPointerException, since the name is the key under
     * which CardHome and the layout cache store this app.
     */
    public BaseCardApplication(String name) {
        if (TextUtils.isEmpty(name)) {
            throw new NullPointerException("App Name Can NOT be NULL or EMPTY");
        }
        this.mAppName = name;
    }

    public BaseCardApplication(String name, boolean autoload) {
        if (TextUtils.isEmpty(name)) {
            throw new NullPointerException("App Name Can NOT be NULL or EMPTY");
        }
        this.mAppName = name;
        this.mAutoload = autoload;
    }

    public final CardApplicationContext getCardContext() {
        return mCardContext;
    }

    /**
     * Reads the config built by init, so calling it before init fails on a null config.
     */
    public final ExceptionHandler getRuntimeExceptionThrower() {
        return getCardApplicationConfig().getExceptionHandler();
    }

    /**
     * Use {@see getAppName}
     */
    @Deprecated
    public final String getName() {
        return getAppName();
    }

    public final String getAppName() {
        return mAppName;
    }

    public final Application getApplication() {
        return mApplication;
    }

    public final Context getAppContext() {
        // Null until init has stored the Application.
        return mApplication == null ? null : mApplication.getApplicationContext();
    }

    public void setBackupLayoutId(int backupLayoutId) {
        mBackupLayoutId = backupLayoutId;
    }

    /**
     * Example: with nothing set the field is 0, so the subclass value from configBackupLayoutId()
     * is used; after setBackupLayoutId(5), 5 wins. The value is read while the config is built, so
     * a change after init does not reach the config.
     */
    private int getBackupLayoutId() {
        return mBackupLayoutId == ID_NO_SET ? configBackupLayoutId() : mBackupLayoutId;
    }

    /**
     * 初始化方法，因该被主应用调用Host CardApplication一次
     *
     * @return 自己
     */
    public final synchronized BaseCardApplication init(Application application) {
        // A null application makes init do nothing and just return this.
        if (application != null) {
            long time = System.currentTimeMillis();
            DebugLog.i(TAG, "begin init");
            mApplication = application;
            // Config is built first: the duplicate check below reads its exception handler, and
            // the context and CardHome registration need it.
            mCardConfig = configCardApplicationConfig().build();

            CardLog.e("CardInit", "CardInitTask_BaseCardApplication.init configCardApplicationConfig().build, "
                    + (System.currentTimeMillis() - time));


            time = System.currentTimeMillis();
            // A repeated init reports an IllegalStateException with level 1 to the configured
            // handler; unless the handler stops the call, everything below is rebuilt.
            if (mInited) {
                ExceptionHandler exceptionHandler = getRuntimeExceptionThrower();
                String name = "Card";
                exceptionHandler.handleException(name,
                        new IllegalStateException("CardApplication init not support duplicate !"),
                        1);
            }
            mCardContext = new CardApplicationContext(mCardConfig, this);
            mCardModules = cardModules();
            CardLog.e("CardInit", "CardInitTask_BaseCardApplication.init cardModules, "
                    + (System.currentTimeMillis() - time));


            time = System.currentTimeMillis();
            // The layout cache is always stored under this app's name, but the global
            // LayoutFetcher.cacheLayout is set only outside a plugin environment, so a plugin
            // leaves the existing global value in place.
            LayoutFetcher.ICacheLayout cacheLayout = configCacheLayout(application);
            if (cacheLayout != null) {
                if (!CardHome.getInstance().isPluginEnv()) {
                    LayoutFetcher.cacheLayout = cacheLayout;
                }
                LayoutFetcher.cachedLayouts.put(mAppName, cacheLayout);
            }
            CardLog.e("CardInit", "CardInitTask_BaseCardApplication.init configCacheLayout, "
                    + (System.currentTimeMillis() - time));


            // Registration comes after the config is built, so CardHome can read isDebug() from it
            // when it meets a second host.
            if (mAutoload) {
                CardHome.getInstance().registerApplication(this);
            }

            time = System.currentTimeMillis();
            ScreenUtils.init(application);
            CardLog.e("CardInit", "CardInitTask_BaseCardApplication.init ScreenUtils.init, "
                    + (System.currentTimeMillis() - time));

            time = System.currentTimeMillis();
            // Initializers run after the context, modules, layout cache and screen metrics are set
            // up, so they can rely on them.
            mInitializer = new CardAppInitializerGroup();
            mInitializer.addAll(configInternalInitializers(application));
            mInitializer.addAll(configInitializers(application));
            if (mInitializer != null) {
                mInitializer.init(this);
            }
            CardLog.e("CardInit", "CardInitTask_BaseCardApplication.init Initializer.init, "
                    + (System.currentTimeMillis() - time));

            time = System.currentTimeMillis();
            // onInit runs before mInited is set, so during it the instance still reads as not
            // initialized.
            onInit(application);
            CardLog.e("CardInit", "CardInitTask_BaseCardApplication.init onInit, "
                    + (System.currentTimeMillis() - time));

            mInited = true;
            DebugLog.i(TAG, "end init");
        }
        return this;
    }

    /**
     * 给集成者提供的方法，在初始化完毕后同步进行该方法
     *
     * @param application Application
     */
    protected void onInit(Application application) {

    }

    public final CardApplicationConfig getCardApplicationConfig() {
        return mCardConfig;
    }

    @Override
    public CharSequence collectDebugInfo(IDebugInfoBuilder debugInfoBuilder, int indentation) {
        StringBuilder builder = new StringBuilder();
        ICardModule[] modules = mCardModules;
        if (modules != null) {
            for (ICardModule module : modules) {
                int indent = indentation + 1;
                builder.append(debugInfoBuilder.buildStart("CardModule", indent));
                if (module instanceof IDebugInfoCollector) {
                    CharSequence info = ((IDebugInfoCollector) module).collectDebugInfo(debugInfoBuilder, indent);
                    builder.append(debugInfoBuilder.buildContent(info, indent));
                }
                builder.append(debugInfoBuilder.buildEnd("CardModule", indent));
            }
        }
        return builder.toString();
    }

    /**
     * CardHome treats an instance that returns true as a host candidate; a subclass can return
     * false to register without competing for host.
     */
    public boolean isHost() {
        return true;
    }

    public ICardModule[] getCardModules() {
        return mCardModules;
    }
}
