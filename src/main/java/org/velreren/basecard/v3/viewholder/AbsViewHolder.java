package org.velreren.basecard.v3.viewholder;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.iqiyi.card.pingback.PingbackDispatcher;

import org.velreren.basecard.common.channel.broadcast.ICardBroadcastReceiver;
import org.velreren.basecard.common.channel.broadcast.ICardSystemBroadcastRegister;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ResourcesTool;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.widget.MetaView;

/**
 * Base holder of the card views (rows, blocks, marks): the root view, the size it is bound at,
 * the page adapter, the holder it sits in, and the click events bound to its views.
 */
public abstract class AbsViewHolder extends CardEventSubscriber<ICardAdapter> {

    /**
     * Never called: the empty event is never posted. EventBus refuses a subscriber class that
     * has no subscriber method, and its indexes name this handler for this class.
     */
    @org.greenrobot.eventbus.Subscribe
    public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYCardV3EmptyMessageEvent event) {
    }

    @org.greenrobot.eventbus.Subscribe
    public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYBaseCardV3EmptyMessageEvent event) {
    }

    @org.greenrobot.eventbus.Subscribe
    public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYBaseCardV3FlexEmptyMessageEvent event) {
    }

    @org.greenrobot.eventbus.Subscribe
    public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYCardV4EmptyMessageEvent event) {
    }

    @org.greenrobot.eventbus.Subscribe
    public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYPlayerCardViewEmptyMessageEvent event) {
    }

    public View mRootView;

    /**
     * The size the view is bound at; 0 until known.
     */
    public int width;
    public int height;

    protected ICardAdapter mAdapter;
    protected AbsViewHolder mParentHolder;
    /** The model last bound to this holder (see {@link #setViewModel}). */
    protected CardModel mCurrentModel;
    /** Looks resources up by name for the holder's views. */
    public ResourcesTool mResourceTool;
    private View mDisplayMeasureSampleView;

    public AbsViewHolder(View rootView) {
        super(rootView);
        mRootView = rootView;
        mResourceTool = CardContext.getResourcesTool();
    }

    public AbsViewHolder(View rootView, ResourcesTool resourcesTool) {
        this(rootView);
        if (resourcesTool != null) {
            mResourceTool = resourcesTool;
        }
    }

    /** A tool that is not a ResourcesTool leaves the card context's tool in place. */
    public AbsViewHolder(View rootView, org.velreren.pluginlibrary.utils.ResourcesToolForPlugin resourcesTool) {
        this(rootView, resourcesTool instanceof ResourcesTool ? (ResourcesTool) resourcesTool : null);
    }

    /**
     * A card model goes through {@link #setViewModel(CardModel)}, which holders that keep their own
     * model override.
     */
    @Override
    public void setViewModel(IViewModel viewModel) {
        if (viewModel instanceof CardModel) {
            setViewModel((CardModel) viewModel);
        } else {
            super.setViewModel(viewModel);
        }
    }

    public void setViewModel(CardModel viewModel) {
        super.setViewModel(viewModel);
        mCurrentModel = viewModel;
    }

    /** The card context of the page adapter; null without adapter. */
    public org.velreren.basecard.v3.init.CardContext getCardContext() {
        return mAdapter != null ? mAdapter.getCardContext() : null;
    }

    // ------------------------------------------------------------------ views

    /** The view of that id under the root view (cast to what the caller wants), or null. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return mRootView != null ? (T) mRootView.findViewById(id) : null;
    }

    /** The view with that id under the given view, or null. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(View parent, int id) {
        return parent != null ? (T) parent.findViewById(id) : null;
    }

    /** The view whose id has that resource name under the root view, or null. */
    public <T extends View> T findViewByIdString(String idName) {
        return findViewByIdString(mRootView, idName);
    }

    /** The view whose id has that resource name under the given view, or null. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewByIdString(View parent, String idName) {
        if (parent == null || idName == null) {
            return null;
        }
        int id = parent.getResources().getIdentifier(idName, "id", parent.getContext().getPackageName());
        return id != 0 ? (T) parent.findViewById(id) : null;
    }

    public static void goneView(View view) {
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    public static void goneViews(View... views) {
        if (views != null) {
            for (View view : views) {
                goneView(view);
            }
        }
    }

    public static void visibileView(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void visibileViews(View... views) {
        if (views != null) {
            for (View view : views) {
                visibileView(view);
            }
        }
    }

    /** Gives the text of a meta view a soft dark shadow, to read it over pictures. */
    protected void shadowMetaView(MetaView view) {
        if (view == null || view.getTextView() == null) {
            return;
        }
        float density = view.getTextView().getResources().getDisplayMetrics().density;
        view.getTextView().setShadowLayer(2 * density, 0f, density / 2, 0x4D000000);
    }

    protected void shadowMetaView(MetaView... views) {
        if (views != null) {
            for (MetaView view : views) {
                shadowMetaView(view);
            }
        }
    }

    /**
     * Sends an event of this holder through the page adapter (as a click on the view would), with
     * extra data in the bundle; false when nothing handled it.
     */
    public boolean sendEvent(View view, EventData eventData, Bundle bundle, String eventKey) {
        if (eventData == null) {
            return false;
        }
        if (bundle != null) {
            eventData.setOther(bundle);
        }
        return dispatchViewEvent(view != null ? view : mRootView, eventData, eventKey);
    }

    @Override
    public ICardAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ICardAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * The pingback dispatcher of the card context of the holder's adapter; null without an adapter.
     */
    public PingbackDispatcher getPingbackDispatcher() {
        ICardAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCardContext() == null) {
            return null;
        }
        return (PingbackDispatcher) adapter.getCardContext().getService("pingback-dispatcher-service");
    }

    /**
     * The model bound to this holder; for a holder inside another one without its own model, the
     * model of that one.
     */
    public CardModel getCurrentModel() {
        if (mCurrentModel != null) {
            return mCurrentModel;
        }
        IViewModel model = getViewModel();
        if (model instanceof CardModel) {
            return (CardModel) model;
        }
        return mParentHolder != null ? mParentHolder.getCurrentModel() : null;
    }

    /** The holder this one sits in (typed as the caller needs: a row holder for a block), or null. */
    @SuppressWarnings("unchecked")
    public <T extends AbsViewHolder> T getParentHolder() {
        return (T) mParentHolder;
    }

    public void setParentHolder(AbsViewHolder parentHolder) {
        mParentHolder = parentHolder;
    }

    /**
     * The outermost holder this one sits in (itself when it sits in none).
     */
    public AbsViewHolder getRootViewHolder() {
        AbsViewHolder holder = this;
        while (holder.mParentHolder != null && holder.mParentHolder != holder) {
            holder = holder.mParentHolder;
        }
        return holder;
    }

    /** The holder of the video a block of this holder plays, when the row model has set one. */
    protected ICardVideoViewHolder mVideoHolder;

    /**
     * The video view holder of this holder; null for holders without a video.
     */
    public ICardVideoViewHolder getVideoHolder() {
        return mVideoHolder;
    }

    public void setVideoHolder(ICardVideoViewHolder videoHolder) {
        mVideoHolder = videoHolder;
    }

    /**
     * A sub holder of the given type; null for holders without sub holders.
     */
    public Object getFormViewHolder(String type) {
        return null;
    }

    public Handler getUIHandler() {
        return mAdapter != null ? mAdapter.getUIHandler() : null;
    }

    /**
     * Holders that take card bus messages return true.
     */
    protected boolean isRegisterCardEventBus() {
        return false;
    }

    public boolean shouldRegisterCardEventBus() {
        return isRegisterCardEventBus();
    }

    public boolean isRegisterCardSystemBroadcast() {
        return (this instanceof ICardSystemBroadcastRegister) && (this instanceof ICardBroadcastReceiver);
    }

    /**
     * The view whose size stands for the holder when the page measures a sample; the root view
     * unless set.
     */
    public View getDisplayMeasureSampleView() {
        return mDisplayMeasureSampleView != null ? mDisplayMeasureSampleView : mRootView;
    }

    public void setDisplayMeasureSampleView(View view) {
        mDisplayMeasureSampleView = view;
    }

    /**
     * The event binder of the page adapter.
     */
    public EventBinder getEventBinder() {
        return mAdapter != null && mAdapter.getEventBinder() instanceof EventBinder
                ? (EventBinder) mAdapter.getEventBinder() : null;
    }

    /**
     * Binds the click and long-click events of an element (or block) of a model to the view: the event data
     * is kept on the view under each key, and a click dispatches it through the page adapter.
     * A null event leaves the view without that listener.
     */
    public void bindEvent(View view, Object model, Object data, Bundle bundle, Event clickEvent,
                          String clickEventKey, Event longClickEvent, String longClickEventKey) {
        if (view == null) {
            return;
        }
        if (clickEvent != null) {
            final EventData clickData = createEventData(model, data, bundle, clickEvent);
            EventBinder.setEventData(view, clickEventKey, clickData);
            final String key = clickEventKey;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchViewEvent(v, clickData, key);
                }
            });
        } else {
            EventBinder.setEventData(view, clickEventKey, null);
            view.setOnClickListener(null);
            view.setClickable(false);
        }
        if (longClickEvent != null) {
            final EventData longClickData = createEventData(model, data, bundle, longClickEvent);
            EventBinder.setEventData(view, longClickEventKey, longClickData);
            final String key = longClickEventKey;
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return dispatchViewEvent(v, longClickData, key);
                }
            });
        } else {
            EventBinder.setEventData(view, longClickEventKey, null);
            view.setOnLongClickListener(null);
        }
    }

    public void bindEvent(View view, Object model, Object data, Event event, String eventKey) {
        bindEvent(view, model, data, null, event, eventKey, null, null);
    }

    public void bindEvent(View view, Object model, Object data, Event event, Bundle bundle, String eventKey) {
        bindEvent(view, model, data, bundle, event, eventKey, null, null);
    }

    /**
     * Dispatches an event raised from one of the holder's views through the page adapter.
     */
    protected boolean dispatchViewEvent(View view, EventData eventData, String eventKey) {
        return EventBinder.manualDispatchEvent(view, this, getAdapter(), eventData, eventKey);
    }

    @SuppressWarnings("unchecked")
    private static EventData createEventData(Object model, Object data, Bundle bundle, Event event) {
        EventData eventData = new EventData();
        eventData.setModel(model);
        eventData.setData(data);
        eventData.setEvent(event);
        if (bundle != null) {
            eventData.setOther(new Bundle(bundle));
        }
        return eventData;
    }
}
