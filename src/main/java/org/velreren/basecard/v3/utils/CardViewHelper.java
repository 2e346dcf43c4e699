/*
 * Hands out card widgets for an activity from a per-owner pool of pre-built views, and creates a
 * fresh view whenever no pool is ready. Each getter resolves the FragmentActivity's pool through
 * initOrGetViewCache. That method returns the head of sViewCacheWeakHashMap on a fast path and
 * otherwise scans the list under the class lock. A miss starts initViewCacheAsync, whose
 * background task fills a CardCache and publishes it at the head of the list. sCanGetViewCache
 * records each owner for which a build was attempted, so an owner is built at most once while its
 * record exists, and a per-owner observer clears both lists on ON_DESTROY. Layouts added through
 * registerViewId join only the pools built after they were registered, at indexes after the
 * built-in slots.
 */
package org.velreren.basecard.v3.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleEventObserver;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.qyui.flexbox.yoga.VirtualYogaLayout;
import com.velreren.qyui.flexbox.yoga.YogaLayout;

import java.util.Iterator;
import java.util.LinkedList;

import org.velreren.basecard.common.cache.Copyable;
import org.velreren.basecard.common.cache.CopyableCache;
import org.velreren.basecard.common.cache.LayoutViewCopyable;
import org.velreren.basecard.common.config.CardFloatUtil;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.thread.SafeRunnable;
import org.velreren.basecard.common.thread.TaskExecutorFactory;
import org.velreren.basecard.common.widget.AutoResizeImageView;
import org.velreren.basecard.common.widget.CardImageView;
import org.velreren.basecard.common.widget.row.FrameLayoutRow;
import org.velreren.basecard.common.widget.row.LinearLayoutRow;
import org.velreren.basecard.common.widget.row.RelativeRowLayout;
import org.velreren.basecard.common.widget.row.YogaLayoutRow;
import org.velreren.basecard.common.widget.textview.SpanClickableTextView;
import org.velreren.basecard.v3.init.CardHome;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.CssMarkView;
import org.velreren.basecard.v3.widget.MarkView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecard.v3.widget.flex.component.FlexButtonView;
import org.velreren.basecard.v3.widget.flex.component.FlexImageView;
import org.velreren.basecard.v3.widget.flex.component.FlexMetaView;

/**
 * Keeps a cache of pre-built card views per activity and hands them out,
 * falling back to creating new views when no cache is available.
 */

public class CardViewHelper implements LifecycleEventObserver {
    private static final String TAG = "CardViewHelper";
    /**
     * Owner-to-pool pairs, newest first. Lookups compare owners by reference. The list holds the
     * owners and their pools until the owner's destroy event removes the pair.
     */
    private final static LinkedList<Pair<LifecycleOwner, CardCache<Copyable<View>, View>>> sViewCacheWeakHashMap = new LinkedList<>();
    /**
     * One record per owner for which a build was attempted. The Boolean is true when the owner's
     * class name was on the blacklist. A record with no matching pool means a build is still
     * running or was refused for the blacklist.
     */
    private final static LinkedList<Pair<LifecycleOwner, Boolean>> sCanGetViewCache = new LinkedList<>();
    /**
     * Base pool size. It starts at 32 and is set to 4 by the build task when isLowDevice reports
     * true, so sizes derived afterwards shrink. Example: registerViewId called before any build
     * gets 32 / 4 = 8; called after a build it gets 4 / 4 = 1.
     */
    private static int sInitSize = 32;

    /**
     * Pool settings for a registered layout. Each cache build gives it an index after the enum
     * ordinals, kept in that cache's layoutIndexes.
     */
    static class IdViewCacheConfig {
        int layoutId;
        /**
         * Pool size passed to putConfig for this layout's slot each time a cache is built.
         */
        int size;
    }

    /**
     * CopyableCache that also remembers which slot each registered layout received in this
     * particular build. Because of that, getView can tell whether this pool holds a layout even if
     * sLayoutIds has grown since the pool was built.
     */
    static final class CardCache<T extends Copyable<V>, V> extends CopyableCache<T, V> {
        // Layout id to the index it was given when this cache was built.
        final SparseArrayCompat<Integer> layoutIndexes = new SparseArrayCompat<>();

