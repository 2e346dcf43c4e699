/*
 * Holds the application-wide card settings, built only through Builder. build() rejects a missing
 * HTTP client or image loader and fills in a default logger and rich-text factory. The constructor
 * then applies the starting theme to CardContext and StyleRenderManager and installs a SplitView
 * checker backed by the screen config. Later, setTheme pushes a new theme name to CardContext,
 * StyleRenderManager and PageThemeCenter, in that order. It then calls each registered theme
 * listener with the old and new names.
 */
package org.velreren.basecard.v3.init.config;

import android.text.TextUtils;

import com.velreren.qyui.utils.UiLog;
import com.velreren.qyui.style.render.manager.StyleRenderManager;
import com.velreren.qyui.style.theme.ThemeNames;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.net.CardImageLoader;
import org.velreren.basecard.common.net.CardHttpClient;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.builder.block.DefaultBlockBuilderManager;
import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.builder.block.IBlockBuilderManager;
import org.velreren.basecard.v3.builder.block.IBlockBuilderRegistry;
import org.velreren.basecard.v3.builder.card.IRowBuilderRegistry;
import org.velreren.basecard.v3.builder.card.row.ICardRowBuilder;
import org.velreren.basecard.v3.builder.row.DefaultRowBuilderManager;
import org.velreren.basecard.v3.builder.row.IRowBuilderManager;
import org.velreren.basecard.v3.data.splitview.ISplitViewChecker;
import org.velreren.basecard.v3.data.splitview.SplitView;
import org.velreren.basecard.v3.init.ExceptionHandler;
import org.velreren.basecard.v3.init.IExceptionHandler;
import org.velreren.basecard.v3.log.DefaultLogger;
import org.velreren.basecard.v3.log.ILogger;
import org.velreren.basecard.v3.style.PageThemeCenter;
import org.velreren.basecard.v3.style.render.RichTextFactory;
import org.velreren.basecard.v3.theme.IThemeChangedListener;

/**
 * Block, row and mark registries, services and page listeners come from CardConfig; this class
 * adds network, logging, theme and screen settings.
 */
public class CardApplicationConfig extends CardConfig<CardApplicationConfig.Builder> {
    private final CardHttpClient mHttpClient;
    private final CardImageLoader mImageLoader;
    private final boolean mIsDebug;
    private final IDebugChecker mDebugChecker;
    private final ILogger mLogger;
    private final boolean mIsGray;
    private final ExceptionHandler mExceptionHandler;
    private final int mBackupLayoutId;
    private final IBlockBuilderManager mFirstBlockBuilderManager;
    private final IRowBuilderManager mFirstRowBuilderManager;
    private final AbsCardScreenConfig mCardScreenConfig;
    /**
     * Created on the first addThemeChangedListener call, so getThemeChangedListeners returns null
     * until a listener has been added.
     */
    private List<IThemeChangedListener> mThemeChangedListeners;
    private String mThemeName;

    public static Builder builder() {
        return new Builder();
    }

    private CardApplicationConfig(Builder builder) {
        super(builder);
        mHttpClient = builder.mHttpClient;
        mImageLoader = builder.mImageLoader;
        mIsDebug = builder.mIsDebug;
        mDebugChecker = builder.mDebugChecker;
        mLogger = builder.mLogger;
        mIsGray = builder.mIsGray;
        // A new ExceptionHandler is created for every config, wrapping this config and whatever
        // handler the builder held, including null.
        mExceptionHandler = new ExceptionHandler(this, builder.mExceptionHandler);
        mBackupLayoutId = builder.mBackupLayoutId;
        mFirstBlockBuilderManager = builder.mFirstBlockBuilderManager;
        mFirstRowBuilderManager = builder.mFirstRowBuilderManager;
        mThemeName = builder.mTheme;
        // Order matters: CardContext gets the theme name before StyleRenderManager is styled with
        // CardContext.getContext() below.
        CardContext.setTheme(mThemeName);
        mCardScreenConfig = builder.mCardScreenConfig;
        // The checker reads the screen config through getCardScreenConfig on every query rather
        // than caching the result. A config whose getScreenMode changes over time is therefore
        // seen live by SplitView.
        SplitView.init(new ISplitViewChecker() {
            @Override
            public boolean isSupportSplitView() {
                return getCardScreenConfig().isSupportSplitView();
            }

            @Override
            public String getSplitViewSuffix() {
                return getCardScreenConfig().getSplitViewSuffix();
            }
        });
        StyleRenderManager.setThemeCurrentStyle(CardContext.getContext(), mThemeName);
    }

