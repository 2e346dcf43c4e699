/*
 * Base for card pages that ties the page lifecycle to an analytics lifecycle helper, a shared card
 * event bus and network-change listening. The constructor registers the event bus index on the
 * shared instance and creates the lifecycle helper. onCreate, onResume, onPause and
 * setUserVisibleHint each call the superclass first and then forward to that helper. Network
 * listening follows visibility: onResume adds this page as a listener on the network receiver and
 * onPause removes it, so the two calls stay paired. The focus-card helpers post bus messages that
 * use the card adapter's hash code as the page id.
 */
package com.velreren.video.speaker.categorylib.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velreren.baselib.net.NetworkChangeReceiver;

import network2.NetworkChangeListener;

import java.util.Collections;
import java.util.List;

import org.velreren.android.analytics.lifecycle.PageLifecycleCallback;
import org.velreren.android.analytics.lifecycle.PageLifecycleHelper;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.FocusGroupModelMessageEvent;
import org.velreren.basecard.v3.page.BasePage;
import org.velreren.basecard.v3.page.ICardV3Page;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.LogoFootRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.WorkHandler;
import org.velreren.eventbus.EventBusIndex_QYCardV3;

public abstract class V3BasePage extends BasePage<Page> implements PageLifecycleCallback, ICardV3Page, NetworkChangeListener {
    private static final String TAG = "V3BasePage";
    /**
     * Set to true in onCreate so subclasses can tell a first showing after creation; nothing in
     * this class sets it back to false.
     */
    protected boolean mFromCreate = true;
    private PageLifecycleHelper mLifecycleHelper;

    public V3BasePage() {
        // The returned manager is not kept, since every later use reaches the singleton through
        // CardEventBusManager.getInstance().
        intCardEventBusManager();
        mLifecycleHelper = new PageLifecycleHelper(this);
    }

    protected CardModel createFootModel() {
        return new LogoFootRowModel(false);
    }

    /**
     * Unchecked cast where the caller chooses K, so a wrong type fails with ClassCastException at
     * the call site; returns null while the page has no activity.
     */
    public <K> K findViewById(int id) {
        return activity != null ? (K) activity.findViewById(id) : null;
    }

    public <K> K findViewById(View view, int id) {
        return view != null ? (K) view.findViewById(id) : null;
    }

    public List<CardModelHolder> getExtraCards() {
        return Collections.emptyList();
    }

    @Override
    public Page getFirstCachePage() {
        return getPageConfig().getFirstCachePage();
    }

    protected Page getPage(AbsRowModel absRowModel) {
        // Walks row, card holder, card, page and returns null when the holder or its card is
        // missing; a null absRowModel itself would throw.
        return (absRowModel.getCardHolder() == null || absRowModel.getCardHolder().getCard() == null) ? null : absRowModel.getCardHolder().getCard().page;
    }

    @Override
    public PageV3ConfigModel getPageConfig() {
        // Assumes the config set on this page is a PageV3ConfigModel; any other type throws
        // ClassCastException.
        return (PageV3ConfigModel) super.getPageConfig();
    }

    public Handler getWorkHandler() {
        // Each call constructs a new WorkHandler tagged with TAG and returns its handler.
        return new WorkHandler(TAG).getWorkHandler();
    }

    protected CardEventBusManager intCardEventBusManager() {
        CardEventBusManager instance = CardEventBusManager.getInstance();
        // Checked by class name so the index is added only once to the shared singleton, however
        // many pages are constructed.
        if (!instance.hasIndex(EventBusIndex_QYCardV3.class.getName())) {
            instance.addIndex(new EventBusIndex_QYCardV3());
        }
        return instance;
    }

    @Override
    protected boolean isCurrentPage() {
        return true;
    }

    @Override
    public boolean isDefaultPage() {
        // Returns false when no config is set, instead of dereferencing a null config.
        return getPageConfig() != null && getPageConfig().isDefaultTab();
    }

    protected void onBack() {
        activity.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mLifecycleHelper.onCreate();
        mFromCreate = true;
    }

    @Override
    public void onPageEnded(long duration) {
    }

    @Override
    public void onPageRestarted() {
    }

    @Override
    public void onPageStarted() {
    }

    @Override
    protected void onPageStatisticsStart(Page page, int sourceType) {
    }

    @Override
    public void onPause() {
        super.onPause();
        mLifecycleHelper.onPause();
        // Pairs with registerNetReceiver in onResume so a paused page gets no network callbacks.
        unregisterNetReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLifecycleHelper.onResume();
        registerNetReceiver();
    }

    public void postUIThread(Runnable runnable) {
        // runOnUiThread runs the task at once when already on the UI thread; without an activity
        // the task is always posted to the main looper, so it runs later even when called from the
        // main thread.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public void registerNetReceiver() {
        NetworkChangeReceiver.getInstance(activity).addListener(this);
    }

    protected void setFocusCardAutoScrollBySticky(boolean scroll, String flag) {
        if (getCardAdapter() != null) {
            // Sticky post keeps the last event so a subscriber that registers later still receives
            // it; unlike setFocusCardAutoScrollEnabled this one also carries a flag.
            CardEventBusManager.getInstance().postSticky(new FocusGroupModelMessageEvent().setAction("FOCUS_CARD_SCROLL_CONTROL").setPageId(getCardAdapter().hashCode()).setFlag(flag).setScroll(scroll));
        }
    }

    protected void setFocusCardAutoScrollEnabled(boolean enabled) {
        // The page id is the adapter's hash code, so without an adapter nothing is sent.
        if (getCardAdapter() != null) {
            CardEventBusManager.getInstance().post(new FocusGroupModelMessageEvent().setAction("FOCUS_CARD_SCROLL_CONTROL").setPageId(getCardAdapter().hashCode()).setScroll(enabled));
        }
    }

    protected void setFocusCardPingbackEnabled(Boolean bool) {
        // Unlike the scroll messages this carries no page id, and the Boolean is passed as is,
        // null included.
        CardEventBusManager.getInstance().post(new FocusGroupModelMessageEvent().setAction("FOCUS_GROUP_SEEND_PINGBACK").setSendPingbackFlag(bool));
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        mLifecycleHelper.setUserVisibleHint(visible);
    }

    public void unregisterNetReceiver() {
        NetworkChangeReceiver.getInstance(activity).removeListener(this);
    }
}