        /**
         * maxSize is computed at build time as the enum count plus the number of registered
         * layouts, for example 17 + 2 = 19.
         */
        CardCache(int maxSize) {
            super(maxSize);
        }
    }

    /**
     * Registers a layout for pooling with a size of a quarter of sInitSize at the time of the call
     * (8 or 1, see sInitSize). Pools that already exist do not get the layout; getView inflates it
     * for them.
     */
    public static void registerViewId(int viewId) {
        registerViewId(viewId, sInitSize / 4);
    }

    private static void registerViewId(int viewId, int size) {
        IdViewCacheConfig config = new IdViewCacheConfig();
        config.size = size;
        config.layoutId = viewId;
        // Registering the same id again replaces the earlier config.
        sLayoutIds.put(viewId, config);
    }

    /**
     * Registered layouts keyed by layout id. Written by registerViewId, iterated by the build
     * task, and read by getView to confirm a layout is still registered.
     */
    private static final SparseArrayCompat<IdViewCacheConfig> sLayoutIds = new SparseArrayCompat<>(8);

    /**
     * Decides whether to start a build for this owner, and records the owner as a side effect. It
     * returns false if the owner already has a record. Otherwise it records the owner at the head,
     * attaches a lifecycle observer, and returns true unless the class is blacklisted. It is
     * reached from initOrGetViewCache while the class lock is held.
     */
    private static boolean canInitCache(LifecycleOwner lifecycle) {
        // Cheap check of the head, where the most recently recorded owner sits.
        if (sCanGetViewCache.size() > 0) {
            Pair<LifecycleOwner, Boolean> first = sCanGetViewCache.getFirst();
            if (first != null && first.first == lifecycle) {
                return false;
            }
        }

        // Full scan for an owner that was recorded before other owners.
        if (sCanGetViewCache.size() > 0) {
            for (Pair<LifecycleOwner, Boolean> cache : sCanGetViewCache) {
                if (cache.first == lifecycle) {
                    return false;
                }
            }
        }
        // Blacklisted owners are still recorded. Later calls for them stop at the checks above
        // without consulting the blacklist again.
        boolean isInBlack = isInBlack(lifecycle);
        sCanGetViewCache.addFirst(isInBlack ? new Pair<>(lifecycle, true)
                : new Pair<>(lifecycle, false));
        // One observer per recorded owner. Its ON_DESTROY handling clears this owner from both
        // lists.
        lifecycle.getLifecycle().addObserver(new CardViewHelper());
        return !isInBlack;
    }

    /**
     * Pattern shared by the typed getters: an activity with a published pool takes a view from its
     * slot. Any other context, a disabled cache, or a pool still being built gets a newly
     * constructed view.
     */
    public static AutoResizeImageView getAutoResizeImageView(Context context) {
        if (context instanceof FragmentActivity) {
            CopyableCache<Copyable<View>, View> cache = initOrGetViewCache((FragmentActivity) context);
            if (cache != null) {
                return (AutoResizeImageView) cache.get(ViewCacheTypes.AUTO_RESIZE_IMAGE_VIEW
                        .ordinal());
            }
        }

        return new AutoResizeImageView(context);
    }

    public static ButtonView getButtonView(Context context) {
        if (context instanceof FragmentActivity) {
            CopyableCache<Copyable<View>, View> cache = initOrGetViewCache((FragmentActivity) context);
            if (cache != null) {
                return (ButtonView) cache.get(ViewCacheTypes.BUTTON_VIEW.ordinal());
            }
        }
        return new ButtonView(context);
    }

    /**
     * Shares the CARD_IMAGE_VIEW slot with getImageView.
     */
    public static SimpleDraweeView getCardImageView(Context context) {
        if (context instanceof FragmentActivity) {
            CopyableCache<Copyable<View>, View> cache = initOrGetViewCache((FragmentActivity) context);
            if (cache != null) {
                return (CardImageView) cache.get(ViewCacheTypes.CARD_IMAGE_VIEW.ordinal());
            }
        }
        return new CardImageView(context);
    }

