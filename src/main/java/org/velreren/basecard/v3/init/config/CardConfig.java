/*
 * Shared base for card configurations. It holds services, tags, an action finder, the page
 * lifecycle, scroll and data-change listener lists, the block, row and mark builder managers, and
 * the rich-text and span factories. A subclass Builder collects these through self-typed fluent
 * setters. Its build() calls the protected constructor, which copies the three listener lists into
 * CopyOnWriteArrayLists but takes maps, managers and factories by reference. A service that also
 * implements a page-listener interface is added to the matching lists, both on the builder and on
 * a built config. A builder can start from an existing config, or fill in missing factories from
 * one with overlayIfInvalid.
 */
package org.velreren.basecard.v3.init.config;

import com.velreren.qyui.richtext.span.SpanFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecard.common.service.CardService;
import org.velreren.basecard.v3.action.IActionFinder;
import org.velreren.basecard.v3.blockpresenter.IBlockPresenterBuidlerRegistry;
import org.velreren.basecard.v3.blockpresenter.IBlockPresenterBuilder;
import org.velreren.basecard.v3.builder.block.DefaultBlockBuilderManager;
import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.builder.block.IBlockBuilderManager;
import org.velreren.basecard.v3.builder.block.IBlockBuilderRegistry;
import org.velreren.basecard.v3.builder.card.IRowBuilderRegistry;
import org.velreren.basecard.v3.builder.card.row.ICardRowBuilder;
import org.velreren.basecard.v3.builder.mark.DefaultMarkModelManager;
import org.velreren.basecard.v3.builder.mark.IMarkBuilderRegistry;
import org.velreren.basecard.v3.builder.mark.IMarkModelManager;
import org.velreren.basecard.v3.builder.row.DefaultRowBuilderManager;
import org.velreren.basecard.v3.builder.row.IRowBuilderManager;
import org.velreren.basecard.v3.init.IPageDataChangedListener;
import org.velreren.basecard.v3.init.IPageLifecycle;
import org.velreren.basecard.v3.init.IPageScrollListener;
import org.velreren.basecard.v3.style.render.IRichTextFactory;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

public abstract class CardConfig<B extends CardConfig.Builder> {

    /**
     * Taken by reference from the builder, which supplies a ConcurrentHashMap by default. Later
     * builder.addService calls therefore also show up here.
     */
    private Map<String, CardService> mServices;
    private Map<String, Object> mTags;
    private final IActionFinder mActionFinder;

    /**
     * These three lists are copies of the builder's lists, so builder registrations made after
     * build() do not reach this config.
     */
    private List<IPageLifecycle> mPageLifecycles;
    private List<IPageScrollListener> mScrollListeners;
    private List<IPageDataChangedListener> mPageDataListeners;

    private final IBlockBuilderManager mBlockBuilderManager;
    private final IRowBuilderManager mRowBuilderManager;

    private final IRichTextFactory mRichTextFactory;
    private final SpanFactory mSpanFactory;
    private final IMarkModelManager markModelManager;

    protected CardConfig(B builder) {
        mServices = builder.mServices;
        mTags = builder.mTags;
        mActionFinder = builder.mActionFinder;
        // Copy-on-write lists let listeners be added or removed while another caller iterates the
        // list returned by a getter.
        mPageLifecycles = new CopyOnWriteArrayList<>(builder.mPageLifecycles);
        mScrollListeners = new CopyOnWriteArrayList<>(builder.mPageScrollListeners);
        mPageDataListeners = new CopyOnWriteArrayList<>(builder.mPageDataListeners);
        mBlockBuilderManager = builder.mBlockBuilderManager;
        mRowBuilderManager = builder.mRowBuilderManager;
        markModelManager = builder.mMarkBuilderManager;
        mRichTextFactory = builder.mRichTextFactory;
        mSpanFactory = builder.mSpanFactory;
    }

    /**
     * Listener registration comes before the map put and skips lists that already hold the
     * service. Re-adding an existing id replaces the map entry but leaves the earlier service in
     * any listener lists it joined.
     */
    public void addService(String id, CardService service) {
        if (mServices == null) {
            // Only reached when the builder passed a null map; 16 is just the initial capacity.
            mServices = new ConcurrentHashMap<>(16);
        }
        if (service instanceof IPageLifecycle) {
            registerPageLifecycle((IPageLifecycle) service);
        }
        if (service instanceof IPageScrollListener) {
            registerScrollListener((IPageScrollListener) service);
        }
        if (service instanceof IPageDataChangedListener) {
            registerDataChangedListener((IPageDataChangedListener) service);
        }
        mServices.put(id, service);
    }

    public void addTag(String id, Object tag) {
        if (mTags == null) {
            mTags = new ConcurrentHashMap<>(8);
        }
        mTags.put(id, tag);
    }

    public IActionFinder getActionFinder() {
        return mActionFinder;
    }

    public IBlockBuilderManager getBlockBuilderManager() {
        return mBlockBuilderManager;
    }

    public IMarkModelManager getMarkModelManager() {
        return markModelManager;
    }

