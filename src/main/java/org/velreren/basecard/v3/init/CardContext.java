/*
 * Per-screen card context that joins an Android Context, a page-level CardConfig and an app-level
 * BaseCardApplication. It owns finders for block builders, presenters, rows, actions, services and
 * mark models, plus shared builders, each created with this context so they can reach the config
 * and application through it. Page-level data such as tags, services and listeners goes to the
 * CardConfig. The logger, exception handler and debug flag come from the application's config.
 * When no application is given or found, the CardHome host application is used.
 */
package org.velreren.basecard.v3.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velreren.qyui.richtext.span.ISpanFactory;

import java.util.List;

import org.velreren.basecard.common.service.CardService;
import org.velreren.basecard.v3.action.IAction;
import org.velreren.basecard.v3.blockpresenter.BlockPresenterBuilderFinder;
import org.velreren.basecard.v3.blockpresenter.IBlockPresenterBuilder;
import org.velreren.basecard.v3.builder.block.BlockBuilderFactory;
import org.velreren.basecard.v3.builder.block.BlockBuilderFinder;
import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.builder.card.CardBuilder;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.builder.card.row.ICardRowBuilder;
import org.velreren.basecard.v3.builder.card.row.RowBuilderFinder;
import org.velreren.basecard.v3.builder.mark.IMarkViewController;
import org.velreren.basecard.v3.builder.row.CardRowBuilderFactory;
import org.velreren.basecard.v3.builder.row.ICardRowBuilderFactory;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.init.config.CardApplicationConfig;
import org.velreren.basecard.v3.init.config.CardConfig;
import org.velreren.basecard.v3.init.config.DefaultCardConfig;
import org.velreren.basecard.v3.log.ILogger;
import org.velreren.basecard.v3.mark.MarkModelFinder;
import org.velreren.basecard.v3.mark.MarkViewBuilder;
import org.velreren.basecard.v3.mark.MarkViewController;
import org.velreren.basecard.v3.style.render.IRichTextFactory;
import org.velreren.basecard.v3.style.viewrender.IViewStyleRenderHelper;
import org.velreren.basecard.v3.style.viewrender.ViewStyleRenderHelper;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

/**
 * 主要记录各种配置和复用组件
 * <p>
 */

public class CardContext implements ICardHelper {

    /**
     * Default factory returns a fresh CardConfigScanner on every generate call; subclasses may
     * swap it through setCardConfigScannerFactory.
     */
    private ICardConfigScannerFactory mCardConfigScannerFactory = new ICardConfigScannerFactory() {
        @Override
        public ICardConfigScanner generate() {
            return new CardConfigScanner();
        }
    };
    /**
     * Field initializers run before the constructor body, so each finder receives this context
     * while mContext, mConfig and mCardApplication are still unset.
     */
    private final BlockBuilderFinder mBlockBuilderFinder = new BlockBuilderFinder(this);
    private final BlockPresenterBuilderFinder mBlockPresenterBuilderFinder = new BlockPresenterBuilderFinder(this);
    private final RowBuilderFinder mRowBuilderFinder = new RowBuilderFinder(this);
    private final ActionFinder mActionFinder = new ActionFinder(this);
    private final ServiceFinder mServiceFinder = new ServiceFinder(this);
    private final MarkModelFinder mMarkModelFinder = new MarkModelFinder(this);

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread built the
     * context.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    private final BlockBuilderFactory mBlockBuilderFactory = new BlockBuilderFactory(this);
    private final CardRowBuilderFactory mCardRowBuilderFactory = new CardRowBuilderFactory(this);
    private final MarkViewController mMarkViewController = new MarkViewController();
    private final IViewStyleRenderHelper mViewStyleRenderHelper = new ViewStyleRenderHelper();
    private final ICardBuilder mCardBuilder = new CardBuilder();

    private Context mContext;
    private BaseCardApplication mCardApplication;
    private CardConfig mConfig;

    public CardContext(Context context, CardConfig config) {
        // A null application means the host application from CardHome is used.
        this(context, config, (BaseCardApplication) null);
    }

    public CardContext(Context context, CardConfig config, String name) {
        // Looks the application up by name in CardHome; an unregistered name gives null, which the
        // next constructor replaces with the host application.
        this(context, config, CardHome.getInstance().getApplication(name));
    }