    public int getBackupLayoutId() {
        return mBackupLayoutId;
    }

    public AbsCardScreenConfig getCardScreenConfig() {
        return mCardScreenConfig;
    }

    public ExceptionHandler getExceptionHandler() {
        return mExceptionHandler;
    }

    public IBlockBuilderManager getFirstBlockBuilderManager() {
        return mFirstBlockBuilderManager;
    }

    public IRowBuilderManager getFirstRowBuilderManager() {
        return mFirstRowBuilderManager;
    }

    public CardHttpClient getHttpClient() {
        return mHttpClient;
    }

    public CardImageLoader getImageLoader() {
        return mImageLoader;
    }

    public ILogger getLogger() {
        return mLogger;
    }

    public String getTheme() {
        return this.mThemeName;
    }

    public List<IThemeChangedListener> getThemeChangedListeners() {
        return mThemeChangedListeners;
    }

    public boolean isDebug() {
        // An installed checker overrides the boolean flag and is asked on every call. For example,
        // isDebug(true) with a checker that returns false yields false.
        return mDebugChecker == null ? mIsDebug : mDebugChecker.isDebug();
    }

    public boolean isGray() {
        return mIsGray;
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice per theme change.
     */
    public void addThemeChangedListener(IThemeChangedListener listener) {
        if (mThemeChangedListeners == null) {
            mThemeChangedListeners = new ArrayList<>();
        }
        mThemeChangedListeners.add(listener);
    }

    /**
     * Passing null removes every listener. The call does nothing if no listener was ever added.
     */
    public void removeThemeChangedListener(IThemeChangedListener listener) {
        if (mThemeChangedListeners != null) {
            if (listener == null) {
                mThemeChangedListeners.clear();
            } else {
                mThemeChangedListeners.remove(listener);
            }
        }
    }

    /**
     * 设置主题,若与当前不同，自动设置并通知监听者；相同不处理
     * @param newTheme 新主题名
     */
    public void setTheme(String newTheme) {
        // TextUtils.equals treats two nulls as equal. Switching "dark" to "dark", or null to null,
        // returns early with no side effects and no notifications.
        if (TextUtils.equals(newTheme, mThemeName)) {
            return;
        }
        // The previous name is kept before the field is overwritten, so listeners receive the
        // (old, new) pair.
        String oldTheme = this.mThemeName;

        this.mThemeName = newTheme;
        UiLog.d("QyUi", "set themeName" + mThemeName);

        //切换CARD主题
        CardContext.setTheme(mThemeName);
        //切换QY-UI主题
        StyleRenderManager.setThemeCurrentStyle(CardContext.getContext(), mThemeName);
        //切换页面主题
        PageThemeCenter.setThemeCurrentStyle(CardContext.getContext(), mThemeName);
        //通知卡片切换主题
        if (mThemeChangedListeners != null) {
            // The list is iterated directly, so listeners must not add or remove theme listeners
            // from inside onThemeChanged.
            for (IThemeChangedListener listener : mThemeChangedListeners) {
                listener.onThemeChanged(oldTheme, mThemeName);
            }
        }
    }

    /**
     * The defaults below mean only the HTTP client and image loader must be supplied. Theme,
     * screen config and the "first" builder managers all have working values.
     */
    public static class Builder extends CardConfig.Builder<Builder, CardApplicationConfig> {
        private CardHttpClient mHttpClient;
        private CardImageLoader mImageLoader;
        private boolean mIsDebug = false;
        private IDebugChecker mDebugChecker;
        private ILogger mLogger;
        private boolean mIsGray = false;
        private IExceptionHandler mExceptionHandler;
        private int mBackupLayoutId;
        /**
         * These "first" managers are separate from the inherited mBlockBuilderManager and
         * mRowBuilderManager. addFirstBlockBuilder fills this one, while addBlockBuilder fills the
         * other. The built config shares these objects, so later registrations on the builder also
         * reach that config.
         */
        private IBlockBuilderManager mFirstBlockBuilderManager = new DefaultBlockBuilderManager();
        private IRowBuilderManager mFirstRowBuilderManager = new DefaultRowBuilderManager();
        private String mTheme = ThemeNames.DEFAULT_THEME;
        private AbsCardScreenConfig mCardScreenConfig = new DefaultCardScreenConfig();

        public Builder() {

        }

        /**
         * Registration goes straight into the manager when the call is made, not at build time.
         */
        public Builder addFirstBlockBuilder(int type, IBlockBuilder blockBuilder) {
            mFirstBlockBuilderManager.addBlockBuilder(type, blockBuilder);
            return this;
        }

        public Builder addFirstBlockBuilderRegistry(IBlockBuilderRegistry registry) {
            mFirstBlockBuilderManager.addBlockBuilderRegistry(registry);
            return this;
        }

        public Builder addFirstRowBuilder(int type, ICardRowBuilder rowBuilder) {
            mFirstRowBuilderManager.addRowBuilder(type, rowBuilder);
            return this;
        }

        public Builder addFirstRowBuilder(String viewType, ICardRowBuilder rowBuilder) {
            mFirstRowBuilderManager.addRowBuilder(viewType, rowBuilder);
            return this;
        }

        public Builder addFirstRowBuilderRegistry(IRowBuilderRegistry registry) {
            mFirstRowBuilderManager.addRowBuilderRegistry(registry);
            return this;
        }

        public Builder backupLayoutId(int layoutId) {
            this.mBackupLayoutId = layoutId;
            return this;
        }

        @Override
        public CardApplicationConfig build() {
            // These are the only two mandatory settings; omitting either one fails build with
            // IllegalStateException before any global state is touched.
            if (mHttpClient == null) {
                throw new IllegalStateException("httpclient can not be NULL");
            }
            if (mImageLoader == null) {
                throw new IllegalStateException("imageloader can not be NULL");
            }

            // A logger left unset, or set to null, falls back to the shared DefaultLogger
            // instance.
            if (mLogger == null) {
                mLogger = DefaultLogger.getInstance();
            }

            // mRichTextFactory is the inherited field. A default is created only when neither
            // richTextFactory() nor overlayIfInvalid supplied one. mSpanFactory gets no default
            // and may stay null.
            if (mRichTextFactory == null) {
                mRichTextFactory = new RichTextFactory();
            }
            // Construction has global side effects (CardContext theme, SplitView checker,
            // StyleRenderManager style), so each build() call reapplies them.
            return new CardApplicationConfig(this);
        }

        public Builder cardScreenConfig(AbsCardScreenConfig cardScreenConfig) {
            this.mCardScreenConfig = cardScreenConfig;
            return this;
        }

        public Builder debugChecker(IDebugChecker checker) {
            this.mDebugChecker = checker;
            return this;
        }

        public Builder exceptionHandler(IExceptionHandler handler) {
            this.mExceptionHandler = handler;
            return this;
        }

        public Builder httpClient(CardHttpClient httpClient) {
            this.mHttpClient = httpClient;
            return this;
        }

        public Builder imageLoader(CardImageLoader imageLoader) {
            this.mImageLoader = imageLoader;
            return this;
        }

        public Builder isDebug(boolean isDebug) {
            this.mIsDebug = isDebug;
            return this;
        }

        public Builder isGray(boolean isGray) {
            this.mIsGray = isGray;
            return this;
        }

        public Builder logger(ILogger logger) {
            this.mLogger = logger;
            return this;
        }

        /**
         * The name is applied during build through CardContext and StyleRenderManager. No theme
         * listeners exist at that point, so none are notified.
         */
        public Builder theme(String theme) {
            this.mTheme = theme;
            return this;
        }
    }
}