    public List<IPageDataChangedListener> getPageDataListeners() {
        return mPageDataListeners;
    }

    public List<IPageLifecycle> getPageLifecycles() {
        return mPageLifecycles;
    }

    public IRichTextFactory getRichTextFactory() {
        return mRichTextFactory;
    }

    public IRowBuilderManager getRowBuilderManager() {
        return mRowBuilderManager;
    }

    public List<IPageScrollListener> getScrollListeners() {
        return mScrollListeners;
    }

    @SuppressWarnings("unchecked")
    public <T extends CardService> T getService(String id) {
        if (mServices == null) {
            return null;
        }
        return (T) mServices.get(id);
    }

    public Map<String, CardService> getServices() {
        return mServices;
    }

    public SpanFactory getSpanFactory() {
        return mSpanFactory;
    }

    @SuppressWarnings("unchecked")
    public <T> T getTag(String id) {
        if (mTags == null) {
            return null;
        }
        return (T) mTags.get(id);
    }

    /**
     * The contains check, which uses equals, keeps registration idempotent. The ArrayList fallback
     * is used only if the list is null.
     */
    public void registerDataChangedListener(IPageDataChangedListener listener) {
        if (mPageDataListeners == null) {
            mPageDataListeners = new ArrayList<>();
        }
        if (mPageDataListeners.contains(listener)) {
            return;
        }
        mPageDataListeners.add(listener);
    }

    public void registerPageLifecycle(IPageLifecycle pageLifecycle) {
        if (mPageLifecycles == null) {
            mPageLifecycles = new ArrayList<>();
        }
        if (mPageLifecycles.contains(pageLifecycle)) {
            return;
        }
        mPageLifecycles.add(pageLifecycle);
    }

    public void registerScrollListener(IPageScrollListener listener) {
        if (mScrollListeners == null) {
            mScrollListeners = new ArrayList<>();
        }
        if (mScrollListeners.contains(listener)) {
            return;
        }
        mScrollListeners.add(listener);
    }

    /**
     * Removes only the map entry. Listener registrations made by addService for that service stay
     * in place until unregistered separately.
     */
    public void removeService(String id) {
        mServices.remove(id);
    }

    public void unRegisterPageLifecycle(IPageLifecycle pageLifecycle) {
        if (mPageLifecycles != null) {
            mPageLifecycles.remove(pageLifecycle);
        }
    }

    public void unRegisterScrollListener(IPageScrollListener listener) {
        if (mScrollListeners != null) {
            mScrollListeners.remove(listener);
        }
    }

    /**
     * A null listener is ignored rather than searched for.
     */
    public void unregisterDataChangedListener(IPageDataChangedListener listener) {
        if (mPageDataListeners != null && listener != null) {
            mPageDataListeners.remove(listener);
        }
    }

    /**
     * T is the concrete builder type, so chained calls return the subclass builder; C is the
     * config type that build() produces.
     */
    public static abstract class Builder<T extends Builder, C extends CardConfig> {

        /**
         * Each builder starts with fresh empty collections and default managers. Registrations
         * made on a builder live in these objects until build().
         */
        protected Map<String, CardService> mServices = new ConcurrentHashMap<>();
        protected Map<String, Object> mTags = new ConcurrentHashMap<>();
        protected IActionFinder mActionFinder;
        protected List<IPageLifecycle> mPageLifecycles = new ArrayList<>();
        protected List<IPageScrollListener> mPageScrollListeners = new ArrayList<>();
        protected List<IPageDataChangedListener> mPageDataListeners = new ArrayList<>();
        protected IBlockBuilderManager mBlockBuilderManager = new DefaultBlockBuilderManager();
        protected IRowBuilderManager mRowBuilderManager = new DefaultRowBuilderManager();
        protected IMarkModelManager mMarkBuilderManager = new DefaultMarkModelManager();
        /**
         * Left null here so overlayIfInvalid or a subclass build() can tell that no factory was
         * chosen.
         */
        protected IRichTextFactory mRichTextFactory = null;
        protected SpanFactory mSpanFactory;

        public Builder() {

        }

        /**
         * Copies references, not contents. This builder then shares the original config's service
         * map, managers and lists, so registering through it also changes that config. Tags and
         * page-data listeners are not copied and keep the fresh empty defaults from the field
         * initializers.
         */
        public Builder(CardConfig cardConfig) {
            mServices = cardConfig.mServices;
            mRowBuilderManager = cardConfig.mRowBuilderManager;
            mActionFinder = cardConfig.mActionFinder;
            mPageLifecycles = cardConfig.mPageLifecycles;
            mPageScrollListeners = cardConfig.mScrollListeners;
            mBlockBuilderManager = cardConfig.mBlockBuilderManager;
            mRichTextFactory = cardConfig.mRichTextFactory;
            mSpanFactory = cardConfig.mSpanFactory;
            mMarkBuilderManager = cardConfig.markModelManager;
        }

        public T actionFinder(IActionFinder actionFinder) {
            mActionFinder = actionFinder;
            return (T) this;
        }