    public CardContext(Context context, CardConfig config, BaseCardApplication application) {
        // The mark view builder is attached before anything else, giving the controller a builder
        // that refers back to this context.
        mMarkViewController.setMarkViewBuilder(new MarkViewBuilder(this));
        mContext = context;
        mConfig = config;
        // Falling back to the host goes through CardHome.getHostCardApplication, which can wait up
        // to 1.5 seconds when no host is set outside a plugin environment.
        mCardApplication = application == null ? CardHome.getInstance().getHostCardApplication() : application;
        // A null config is replaced with a default one, so getConfig does not return null
        // afterwards.
        if (mConfig == null) {
            mConfig = DefaultCardConfig.builder().build();
        }
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public IViewStyleRenderHelper getViewStyleRender() {
        return mViewStyleRenderHelper;
    }

    public IRichTextFactory getRichTextFactory() {
        return getConfig().getRichTextFactory();
    }

    public ISpanFactory getSpanFactory() {
        return getConfig().getSpanFactory();
    }

    public Handler getUIHandler() {
        return mUIHandler;
    }

    @SuppressWarnings("unchecked")
    public <T> T getTag(String key) {
        return (T) mConfig.getTag(key);
    }

    public void addTag(String key, Object value) {
        mConfig.addTag(key, value);
    }

    public CardApplicationContext getCardApplicationContext() {
        // Null-safe, unlike getLogger, getRuntimeExceptionThrower and isDebug, which go through
        // getCardApplicationConfig.
        return mCardApplication == null ? null : mCardApplication.getCardContext();
    }

    public ILogger getLogger() {
        // Dereferences the application config directly, so it needs an application whose init has
        // built a config; otherwise it throws NullPointerException.
        return getCardApplicationConfig().getLogger();
    }

    public final ExceptionHandler getRuntimeExceptionThrower() {
        return getCardApplicationConfig().getExceptionHandler();
    }

    public CardConfig getConfig() {
        return this.mConfig;
    }

    public BaseCardApplication getCardApplication() {
        return mCardApplication;
    }

    public String getAppName() {
        return mCardApplication == null ? null : mCardApplication.getAppName();
    }

    public CardApplicationConfig getCardApplicationConfig() {
        return mCardApplication == null ? null : mCardApplication.getCardApplicationConfig();
    }

    public boolean isUIThread() {
        // Compares the current thread's looper with the main one; a thread with no looper gets
        // null here and so false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public boolean isDebug() {
        return getCardApplicationConfig().isDebug();
    }

    public IBlockBuilder getBlockBuilder(Block block) {
        // The builder is chosen by the block's block_type, while presenters are chosen by
        // block_p_type.
        return mBlockBuilderFinder.find(block.block_type);
    }

    public IBlockPresenterBuilder getBlockPresenterBuilder(Block block) {
        return mBlockPresenterBuilderFinder.find(block.block_p_type);
    }

    public ICardRowBuilder getRowBuilder(Card card) {
        // Row builders are looked up from the whole card rather than from a type field.
        return mRowBuilderFinder.find(card);
    }

    @Override
    public IBlockBuilderFactory getBlockBuilderFactory() {
        return mBlockBuilderFactory;
    }

    @Override
    public ICardRowBuilderFactory getCardRowBuilderFactory() {
        return mCardRowBuilderFactory;
    }

    @Override
    public IMarkViewController getMarkViewController() {
        return mMarkViewController;
    }

    public ICardBuilder getCardBuilder() {
        return mCardBuilder;
    }

    public ICardConfigScannerFactory getCardConfigScannerFactory() {
        return mCardConfigScannerFactory;
    }

    @SuppressWarnings("unchecked")
    public <T extends CardService> T getService(String key) {
        return (T) mServiceFinder.find(key);
    }

    public void addService(String key, CardService service) {
        // Stored both in the page config and in the finder's cache, so a later getService with
        // this key can be served from the cache.
        getConfig().addService(key, service);
        mServiceFinder.putCache(key, service);
    }

    /**
     * The list and single-mark variants both delegate to the mark model finder with the name and
     * the orientation flag.
     */
    public AbsMarkViewModel getMarkModel(String name, List<Mark> markList, boolean vertical) { return mMarkModelFinder.find(name, markList, vertical); }

    public AbsMarkViewModel getMarkModel(String name, Mark mark, boolean vertical) { return mMarkModelFinder.find(name, mark, vertical); }

    public IAction getAction(Event event) {
        return mActionFinder.find(event);
    }

    /**
     * Lifecycle, scroll and data-change listeners are kept by the CardConfig, so contexts built
     * with the same config share these registrations.
     */
    public void registerPageLifecycle(IPageLifecycle pageLifecycle) {
        getConfig().registerPageLifecycle(pageLifecycle);
    }

    public void unRegisterPageLifecycle(IPageLifecycle pageLifecycle) {
        getConfig().unRegisterPageLifecycle(pageLifecycle);
    }

    public void registerScrollListener(IPageScrollListener listener) {
        getConfig().registerScrollListener(listener);
    }

    public void unRegisterScrollListener(IPageScrollListener listener) {
        getConfig().unRegisterScrollListener(listener);
    }

    public void registerDataChangedListener(IPageDataChangedListener listener) {
        getConfig().registerDataChangedListener(listener);
    }

    public void unregisterDataChangedListener(IPageDataChangedListener listener) {
        getConfig().unregisterDataChangedListener(listener);
    }

    protected void setCardConfigScannerFactory(ICardConfigScannerFactory factory) {
        // Replaces the factory that getCardConfigScannerFactory returns from then on.
        mCardConfigScannerFactory = factory;
    }

    public void release() {

    }
}
