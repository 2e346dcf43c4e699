/*
 * Process-wide registry of card applications, reached through a lazily created singleton.
 * Applications register by name into a concurrent map, and one of them is kept as host; the
 * deprecated static helpers read their config and managers from it. A plugin flag changes the
 * rules: the latest host replaces the earlier one, and no host is demanded. getDebugInfo walks
 * every registered application to build a nested debug text.
 */
package org.velreren.basecard.v3.init;

import android.app.Application;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.debug.DefaultDebugInfoBuilder;
import org.velreren.basecard.common.debug.IDebugInfoBuilder;
import org.velreren.basecard.v3.builder.block.IBlockBuilderManager;
import org.velreren.basecard.v3.builder.mark.IMarkModelManager;
import org.velreren.basecard.v3.builder.row.IRowBuilderManager;
import org.velreren.basecard.v3.init.config.CardApplicationConfig;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Application级别Context维护，主要是设置和扩展点
 * 1. 基本单例通过这里获取
 * 2. 如果你是Host App（主应用），别忘记将默认Name=default的CardApplication设置到这里
 * 3. 出问题了，别忘了这里，都支持返回调试信息
 *
 */
public final class CardHome {


    /**
     * The holder class is loaded on first call, so class initialization creates the instance
     * lazily and once.
     */
    public static CardHome getInstance() {
        return LazyLoader.sInstance;
    }

    private static class LazyLoader {
        static CardHome sInstance = new CardHome();
    }

    private Application mApplication;
    private BaseCardApplication mHostCardApplication;
    /**
     * Keyed by app name; the first application registered under a name stays, and later ones with
     * the same name are ignored.
     */
    private ConcurrentHashMap<String, BaseCardApplication> mCardApps =
            new ConcurrentHashMap<>(2);
    private IDebugInfoBuilder mDebugInfoBuilder = new DefaultDebugInfoBuilder();
    /**
     * Set by atPluginEnv and not cleared anywhere in this class; it lets a later host replace the
     * current one and skips the missing-host wait.
     */
    private boolean isPluginEnv = false;

    private CardHome() {

    }

    public void atPluginEnv() {
        isPluginEnv = true;
    }

    public boolean isPluginEnv() {
        return isPluginEnv;
    }

    public CardHome registerApplication(BaseCardApplication application) {
        return loadApplication(application);
    }

    /**
     * Example: registering host A and then host B outside a plugin environment keeps A as host,
     * and if B's config is in debug mode, reports an IllegalStateException through A's handler; in
     * a plugin environment B becomes host. The Android Application is taken from the first
     * registration that supplies a non-null one.
     */
    private CardHome loadApplication(BaseCardApplication cardApplication) {
        if (cardApplication != null) {
            String name = cardApplication.getAppName();
            if (mApplication == null) {
                mApplication = cardApplication.getApplication();
            }
            if (cardApplication.isHost()) {
                if (mHostCardApplication == null || isPluginEnv) {
                    mHostCardApplication = cardApplication;
                } else {
                    CardApplicationConfig config = cardApplication.getCardApplicationConfig();
                    if (config != null && config.isDebug()) {
                        mHostCardApplication.getRuntimeExceptionThrower()
                                .handleException(new IllegalStateException("Host CardApplication can not be Double"));
                    }
                }
            }
            // The check and the put run under the map's monitor, the same one unLoadApplication
            // holds while removing, so a name cannot be added twice by racing calls.
            synchronized (mCardApps) {
                if (!TextUtils.isEmpty(name)
                        && !mCardApps.containsKey(name)) {
                    mCardApps.put(name, cardApplication);
                }
            }
        }
        return this;
    }

    /**
     * 设置全局主题(如果你确定了是全局的哦)
     */
    public static void setTheme(String theme) {
        // Applies the theme to the config of every application currently registered.
        Collection<BaseCardApplication> applications = getInstance().mCardApps.values();
        for (BaseCardApplication application :
                applications) {
            application.getCardApplicationConfig().setTheme(theme);
        }
    }

    public BaseCardApplication unRegisterApplication(String name) {
        return unLoadApplication(name);
    }

    /**
     * An empty or null name does nothing; otherwise the named app is removed, and the host slot is
     * cleared if it held that app, so the next registered host takes over.
     */
    private BaseCardApplication unLoadApplication(String name) {
        if (!TextUtils.isEmpty(name)) {
            synchronized (mCardApps) {
                BaseCardApplication application = mCardApps.remove(name);
                if (application == mHostCardApplication) {
                    mHostCardApplication = null;
                }
            }
        }
        return null;
    }