    public static CssMarkView getCssMarkView(Context context) {
        if (context instanceof FragmentActivity) {
            CopyableCache<Copyable<View>, View> cache = initOrGetViewCache((FragmentActivity) context);
            if (cache != null) {
                return (CssMarkView) cache.get(ViewCacheTypes.CSS_MARK_VIEW.ordinal());
            }
        }
        return new CssMarkView(context);
    }

    public static FlexButtonView getFlexButtonView(Context context) {
        if (context instanceof FragmentActivity) {
            CopyableCache<Copyable<View>, View> cache = initOrGetViewCache((FragmentActivity) context);
            if (cache != null) {
                return (FlexButtonView) cache.get(ViewCacheTypes.FLEX_BUTTON_VIEW.ordinal());
            }
        }
        return new FlexButtonView(context);
    }

    public static FlexImageView getFlexCardImageView(Context context) {
        if (context instanceof FragmentActivity) {
            CopyableCache<Copyable<View>, View> cache = initOrGetViewCache((FragmentActivity) context);
            if (cache != null) {
                return (FlexImageView) cache.get(ViewCacheTypes.FLEX_IMAGE_VIEW.ordinal());
            }
        }
        return new FlexImageView(context);
    }

    /**
     * Unlike most getters, this one type-checks the pooled view. Anything that is not a
     * YogaLayout, null included, falls back to a new YogaLayoutRow, which is the type the build
     * stores in this slot.
     */
    public static YogaLayout getFlexLayout(Context context) {
        if (context instanceof FragmentActivity) {
            CopyableCache<Copyable<View>, View> cache = initOrGetViewCache((FragmentActivity) context);
            if (cache != null) {
                View view = cache.get(ViewCacheTypes.FLEX_LAYOUT.ordinal());
                if (view != null && (view instanceof YogaLayout)) {
                    return (YogaLayout) view;
                }
            }
        }
        return new YogaLayoutRow(context);
    }

    public static FlexMetaView getFlexMetaView(Context context) {
        if (context instanceof FragmentActivity) {
            CopyableCache<Copyable<View>, View> cache = initOrGetViewCache((FragmentActivity) context);
            if (cache != null) {
                return (FlexMetaView) cache.get(ViewCacheTypes.FLEX_META_VIEW.ordinal());
            }
        }
        return new FlexMetaView(context);
    }

    /**
     * Delegates so that FrameLayout callers draw from the FRAME_LAYOUT_ROW pool as well.
     */
    public static FrameLayout getFrameLayout(Context context) {
        return getFrameLayoutRow(context);
    }

    public static FrameLayoutRow getFrameLayoutRow(Context context) {
        if (context instanceof FragmentActivity) {
            CopyableCache<Copyable<View>, View> cache = initOrGetViewCache((FragmentActivity) context);
            if (cache != null) {
                return (FrameLayoutRow) cache.get(ViewCacheTypes.FRAME_LAYOUT_ROW.ordinal());

            }
        }
        return new FrameLayoutRow(context);
    }

    /**
     * Hands out the same CardImageView slot as getCardImageView, typed as a plain ImageView.
     */
    public static ImageView getImageView(Context context) {
        if (context instanceof FragmentActivity) {
            CopyableCache<Copyable<View>, View> cache = initOrGetViewCache((FragmentActivity) context);
            if (cache != null) {
                return (CardImageView) cache.get(ViewCacheTypes.CARD_IMAGE_VIEW.ordinal());
            }
        }
        return new CardImageView(context);
    }

    /**
     * Delegates so that LinearLayout callers draw from the LINEAR_LAYOUT_ROW pool as well.
     */
    public static LinearLayout getLinearLayout(Context context) {
        return getLinearLayoutRow(context);
    }

    public static LinearLayoutRow getLinearLayoutRow(Context context) {
        if (context instanceof FragmentActivity) {
            CopyableCache<Copyable<View>, View> cache = initOrGetViewCache((FragmentActivity) context);
            if (cache != null) {
                return (LinearLayoutRow) cache.get(ViewCacheTypes.LINEAR_LAYOUT_ROW.ordinal());
            }
        }
        return new LinearLayoutRow(context);
    }

