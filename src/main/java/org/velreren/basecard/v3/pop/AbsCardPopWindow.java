/*
 * Base for card popups that connect their views to card events. Subclasses bind data and views,
 * then call bindEvent or bindIconText, so that a tap or long press on a view builds a new
 * EventData and hands it to EventBinder, which dispatches it through the adapter and view holder.
 * Before a dispatch, relationship fills in the block's card and the element's item link from the
 * event data the popup was opened with. Element clicks mark their extras so the dispatched event
 * carries a popup flag. After a click, the popup can dismiss itself with the CLICK reason.
 */
package org.velreren.basecard.v3.pop;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecore.imageloader.ImageLoader;

/**
 * 这是一个弹窗展示的 View
 */
public abstract class AbsCardPopWindow extends AbsCardWindow {

    /**
     * Never called: the empty event is never posted. EventBus refuses a subscriber class that
     * has no subscriber method, and its indexes name this handler for this class.
     */
    @org.greenrobot.eventbus.Subscribe
    public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYCardV3EmptyMessageEvent event) {
    }

    public AbsCardPopWindow(Context context, ICardAdapter mCardAdapter, AbsViewHolder mViewHolder, EventData mEventData) {
        this(context, mCardAdapter, mViewHolder, mEventData, true);
    }

    public AbsCardPopWindow(Context context, ICardAdapter mCardAdapter, AbsViewHolder mViewHolder, EventData mEventData, boolean dismissOnTouch) {
        super(context, mCardAdapter, mViewHolder, mEventData, dismissOnTouch);
    }

    /**
     * Dismissal runs only after the event has been dispatched. Any exception from a subclass's
     * dismissPopWindow is swallowed in release builds and rethrown when CardContext reports debug.
     */
    private void dismissPopWindowIfNeeded(boolean shouldDismiss) {
        if (shouldDismiss) {
            try {
                dismissPopWindow(DismissFromType.CLICK);
            } catch (Exception e) {
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
        }
    }

    /**
     * Fills in only missing links and never overwrites them. A block without a card gets the card
     * that getCard finds in the popup's event data, and an element without an item gets this
     * block. A null block does nothing, so the element is then left untouched.
     */
    private void relationship(Block block, Element element, EventData eventData) {
        if (block == null) {
            return;
        }
        if (block.card == null) {
            Card card = getCard(eventData);
            if (card != null) {
                block.card = card;
            }
        }
        if (element != null && element.item == null) {
            element.item = block;
        }
    }

    @Override
    protected abstract boolean bindData(final ICardAdapter mCardAdapter, final AbsViewHolder mViewHolder, final EventData mEventData);

    @Override
    protected abstract void initViews(View view);

    protected void bindEvent(final View view, final ICardAdapter mCardAdapter, final AbsViewHolder mViewHolder, final Block block, final Element element, final EventData mEventData) {
        bindEvent(view, mCardAdapter, mViewHolder, block, element, mEventData, true);
    }

    /**
     * Returns without touching the view when block is null, and leaves the view's existing
     * listeners as they are when element is null. A missing click or long-click event clears the
     * matching listener, so a recycled view keeps no handler from an earlier binding.
     */
    protected void bindEvent(final View view, final ICardAdapter mCardAdapter, final AbsViewHolder mViewHolder, final Block block, final Element element, final EventData mEventData, final Bundle other, final boolean shouldDismiss) {
        if (block == null) {
            return;
        }
        relationship(block, element, mEventData);
        if (element != null) {
            if (element.item == null) {
                element.item = block;
            }
            final Event clickEvent = element.getClickEvent();
            if (clickEvent != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onViewClick(v, mCardAdapter, mViewHolder, "click_event", clickEvent, block, element, mEventData, other, 0);
                        dismissPopWindowIfNeeded(shouldDismiss);
                    }
                });
            } else {
                view.setOnClickListener(null);
            }
            final Event longClickEvent = element.getLongClickEvent();
            if (longClickEvent != null) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onViewClick(v, mCardAdapter, mViewHolder,
                                "long_click_event", longClickEvent,
                                block, element, mEventData, other, 0);
                        dismissPopWindowIfNeeded(shouldDismiss);
                        // Returning true consumes the long press, so no ordinary click fires for
                        // the same touch.
                        return true;
                    }
                });
            } else {
                view.setOnLongClickListener(null);
            }
        }
    }

    protected void bindEvent(final View view, final ICardAdapter mCardAdapter, final AbsViewHolder mViewHolder, final Block block, final Element element, final EventData mEventData, final boolean shouldDismiss) {
        bindEvent(view, mCardAdapter, mViewHolder, block, element, mEventData, null, shouldDismiss);
    }

    protected void bindIconText(ICardAdapter mCardAdapter, AbsViewHolder mViewHolder, EventData mEventData, Block block, Meta meta, IconTextView iconTextView) {
        bindIconText(mCardAdapter, mViewHolder, mEventData, block, meta, iconTextView, true);
    }

    /**
     * Hides the whole root when meta is null or when it has neither text nor an icon URL. With
     * only an icon the text view is hidden, and with only text the icon is hidden.
     */
    protected void bindIconText(ICardAdapter mCardAdapter, AbsViewHolder mViewHolder, EventData mEventData, Block block, Meta meta, IconTextView iconTextView, boolean bindEvent) {
        if (iconTextView == null) {
            return;
        }
        ViewGroup root = iconTextView.getView();
        if (meta == null) {
            ViewUtils.goneView(root);
            return;
        }
        String iconUrl = null;
        ImageView iconView = null;
        if (!TextUtils.isEmpty(meta.getIconUrl())) {
            iconUrl = meta.getIconUrl();
            iconView = iconTextView.getIconView();
            // icon_pos values 1, 2 and 3 pass straight through to the orientation; any other
            // value, including 0, falls back to orientation 0.
            if (meta.icon_pos == 1) {
                iconTextView.setIconOrientation(1);
            } else if (meta.icon_pos == 2) {
                iconTextView.setIconOrientation(2);
            } else if (meta.icon_pos == 3) {
                iconTextView.setIconOrientation(3);
            } else {
                iconTextView.setIconOrientation(0);
            }
            ViewUtils.visibleView(iconView);
        } else {
            iconTextView.hideIcon();
        }

        if (TextUtils.isEmpty(meta.text)) {
            if (TextUtils.isEmpty(iconUrl)) {
                ViewUtils.goneView(root);
                return;
            } else {
                iconTextView.hideTextView();
            }
        } else {
            TextView textView = iconTextView.getTextView();
            textView.setText(meta.text);
            ViewUtils.visibleView(textView);
        }

        // The meta is bound as the element, so a tap on the root dispatches the meta's own click
        // event together with this block.
        if (bindEvent) {
            bindEvent(root, mCardAdapter, mViewHolder, block, meta, mEventData);
        }
        ViewUtils.visibleViews(root);

        // iconView stays null unless an icon URL was found, so an image is loaded only in that
        // case. The URL is stored as the view's tag just before loadImage, which receives only the
        // view.
        if (iconView != null) {
            iconView.setTag(iconUrl);
            ImageLoader.loadImage(iconView);
            ViewUtils.visibleView(iconView);
        }
    }

    /**
     * The model is cast without a check, so a model that is not an AbsBlockModel throws
     * ClassCastException here.
     */
    protected AbsBlockModel getBlockModel(EventData mEventData) {
        return mEventData != null ? (AbsBlockModel) mEventData.getModel() : null;
    }

    /**
     * An Element yields its item's card, and an ITEM yields its own card. Anything else, a null
     * event data or an element with a null item yields null.
     */
    protected Card getCard(EventData mEventData) {
        Card card = null;
        if (mEventData != null) {
            if (mEventData.getData() instanceof Element) {
                Element element = (Element) mEventData.getData();
                if (element.item != null) {
                    card = element.item.card;
                }
            } else if (mEventData.getData() instanceof ITEM) {
                ITEM item = (ITEM) mEventData.getData();
                card = item.card;
            }
        }
        return card;
    }

    /**
     * False once inflation returned no view, the event data was null, or bindData returned false.
     */
    protected boolean canPop() {
        return mBuildSuccess;
    }

    protected boolean onViewClick(View v, ICardAdapter mCardAdapter, AbsViewHolder mViewHolder, String eventKey, Event event, Block block, Element element, EventData mEventData) {
        return onViewClick(v, mCardAdapter, mViewHolder, eventKey, event, block, element, mEventData, null, 0);
    }

    /**
     * Returns false without dispatching when the adapter or event is null, or when both block and
     * element are null. The new EventData carries the outer model, the element if given and
     * otherwise the block, and the extras. The caller's bundle is written into rather than copied,
     * and the outer extras are put after the flag, so an equal key in them wins. Example: caller
     * bundle {a=1} and outer extras {b=2} give {a=1, form_pop=1, b=2}.
     */
    protected boolean onViewClick(View v, ICardAdapter mCardAdapter, AbsViewHolder mViewHolder, String eventKey, Event event, Block block, Element element, EventData mEventData, Bundle bundle, int customEventId) {

        if (mCardAdapter != null && event != null) {
            if (block == null && element == null) {
                return false;
            }
            EventData eventData = new EventData();
            eventData.setEvent(event);
            eventData.setModel(mEventData.getModel());
            if (element != null) {
                eventData.setData(element);
            } else {
                eventData.setData(block);
            }
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("form_pop", 1);//标记点击来自弹窗
            if (mEventData.getOther() != null) {
                bundle.putAll(mEventData.getOther());
            }
            // The flag put above keeps the bundle non-empty, so in this overload the extras are
            // always attached.
            if (!bundle.isEmpty()) {
                eventData.setOther(bundle);
            }
            // 0 means no custom id; setCustomEventId is called only for other values.
            if (customEventId != 0) {
                eventData.setCustomEventId(customEventId);
            }
            return EventBinder.manualDispatchEvent(v, mViewHolder, mCardAdapter, eventData, eventKey);
        }
        return false;
    }

    /**
     * Same as the ten-argument form, but can first link block, card and element through
     * relationship, so handlers that read element.item or block.card find them set.
     */
    protected boolean onViewClick(View v, ICardAdapter mCardAdapter, AbsViewHolder mViewHolder, String eventKey, Event event, Block block, Element element, EventData mEventData, Bundle bundle, int customEventId, boolean createRelationship) {

        if (createRelationship) {
             relationship(block, element, mEventData);
        }
        return onViewClick(v, mCardAdapter, mViewHolder, eventKey, event, block, element, mEventData, bundle, customEventId);
    }

    /**
     * Block-only variant: it needs a block, sends that block as the data, and adds no popup flag.
     * Extras are therefore attached only when the caller's bundle or the outer extras supply some.
     */
    protected boolean onViewClick(View v, ICardAdapter mCardAdapter, AbsViewHolder mViewHolder, String eventKey, Event event, Block block, EventData mEventData, Bundle bundle, int customEventId) {

        if (mCardAdapter != null && event != null) {
            if (block == null) {
                return false;
            }
            EventData eventData = new EventData();
            eventData.setEvent(event);
            eventData.setModel(mEventData.getModel());
            eventData.setData(block);
            if (bundle == null) {
                bundle = new Bundle();
            }
            if (mEventData.getOther() != null) {
                bundle.putAll(mEventData.getOther());
            }
            if (!bundle.isEmpty()) {
                eventData.setOther(bundle);
            }
            if (customEventId != 0) {
                eventData.setCustomEventId(customEventId);
            }
            return EventBinder.manualDispatchEvent(v, mViewHolder, mCardAdapter, eventData, eventKey);
        }
        return false;
    }

    /**
     * Takes the first block listed in the popup event's data. Returns null when the event, its
     * data or the block list is missing or empty. mEventData itself must be non-null.
     */
    protected Block obtainBlock(EventData mEventData) {
        Event event = mEventData.getEvent();
        if (event == null || event.data == null) {
            return null;
        }
        if (CollectionUtils.isNullOrEmpty(event.data.blockList)) {
            return null;
        }
        return event.data.blockList.get(0);
    }

    protected abstract void dismissPopWindow(DismissFromType dismissFromType);

    public void dismissPopWindow() {
        dismissPopWindow(DismissFromType.CLICK);
    }

    /**
     * Spaces the items of a grid with column columns evenly. Each item gets horizontal offsets
     * that sum to dec = (column - 1) * space / column, so every cell loses the same width while
     * neighbouring items sit about space apart. With the one-argument constructor, column is
     * Integer.MAX_VALUE and outRect is left unchanged.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        private static final int DEFAULT_COLUMN = Integer.MAX_VALUE;

        private int column;

        public SpaceItemDecoration(int space) {
            this(space, DEFAULT_COLUMN);
        }

        public SpaceItemDecoration(int space, int column) {
            this.space = space;
            this.column = column;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildLayoutPosition(view);
            if (column != DEFAULT_COLUMN) {
                // Example: space 10 and column 3 give dec of about 6.67. Positions 0, 1 and 2 of a
                // row get left/right offsets of 0/6, 3/3 and 6/0 after truncation to int, so both
                // gaps are 9.
                float dec = ((column - 1) * space) * 1.0f / column;
                outRect.left = (int) ((space - dec) * (pos % column));
                outRect.right = (int) (dec - (space - dec) * (pos % column));
            }
        }
    }
}