    public static Object getBaseService(String serviceName) {
        // Looks up the application registered under the exact name CARD_BASE_NAME and asks its
        // context for the service; returns null when no such app is registered.
        BaseCardApplication application = getInstance().getApplication("CARD_BASE_NAME");
        if (application != null) {
            return application.getCardContext().getService(serviceName);
        }
        return null;
    }

    public BaseCardApplication getApplication(String name) {
        return mCardApps.get(name);
    }

    public Application getApplicationContext() {
        return mApplication;
    }

    @Deprecated
    public BaseCardApplication getHostCardApplication() {
        checkHostCardApplication();
        return mHostCardApplication;
    }

    /**
     * Outside a plugin environment, a missing host makes the caller wait up to 1500 ms on this
     * object's monitor; if the host is still unset, the IllegalStateException is caught and only
     * printed, so getHostCardApplication can return null.
     */
    private void checkHostCardApplication() {
        if (mHostCardApplication == null && !isPluginEnv) {
            synchronized (this) {
                try {
                    this.wait(1500);
                    if (mHostCardApplication == null && !isPluginEnv) {
                        throw new IllegalStateException("must set an Host CardApplication");
                    }
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
    }

    @Deprecated
    public static ExceptionHandler getExceptionHandler() {
        return getInstance().getHostCardConfig().getExceptionHandler();
    }

    @Deprecated
    public static CardApplicationContext getHostAppContext() {
        return getInstance().getHostCardApplication().getCardContext();
    }

    @Deprecated
    public static IBlockBuilderManager getHostBlockBuilderManager() {
        return getInstance().getHostCardConfig().getBlockBuilderManager();
    }

    @Deprecated
    public static IBlockBuilderManager getHostFirstBlockBuilderManager() {
        return getInstance().getHostCardConfig().getFirstBlockBuilderManager();
    }

    @Deprecated
    public static IMarkModelManager getHostMarkModelManager() {
        return getInstance().getHostCardConfig().getMarkModelManager();
    }

    @Deprecated
    public static IRowBuilderManager getHostFirstRowBuilderManager() {
        return getInstance().getHostCardConfig().getFirstRowBuilderManager();
    }

    @Deprecated
    public static IRowBuilderManager getHostRowBuilderManager() {
        return getInstance().getHostCardConfig().getRowBuilderManager();
    }

    /**
     * Use {@see getHostCardApplication} to get CardApplication Object,
     * And use getCardApplicationConfig() to get CardApplicationConfig Object from CardApplication
     * <pre>
     * CardHome.getInstance()
     *  .getHostCardApplication()
     *  .getCardApplicationConfig();
     * </pre>
     */
    @Deprecated
    public CardApplicationConfig getHostCardConfig() {
        // Throws NullPointerException when no host is registered, and so do the deprecated static
        // helpers above that call it.
        return getHostCardApplication().getCardApplicationConfig();
    }

    private String buildGlobalInfo() {
        return null;
    }

    /**
     * 设置Debug Info Builder
     */
    public void setDebugInfoBuilder(IDebugInfoBuilder builder) {
        mDebugInfoBuilder = builder;
    }

    /**
     * Builds a global section at indentation 0, then one section per registered name at 0 with the
     * app's module info at 1; an app removed during the loop gives an empty body.
     */
    public String getDebugInfo() {
        if (mDebugInfoBuilder == null) {
            return "DebugInfoBuilder is NULL! Please Check!";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(mDebugInfoBuilder.buildStart("global", 0));
        builder.append(mDebugInfoBuilder.buildContent(buildGlobalInfo(), 0));
        builder.append(mDebugInfoBuilder.buildEnd("global", 0));

        ConcurrentHashMap<String, BaseCardApplication> instances = mCardApps;
        if (instances != null && !instances.isEmpty()) {
            Set<String> keys = instances.keySet();
            for (String key :
                    keys) {
                builder.append(mDebugInfoBuilder.buildStart(key, 0));
                BaseCardApplication application = instances.get(key);
                builder.append(application == null
                        ? ""
                        : application.collectDebugInfo(mDebugInfoBuilder, 1));
                builder.append(mDebugInfoBuilder.buildEnd(key, 0));
            }
        }
        return builder.toString();
    }
}