    public static LottieAnimationView getLottieAnimationView(Context context) {
        if (context instanceof FragmentActivity) {
            CopyableCache<Copyable<View>, View> cache = initOrGetViewCache((FragmentActivity) context);
            if (cache != null) {
                return (LottieAnimationView) cache.get(ViewCacheTypes.LOTTIE_ANIMATION_VIEW
                        .ordinal());
            }
        }
        return new LottieAnimationView(context);
    }

    public static MarkView getMarkView(Context context) {
        if (context instanceof FragmentActivity) {
            CopyableCache<Copyable<View>, View> cache = initOrGetViewCache((FragmentActivity) context);
            if (cache != null) {
                return (MarkView) cache.get(ViewCacheTypes.MARK_VIEW.ordinal());
            }
        }
        return new MarkView(context);
    }

    public static MetaView getMetaView(Context context) {
        if (context instanceof FragmentActivity) {
            CopyableCache<Copyable<View>, View> cache = initOrGetViewCache((FragmentActivity) context);
            if (cache != null) {
                return (MetaView) cache.get(ViewCacheTypes.META_VIEW.ordinal());
            }
        }
        return new MetaView(context);
    }

    /**
     * Delegates so that RelativeLayout callers draw from the RELATIVE_ROW_LAYOUT pool as well.
     */
    public static RelativeLayout getRelativeLayout(Context context) {
        return getRelativeRowLayout(context);
    }

    public static RelativeRowLayout getRelativeRowLayout(Context context) {
        if (context instanceof FragmentActivity) {
            CopyableCache<Copyable<View>, View> cache = initOrGetViewCache((FragmentActivity) context);
            if (cache != null) {
                return (RelativeRowLayout) cache.get(ViewCacheTypes.RELATIVE_ROW_LAYOUT.ordinal());
            }
        }
        return new RelativeRowLayout(context);
    }

    /**
     * Alias for getTextView. The TEXT_VIEW slot's factory already builds SpanClickableTextView.
     */
    public static TextView getSpanClickableTextView(Context context) {
        return getTextView(context);
    }

    /**
     * The cast matches TextViewCopyable, whose copyOf creates SpanClickableTextView. The fallback
     * creates the same class.
     */
    public static TextView getTextView(Context context) {
        if (context instanceof FragmentActivity) {
            CopyableCache<Copyable<View>, View> cache = initOrGetViewCache((FragmentActivity) context);
            if (cache != null) {
                return (SpanClickableTextView) cache.get(ViewCacheTypes.TEXT_VIEW.ordinal());
            }
        }
        return new SpanClickableTextView(context);
    }

    /**
     * Returns a view for a layout resource. The view comes from the pool only when the layout is
     * still registered and this activity's cache was built with it. Otherwise the resource is
     * inflated with a null root, so the inflated root gets no layout params from a parent.
     */
    public static View getView(Context context, int layoutId) {
        if (!(context instanceof FragmentActivity)) {
            // Non-FragmentActivity contexts fail here instead of falling back to a new view.
            throw new CardRuntimeException("context must is activity");
        }

        FragmentActivity activity = (FragmentActivity) context;
        CopyableCache<Copyable<View>, View> cache = initOrGetViewCache(activity);
        if (cache != null) {
            IdViewCacheConfig config = sLayoutIds.get(layoutId);
            // Each cache keeps the indexes it was built with; a layout it lacks is inflated
            // instead.
            Integer index = ((CardCache<Copyable<View>, View>) cache).layoutIndexes.get(layoutId);
            // Both checks are needed: config shows the layout is currently registered, and index
            // shows this particular cache holds it. Example: a layout registered after this cache
            // was built has a config but no index, so it is inflated.
            if (config != null && index != null) {
                return cache.get(index);
            }
        }
        return activity.getLayoutInflater().inflate(layoutId, null);
    }