        public T addBlockBuilder(int blockType, IBlockBuilder blockBuilder) {
            mBlockBuilderManager.addBlockBuilder(blockType, blockBuilder);
            return (T) this;
        }

        public T addBlockBuilderRegistry(IBlockBuilderRegistry registry) {
            mBlockBuilderManager.addBlockBuilderRegistry(registry);
            return (T) this;
        }

        public T addBlockPresenterBuidlerRegistry(IBlockPresenterBuidlerRegistry registry) {
            mBlockBuilderManager.addBlockPresenterBuilderRegistry(registry);
            return (T) this;
        }

        public T addBlockPresenterBuilder(int blockType, IBlockPresenterBuilder builder) {
            mBlockBuilderManager.addBlockPresenterBuilder(blockType, builder);
            return (T) this;
        }

        public T addMarkBuilderRegistry(IMarkBuilderRegistry registry) {
            mMarkBuilderManager.addMarkBuilderRegistry(registry);
            return (T) this;
        }

        public T addMarkModelRegistry(int markType, AbsMarkViewModel markModel) {
            mMarkBuilderManager.addMarkModelRegistry(markType, markModel);
            return (T) this;
        }

        public T addRowBuilder(int rowType, ICardRowBuilder rowBuilder) {
            mRowBuilderManager.addRowBuilder(rowType, rowBuilder);
            return (T) this;
        }

        public T addRowBuilder(String viewType, ICardRowBuilder rowBuilder) {
            mRowBuilderManager.addRowBuilder(viewType, rowBuilder);
            return (T) this;
        }

        public T addRowBuilderRegistry(IRowBuilderRegistry registry) {
            mRowBuilderManager.addRowBuilderRegistry(registry);
            return (T) this;
        }

        /**
         * Unlike the config's addService, this stores the service first and then registers it;
         * duplicate listeners are skipped either way.
         */
        public T addService(String id, CardService service) {
            mServices.put(id, service);
            if (service instanceof IPageLifecycle) {
                registerPageLifeCycle((IPageLifecycle) service);
            }
            if (service instanceof IPageScrollListener) {
                registerPageScrollListener((IPageScrollListener) service);
            }
            if (service instanceof IPageDataChangedListener) {
                registerPageDataChangedListener((IPageDataChangedListener) service);
            }
            return (T) this;
        }

        public T addTag(String id, Object tag) {
            mTags.put(id, tag);
            return (T) this;
        }

        /**
         * 请使用 {@link #addBlockBuilderRegistry(IBlockBuilderRegistry)}
         */
        @Deprecated
        public T blockBuilderRegistry(IBlockBuilderRegistry registry) {
            return addBlockBuilderRegistry(registry);
        }

        public abstract C build();

        /**
         * Fills only the factories that are still null, using the given config. changed reports
         * only the rich-text factory. Example: both null and config has both gives success=true,
         * changed=true. With rich text already set and span null, the span factory is filled but
         * changed stays false. A null config gives (false, false) and changes nothing.
         */
        public T overlayIfInvalid(CardConfig config, OverlayResult result) {
            if (config == null) {
                result.set(false, false);
                return (T) this;
            }
            boolean changed = false;
            if (mRichTextFactory == null) {
                mRichTextFactory = config.getRichTextFactory();
                changed = true;
            }
            if (mSpanFactory == null) {
                mSpanFactory = config.mSpanFactory;
            }
            result.set(true, changed);
            return (T) this;
        }

        /**
         * Duplicates by equals are skipped, so adding the same listener twice leaves one entry.
         */
        public T registerPageDataChangedListener(IPageDataChangedListener listener) {
            if (!mPageDataListeners.contains(listener)) {
                mPageDataListeners.add(listener);
            }
            return (T) this;
        }

        public T registerPageLifeCycle(IPageLifecycle lifecycle) {
            if (!mPageLifecycles.contains(lifecycle)) {
                mPageLifecycles.add(lifecycle);
            }
            return (T) this;
        }

        public T registerPageScrollListener(IPageScrollListener listener) {
            if (!mPageScrollListeners.contains(listener)) {
                mPageScrollListeners.add(listener);
            }
            return (T) this;
        }

        public T richTextFactory(IRichTextFactory richTextFactory) {
            mRichTextFactory = richTextFactory;
            return (T) this;
        }

        /**
         * 请使用 {@link #addRowBuilderRegistry(IRowBuilderRegistry)}
         */
        @Deprecated
        public T rowBuilderRegistry(IRowBuilderRegistry registry) {
            return addRowBuilderRegistry(registry);
        }

        public T spanFactory(SpanFactory factory) {
            mSpanFactory = factory;
            return (T) this;
        }

        /**
         * An inner (non-static) class, so an instance needs an enclosing builder, e.g. builder.new
         * OverlayResult(). Both flags start false until set() is called.
         */
        public class OverlayResult {
            public boolean success;
            public boolean changed;

            public void set(boolean success, boolean changed) {
                this.success = success;
                this.changed = changed;
            }
        }
    }
}
