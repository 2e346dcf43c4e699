package org.velreren.basecard.v3.init;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.card.CardBuilder;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.mode.CardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Ties a card page delegate to the list view it is bound to: creates the page adapter (from the
 * page config's adapter factory when it has one), sets the page's cards on it, and passes the page
 * lifecycle on to the page lifecycles registered in the configs. Subclasses, one per kind of list
 * view, attach the adapter to their view.
 */
public abstract class CardPageWrapper {

    protected final ICardPageDelegate mCardPageDelegate;
    protected final CardPageContext mCardContext;
    protected ICardAdapter mCardAdapter;
    protected View mView;

    public CardPageWrapper(ICardPageDelegate cardPageDelegate, CardPageContext cardContext) {
        mCardPageDelegate = cardPageDelegate;
        mCardContext = cardContext;
    }

    /**
     * The adapter used when the page config has no adapter factory.
     */
    protected abstract ICardAdapter createDefaultCardAdapter();

    /**
     * Puts the adapter on the bound view.
     */
    protected abstract void attachAdapter(View view, ICardAdapter cardAdapter);

    public void bind(CardPageConfig cardPageConfig) {
        mView = cardPageConfig.getBindView();
        ICardAdapter adapter = null;
        if (cardPageConfig.getCardAdapterFactory() != null) {
            adapter = cardPageConfig.getCardAdapterFactory().generate(mCardPageDelegate);
        }
        mCardAdapter = adapter != null ? adapter : createDefaultCardAdapter();
        if (mCardAdapter != null) {
            mCardAdapter.setCardContext(mCardContext);
            if (cardPageConfig.getEventListener() != null) {
                mCardAdapter.setOutEventListener(cardPageConfig.getEventListener());
            }
            if (cardPageConfig.getActionListenerFetcher() != null) {
                mCardAdapter.setActionListenerFetcher(cardPageConfig.getActionListenerFetcher());
            }
            attachAdapter(mView, mCardAdapter);
        }
        for (IPageLifecycle lifecycle : pageLifecycles()) {
            lifecycle.onBind(mCardPageDelegate);
        }
    }

    public void unBind() {
        for (IPageLifecycle lifecycle : pageLifecycles()) {
            lifecycle.onUnBind(mCardPageDelegate);
        }
    }

    public ICardAdapter getCardAdapter() {
        return mCardAdapter;
    }

    public CardPageContext getCardContext() {
        return mCardContext;
    }

    public View getView() {
        return mView;
    }

    /**
     * Replaces the cards of the adapter with those of the page.
     */
    public void setPage(Page page, ICardPageDelegate.ILoadPageCallback callback) {
        loadPage(page, callback, true);
    }

    /**
     * Adds the cards of the page after those the adapter has.
     */
    public void addPage(Page page, ICardPageDelegate.ILoadPageCallback callback) {
        loadPage(page, callback, false);
    }

    private void loadPage(final Page page, final ICardPageDelegate.ILoadPageCallback callback, final boolean replace) {
        final ICardAdapter adapter = mCardAdapter;
        if (page == null || adapter == null) {
            if (callback != null) {
                callback.onActionError(adapter, page, new IllegalStateException("no page or no adapter"));
            }
            return;
        }
        mCardContext.getCardBuilder().build(page, mCardContext, new CardMode(CardBuilder.getLayoutName(page)), true,
                new ICardBuilder.ICardBuildCallback() {
                    @Override
                    public void onBuildResult(List<CardModelHolder> cardModelHolders) {
                        List<CardModelHolder> holders = cardModelHolders != null ? cardModelHolders
                                : new ArrayList<CardModelHolder>();
                        if (replace) {
                            adapter.setCards(holders, true);
                        } else {
                            adapter.addCards(holders, true);
                        }
                        if (callback != null) {
                            callback.onSuccess(adapter, page, holders);
                        }
                    }
                });
    }

    public void onCreate() {
        for (IPageLifecycle lifecycle : pageLifecycles()) {
            lifecycle.onCreate(mCardPageDelegate);
        }
    }

    public void onStart() {
        for (IPageLifecycle lifecycle : pageLifecycles()) {
            lifecycle.onStart(mCardPageDelegate);
        }
    }

    public void onResume() {
        for (IPageLifecycle lifecycle : pageLifecycles()) {
            lifecycle.onResume(mCardPageDelegate);
        }
    }

    public void onPause() {
        for (IPageLifecycle lifecycle : pageLifecycles()) {
            lifecycle.onPause(mCardPageDelegate);
        }
    }

    public void onStop() {
        for (IPageLifecycle lifecycle : pageLifecycles()) {
            lifecycle.onStop(mCardPageDelegate);
        }
    }

    public void onDestroy() {
        for (IPageLifecycle lifecycle : pageLifecycles()) {
            lifecycle.onDestroy(mCardPageDelegate);
        }
    }

    public void onVisible() {
        for (IPageLifecycle lifecycle : pageLifecycles()) {
            lifecycle.onVisible(mCardPageDelegate);
        }
    }

    public void onHidden() {
        for (IPageLifecycle lifecycle : pageLifecycles()) {
            lifecycle.onHidden(mCardPageDelegate);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (IPageLifecycle lifecycle : pageLifecycles()) {
            lifecycle.onConfigurationChanged(mCardPageDelegate, newConfig);
        }
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (mCardAdapter != null) {
            mCardAdapter.onMultiWindowModeChanged(isInMultiWindowMode);
        }
        for (IPageLifecycle lifecycle : pageLifecycles()) {
            lifecycle.onMultiWindowModeChanged(mCardPageDelegate, isInMultiWindowMode);
        }
    }

    /**
     * True when a page lifecycle consumed the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        for (IPageLifecycle lifecycle : pageLifecycles()) {
            if (lifecycle.onKeyDown(mCardPageDelegate, keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells the page scroll listeners registered in the configs that the view scrolled.
     */
    public void onScrolled(ViewGroup view, int deltaX, int deltaY) {
        for (IPageScrollListener listener : scrollListeners()) {
            listener.onScrolled(mCardPageDelegate, view, deltaX, deltaY);
        }
    }

    public void onScrollStateChanged(ViewGroup view, int scrollState) {
        for (IPageScrollListener listener : scrollListeners()) {
            listener.onScrollStateChanged(mCardPageDelegate, view, scrollState);
        }
    }

    /**
     * The page scroll listeners of the page config, then those of the application config.
     */
    private List<IPageScrollListener> scrollListeners() {
        List<IPageScrollListener> result = new ArrayList<>();
        addScrollListeners(result, mCardContext.getConfig() != null ? mCardContext.getConfig().getScrollListeners() : null);
        if (mCardContext.getCardApplicationConfig() != null
                && mCardContext.getCardApplicationConfig() != mCardContext.getConfig()) {
            addScrollListeners(result, mCardContext.getCardApplicationConfig().getScrollListeners());
        }
        return result;
    }

    private static void addScrollListeners(List<IPageScrollListener> target, List<IPageScrollListener> listeners) {
        if (listeners != null) {
            for (IPageScrollListener listener : listeners) {
                if (listener != null && !target.contains(listener)) {
                    target.add(listener);
                }
            }
        }
    }

    /**
     * The page lifecycles of the page config, then those of the application config.
     */
    private List<IPageLifecycle> pageLifecycles() {
        List<IPageLifecycle> result = new ArrayList<>();
        addLifecycles(result, mCardContext.getConfig() != null ? mCardContext.getConfig().getPageLifecycles() : null);
        if (mCardContext.getCardApplicationConfig() != null
                && mCardContext.getCardApplicationConfig() != mCardContext.getConfig()) {
            addLifecycles(result, mCardContext.getCardApplicationConfig().getPageLifecycles());
        }
        return result;
    }

    private static void addLifecycles(List<IPageLifecycle> target, List<IPageLifecycle> lifecycles) {
        if (lifecycles != null) {
            for (IPageLifecycle lifecycle : lifecycles) {
                if (lifecycle != null && !target.contains(lifecycle)) {
                    target.add(lifecycle);
                }
            }
        }
    }
}