    /**
     * Type-checked like getFlexLayout. A null or foreign view from the slot, for instance when
     * VirtualYogaLayoutCopyable failed to construct one, also lands on the fallback.
     */
    public static VirtualYogaLayout getVirtualFlexLayout(Context context) {
        if (context instanceof FragmentActivity) {
            CopyableCache<Copyable<View>, View> cache = initOrGetViewCache((FragmentActivity) context);
            if (cache != null) {
                View view = cache.get(ViewCacheTypes.VIRTUAL_FLEX_LAYOUT.ordinal());
                if (view != null && (view instanceof VirtualYogaLayout)) {
                    return (VirtualYogaLayout) view;
                }
            }
        }
        return new VirtualYogaLayout(context);
    }

    private static CopyableCache<Copyable<View>, View> init(FragmentActivity activity) {
        return initOrGetViewCache(activity);
    }

    /**
     * Returns the activity's pool or null. Null comes back when the feature flag is off, the
     * activity is null, the pool is not yet published, or an exception is caught in a release
     * build; each getter then builds its own view. The call that starts a build also returns null,
     * because the build finishes later on another thread.
     */
    private static CopyableCache<Copyable<View>, View> initOrGetViewCache(final FragmentActivity activity) {
        try {
            // Checked on every call, so turning the flag off makes later getters bypass pools that
            // were already built.
            if (!CardFloatUtil.isViewCacheEnabled()) {
                return null;
            }

            if (activity != null) {
                // Lock-free fast path. The head is the most recently published pool, so repeated
                // calls from the newest activity skip the lock.
                if (sViewCacheWeakHashMap.size() > 0) {
                    Pair<LifecycleOwner, CardCache<Copyable<View>, View>> cacheItem = sViewCacheWeakHashMap.getFirst();
                    if (activity == cacheItem.first) {
                        return cacheItem.second;
                    }
                }

                // Re-checks the head under the lock, because a build task may have published a
                // pool between the fast path and here.
                synchronized (CardViewHelper.class) {
                    if (sViewCacheWeakHashMap.size() > 0) {
                        Pair<LifecycleOwner, CardCache<Copyable<View>, View>> cacheItem = sViewCacheWeakHashMap.getFirst();
                        if (activity == cacheItem.first) {
                            return cacheItem.second;
                        }
                    }

                    // Pools of older activities are found by scanning. If none matches,
                    // initViewCacheAsync runs while this lock is still held, so canInitCache's
                    // check-and-record cannot interleave with another caller's.
                    for (Pair<LifecycleOwner, CardCache<Copyable<View>, View>> cacheItem : sViewCacheWeakHashMap) {
                        if (activity == cacheItem.first) {
                            return cacheItem.second;
                        }
                    }

                    // not have cache, generate new cache asynchronously
                    initViewCacheAsync(activity);
                }
            }

        } catch (Exception e) {
            // Debug builds rethrow. Release builds report to the exception handler and fall
            // through to null, so callers create views directly.
            if (CardContext.isDebug()) {
                throw e;
            }
            CardHome.getExceptionHandler().handleException(e);
        }
        return null;
    }

    /**
     * Starts a background build for an owner that canInitCache admits. The return value is
     * non-null only when a pool already exists, and initOrGetViewCache ignores it. A newly built
     * cache reaches callers only through sViewCacheWeakHashMap.
     */
    private static CardCache<Copyable<View>, View> initViewCacheAsync(
            final FragmentActivity activity) {

        // Runs before the existence checks below, so even an owner that turns out to have a pool
        // is recorded first.
        if (!canInitCache(activity)) {
            return null;
        }

        if (sViewCacheWeakHashMap.size() > 0) {
            Pair<LifecycleOwner, CardCache<Copyable<View>, View>> cacheItem = sViewCacheWeakHashMap.getFirst();
            if (cacheItem.first != activity) {
                for (Pair<LifecycleOwner, CardCache<Copyable<View>, View>> cacheItem1 : sViewCacheWeakHashMap) {
                    if (activity == cacheItem1.first) {
                        return cacheItem1.second;
                    }
                }
            } else {
                return cacheItem.second;
            }
        }

        // The views are constructed on the executor's thread with the activity as their context.
        // The class lock is taken only for the publish step at the end.
        TaskExecutorFactory.getInstance().execute(new SafeRunnable() {
            @Override
            public void onSafeRun() {
                CardLog.d(TAG, "init.....................");
                // Shrinks the base size before any pool size is computed here, and also for later
                // registerViewId calls. With 4, card images get 8, text views 16, auto-resize
                // images and meta views 4 each, and every other built-in slot 8.
                if (CardViewHelperLancet.isLowDevice()) {
                    sInitSize = 4;
                }
                // Capacity covers every enum ordinal plus every registered layout, for example 17
                // + 3 = 20.
                CardCache<Copyable<View>, View> cache
                        = new CardCache<>(ViewCacheTypes.values().length + sLayoutIds.size());
                // Each slot gets its size first, then the prototype that copies are made from. The
                // slot index is the enum ordinal used by the matching getter.
                cache.putConfig(ViewCacheTypes.CARD_IMAGE_VIEW.ordinal(), sInitSize * 2);
                cache.saveOriginalView(ViewCacheTypes.CARD_IMAGE_VIEW.ordinal(), new CardImageView
                        (activity));

                cache.putConfig(ViewCacheTypes.TEXT_VIEW.ordinal(), sInitSize * 4);
                cache.saveOriginalView(ViewCacheTypes.TEXT_VIEW.ordinal(), new TextViewCopyable
                        (activity));

                cache.putConfig(ViewCacheTypes.AUTO_RESIZE_IMAGE_VIEW.ordinal(), sInitSize);
                cache.saveOriginalView(ViewCacheTypes.AUTO_RESIZE_IMAGE_VIEW.ordinal(), new
                        AutoResizeImageViewCopyable
                        (activity));

                cache.putConfig(ViewCacheTypes.META_VIEW.ordinal(), sInitSize);
                cache.saveOriginalView(ViewCacheTypes.META_VIEW.ordinal(), new MetaView(activity));

                cache.putConfig(ViewCacheTypes.BUTTON_VIEW.ordinal(), sInitSize * 2);
                cache.saveOriginalView(ViewCacheTypes.BUTTON_VIEW.ordinal(), new ButtonView
                        (activity));

                cache.putConfig(ViewCacheTypes.LINEAR_LAYOUT_ROW.ordinal(), sInitSize * 2);
                cache.saveOriginalView(ViewCacheTypes.LINEAR_LAYOUT_ROW.ordinal(), new
                        LinearLayoutRow
                        (activity));

                cache.putConfig(ViewCacheTypes.FRAME_LAYOUT_ROW.ordinal(), sInitSize * 2);
                cache.saveOriginalView(ViewCacheTypes.FRAME_LAYOUT_ROW.ordinal(), new
                        FrameLayoutRow(activity));

                cache.putConfig(ViewCacheTypes.RELATIVE_ROW_LAYOUT.ordinal(), sInitSize * 2);
                cache.saveOriginalView(ViewCacheTypes.RELATIVE_ROW_LAYOUT.ordinal(), new
                        RelativeRowLayout(activity));

                cache.putConfig(ViewCacheTypes.CSS_MARK_VIEW.ordinal(), sInitSize * 2);
                cache.saveOriginalView(ViewCacheTypes.CSS_MARK_VIEW.ordinal(), new
                        CssMarkView(activity));

                cache.putConfig(ViewCacheTypes.MARK_VIEW.ordinal(), sInitSize * 2);
                cache.saveOriginalView(ViewCacheTypes.MARK_VIEW.ordinal(), new MarkView(activity));

                cache.putConfig(ViewCacheTypes.FLEX_LAYOUT.ordinal(), sInitSize * 2);
                cache.saveOriginalView(ViewCacheTypes.FLEX_LAYOUT.ordinal(), new YogaLayoutRow
                        (activity));

                cache.putConfig(ViewCacheTypes.VIRTUAL_FLEX_LAYOUT.ordinal(), sInitSize * 2);
                cache.saveOriginalView(ViewCacheTypes.VIRTUAL_FLEX_LAYOUT.ordinal(), new
                        VirtualYogaLayoutCopyable(activity));

                cache.putConfig(ViewCacheTypes.FLEX_IMAGE_VIEW.ordinal(), sInitSize * 2);
                cache.saveOriginalView(ViewCacheTypes.FLEX_IMAGE_VIEW.ordinal(), new
                        FlexImageView(activity));

                cache.putConfig(ViewCacheTypes.FLEX_BUTTON_VIEW.ordinal(), sInitSize * 2);
                cache.saveOriginalView(ViewCacheTypes.FLEX_BUTTON_VIEW.ordinal(), new
                        FlexButtonView(activity));

                cache.putConfig(ViewCacheTypes.FLEX_META_VIEW.ordinal(), sInitSize * 2);
                cache.saveOriginalView(ViewCacheTypes.FLEX_META_VIEW.ordinal(), new
                        FlexMetaView(activity));

                cache.putConfig(ViewCacheTypes.LOTTIE_ANIMATION_VIEW.ordinal(), sInitSize * 2);
                cache.saveOriginalView(ViewCacheTypes.LOTTIE_ANIMATION_VIEW.ordinal(), new
                        LottieAnimationViewCopyable(activity));


                // Registered layouts take indexes 17, 18, ... in the iteration order of
                // sLayoutIds. Each build records them in its own layoutIndexes.
                for (int i = 0; i < sLayoutIds.size(); i++) {
                    IdViewCacheConfig id = sLayoutIds.get(sLayoutIds.keyAt(i));
                    // Entry i of the sparse array gets slot 17 + i, one past the last enum
                    // ordinal.
                    int index = i + ViewCacheTypes.values().length;

                    cache.layoutIndexes.put(id.layoutId, index);
                    cache.putConfig(index, id.size);
                    // Each build creates new LayoutViewCopyable instances bound to this activity,
                    // so pools never share prototypes.
                    cache.saveOriginalView(index, new LayoutViewCopyable(id.layoutId, activity));
                }

                // Inserted at the head under the class lock, so the head check in
                // initOrGetViewCache finds the newest activity. Skipped once the activity's
                // destroy has removed its record.
                synchronized (CardViewHelper.class) {
                    for (Pair<LifecycleOwner, Boolean> item : sCanGetViewCache) {
                        if (item != null && item.first == activity) {
                            sViewCacheWeakHashMap.addFirst(new Pair<>(activity, cache));
                            break;
                        }
                    }
                }
            }
        });

        return null;
    }

    /**
     * Matches on the simple class name, so classes with the same simple name in different packages
     * are treated alike.
     */
    private static boolean isInBlack(LifecycleOwner lifecycle) {
        String className = lifecycle.getClass().getSimpleName();
        return CardFloatUtil.getViewCacheBlackList().contains(className);
    }

    /**
     * Drops every pool pair and every record for the owner. Matching uses equals here, while
     * lookups elsewhere use reference equality. Reached only from onStateChanged with the class
     * lock held.
     */
    private static void onDestroy(LifecycleOwner lifecycle, LifecycleObserver observer) {

        try {
            Iterator<Pair<LifecycleOwner, CardCache<Copyable<View>, View>>> iterator = sViewCacheWeakHashMap
                    .iterator();
            while (iterator.hasNext()) {
                Pair<LifecycleOwner, CardCache<Copyable<View>, View>> item = iterator.next();
                // The iterator's remove keeps the scan valid while entries are deleted from the
                // LinkedList.
                if (item != null && lifecycle.equals(item.first)) {
                    iterator.remove();
                    lifecycle.getLifecycle().removeObserver(observer);
                }
            }

            // Removing the record lets a build task that is still running skip its publish step.
            // It also lets a later call for the same owner start a new build.
            Iterator<Pair<LifecycleOwner, Boolean>> iterator1 = sCanGetViewCache.iterator();
            while (iterator1.hasNext()) {
                Pair<LifecycleOwner, Boolean> item = iterator1.next();
                if (item != null && lifecycle.equals(item.first)) {
                    iterator1.remove();
                }
            }

        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            CardHome.getExceptionHandler().handleException(e);
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only the destroy event is acted on. The lock keeps removal from interleaving with
        // lookups and with the build task's publish step.
        if (Lifecycle.Event.ON_DESTROY == event) {
            synchronized (CardViewHelper.class) {
                onDestroy(source, this);
            }
        }
    }

    /**
     * Ordinals are the slot indexes of the built-in views, and the value count is the first index
     * given to registered layouts. Adding or reordering values shifts the slot of every registered
     * layout and changes the cache capacity.
     */
    private enum ViewCacheTypes {
        CARD_IMAGE_VIEW, TEXT_VIEW, AUTO_RESIZE_IMAGE_VIEW, META_VIEW, BUTTON_VIEW,
        LINEAR_LAYOUT_ROW, FRAME_LAYOUT_ROW, RELATIVE_ROW_LAYOUT, MARK_VIEW, CSS_MARK_VIEW,
        GRADIENT_DRAWABLE, FLEX_LAYOUT, VIRTUAL_FLEX_LAYOUT, FLEX_IMAGE_VIEW, FLEX_BUTTON_VIEW,
        FLEX_META_VIEW, LOTTIE_ANIMATION_VIEW
    }

    /**
     * Factory for the VIRTUAL_FLEX_LAYOUT slot. Each copyOf constructs a new layout with the
     * stored activity as its context.
     */
    private static class VirtualYogaLayoutCopyable implements Copyable<VirtualYogaLayout> {
        private final Activity mActivity;

        public VirtualYogaLayoutCopyable(Activity activity) {
            mActivity = activity;
        }

        /**
         * In release builds it returns null instead of throwing when construction fails, and only
         * the initializer-error case is logged. In debug builds each caught failure is rethrown,
         * wrapped in a runtime exception.
         */
        @Override
        public VirtualYogaLayout copyOf() {
            VirtualYogaLayout view = null;
            try {
                view = new VirtualYogaLayout(mActivity);
            } catch (ExceptionInInitializerError e) {
                if (CardContext.isDebug()) {
                    throw new RuntimeException(e);
                }
                CardLog.e(TAG, e);
            } catch (Exception e) {
                if (CardContext.isDebug()) {
                    throw new RuntimeException(e);
                }
            } catch (Error error) {
                if (CardContext.isDebug()) {
                    throw new CardRuntimeException(error);
                }
            }
            return view;
        }

        @Override
        public long getTimeStamp() {
            return 0L;
        }
    }

    /**
     * Factory for the AUTO_RESIZE_IMAGE_VIEW slot. Each copyOf builds a new view with the stored
     * activity.
     */
    private static class AutoResizeImageViewCopyable implements Copyable<AutoResizeImageView> {
        private final Activity mActivity;

        public AutoResizeImageViewCopyable(Activity activity) {
            mActivity = activity;
        }

        @Override
        public AutoResizeImageView copyOf() {
            return new AutoResizeImageView(mActivity);
        }

        @Override
        public long getTimeStamp() {
            return 0L;
        }
    }

    /**
     * Factory for the TEXT_VIEW slot. It produces SpanClickableTextView, which is what getTextView
     * casts to.
     */
    private static class TextViewCopyable implements Copyable<TextView> {
        private final Activity mActivity;

        public TextViewCopyable(Activity activity) {
            mActivity = activity;
        }

        @Override
        public TextView copyOf() {
            return new SpanClickableTextView(mActivity);
        }

        @Override
        public long getTimeStamp() {
            return 0L;
        }
    }

    /**
     * Factory for the LOTTIE_ANIMATION_VIEW slot. Each copyOf builds a new view with the stored
     * activity. Like the other three factories here, it reports a time stamp of 0.
     */
    private static class LottieAnimationViewCopyable implements Copyable<LottieAnimationView> {
        private final Activity mActivity;

        public LottieAnimationViewCopyable(Activity activity) {
            mActivity = activity;
        }

        @Override
        public LottieAnimationView copyOf() {
            return new LottieAnimationView(mActivity);
        }

        @Override
        public long getTimeStamp() {
            return 0L;
        }
    }
}
