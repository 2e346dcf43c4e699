/*
 * Base for card list models that turn card data into views and route the views' click events. A
 * subclass inflates its layout, builds its ViewHolder and fills event data; bindViewData attaches
 * the model to the holder, runs prepareData on the first bind only, applies the card background
 * and may start one text-to-speech playback. Paddings, the pad layout type key and the area mode
 * are computed on first use and then cached, and the top padding reads the preceding model's
 * cached bottom padding, so neighbouring models should be padded in list order. The nested
 * ViewHolder stores EventData, a position and an extra Bundle as view tags, and on a click asks
 * the custom listener before the default one.
 */
package org.velreren.basecore.card.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.calc.FloatUtils;
import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.common.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecard.common.channel.broadcast.ICardBroadcastRegister;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.IVideoDataProvider;
import org.velreren.basecard.common.tts.TextToSpeechTask;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.adapter.ICardAdapter;
import org.velreren.basecore.card.channel.ICardBroadcastReceiver;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.CardListEventListener;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.event.ICardClickListener;
import org.velreren.basecore.card.event.ICardEventListener;
import org.velreren.basecore.card.event.ICardEventListenerFactory;
import org.velreren.basecore.card.event.ICardEventListenerFetcher;
import org.velreren.basecore.card.event.IInnerItemClickListener;
import org.velreren.basecore.card.mark.MarkViewManager;
import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.ModelHelper;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.tool.CardMetaTools;
import org.velreren.basecore.card.video.event.CardV2VideoEventData;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PadUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * VH ties bindViewData and setCardBackground to the subclass's holder type; the IVideoDataProvider
 * methods report no video unless overridden.
 */
public abstract class AbstractCardModel<VH extends AbstractCardModel.ViewHolder> implements IVideoDataProvider {

    private static final String TAG = "AbstractCardModel";
    /**
     * Shared by every model: -1 means not yet fetched, and setMarks fills it from the dependence
     * handler; the value 2 selects traditional Chinese.
     */
    protected static int mAreaMode = -1;
    /**
     * Marker passed as a padding argument to mean "use the default for this side"; it is matched
     * with floatsEqual rather than ==.
     */
    protected static final int DEFAULT_PADDING = -23;
    public CardStatistics mStatistics;
    public boolean isInSearchPage;
    public String ptype;
    /**
     * Shared by every model and filled by the first constructor; it takes the screen height in
     * landscape and the width otherwise, so it follows the portrait width.
     */
    protected static int screenWidth = 0;
    protected CopyOnWriteArrayList<Bundle> mEventExtra;
    protected CardModelHolder mCardModelHolder;
    protected BaseCard mBaseCard;
    /**
     * Event data lists keyed by event type; getClickData looks up type 1.
     */
    protected HashMap<Integer, List<EventData>> mEventData;
    /**
     * The four paddings are in pixels, and -1 means not computed yet; once set, later setPadding
     * calls reuse them.
     */
    protected int mLeftPadding = -1;
    protected int mRightPadding = -1;
    protected int mTopPadding = -1;
    protected int mBottomPadding = -1;
    protected boolean mDataPrepared;
    protected int mPostion = -1;
    /**
     * On a phone these flags force that side's padding to 0; on a pad they are the only way that
     * side gets a non-zero padding.
     */
    protected boolean mHasAutoTopPadding;
    protected boolean mHasAutoBottomPadding;
    protected boolean isModelDataChanged;
    /**
     * 0 means not resolved; on a phone getModelType returns 0, so it stays 0.
     */
    public int mModelType;
    /**
     * Links to neighbouring models; setPadding reads the preceding model's cached bottom padding.
     */
    private AbstractCardModel nextModel;
    private AbstractCardModel precedeModel;

    /**
     * Wraps a view made by createView in this model's holder type.
     */
    public abstract ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin);

    public abstract View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin);

    /**
     * Subclasses fill mEventData here.
     */
    protected abstract void initEventData();

    protected abstract void initEventExtra();

    /**
     * mCardModelHolder is assigned before getModelType because on a pad that call reaches getCard;
     * any override of getModelType runs before the subclass's own fields are initialised.
     */
    public AbstractCardModel(CardStatistics statistics, CardModelHolder holder) {
        mCardModelHolder = holder;
        mModelType = getModelType();
        mStatistics = statistics;
        // Only the first constructor measures the screen; the value is kept for the process.
        if (screenWidth == 0) {
            screenWidth = (QyContext.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? ScreenTool.getHeight(QyContext.getAppContext()) : ScreenTool.getWidth(QyContext.getAppContext());
        }
        if (mStatistics != null) {
            ptype = mStatistics.ptype;
        }
        // Search page means the card's page_t contains "search"; without a holder or card the flag
        // stays false.
        if (mCardModelHolder != null && mCardModelHolder.mCard != null) {
            isInSearchPage = mCardModelHolder.mCard.page != null && mCardModelHolder.mCard.page.page_t != null && mCardModelHolder.mCard.page.page_t.contains("search");
        }
    }

    /**
     * Phones always get type 0; on a pad the key comes from the card's show types.
     */
    public int getModelType() {
        if (PadUtils.isPad()) {
            return getPadModeType();
        } else {
            return 0;
        }
    }

    /**
     * Resolves once: while mModelType is 0 the key is built from show_type and subshow_type, or
     * from 0 and 0 when there is no card; a resolved non-zero key is returned from then on.
     */
    protected final int getPadModeType() {
        if (mModelType == 0) {
            Card card = getCard();
            if (card == null) {
                mModelType = ModelHelper.getListTypeKey(0, 0, this);
            } else {
                mModelType = ModelHelper.getListTypeKey(card.show_type, card.subshow_type, this);
            }
        }
        return mModelType;
    }

    /**
     * Same caching as getPadModeType, but the key is built from show type 0 and the given style;
     * it has no effect once mModelType is non-zero.
     */
    protected final int getStyleModeType(int styleType) {
        if (mModelType == 0) {
            mModelType = ModelHelper.getListTypeKey(0, styleType, this);
        }
        return mModelType;
    }

    public void setPrecedeModel(AbstractCardModel precedeModel) {
        this.precedeModel = precedeModel;
    }

    public AbstractCardModel getPrecedeModel() {
        return precedeModel;
    }

    public void setNextModel(AbstractCardModel nextModel) {
        this.nextModel = nextModel;
    }

    public AbstractCardModel getNextModel() {
        return nextModel;
    }

    /**
     * Returns a dimension resource id, not a size.
     */
    public int getMarkTextSizeResourceInDP() {
        return R.dimen.tx_card_12;
    }

    /**
     * Order matters: the holder must point at this model before the subclass binds, and
     * prepareData runs only on the first bind, guarded by mDataPrepared. The voice text is cleared
     * once playback starts, so later binds do not speak again, but it is kept if no speech view
     * exists, so a later bind with one can still speak.
     */
    public void bindViewData(Context mContext, VH holder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        if (holder != null) {
            holder.setCardModel(this);
        }
        if (getIsModeDataChanged()) {
            setIsModelDataChanged(false);
        }
        // A rebind through reBindViewData skips this block, so data prepared here must stay valid
        // for later binds.
        if (!mDataPrepared) {
            mDataPrepared = true;
            prepareData(mContext);
        }
        setCardBackground(mContext, holder, resourceToolForPlugin, dependence);
        // Requires a card with non-empty kvpairs.voice_text.
        if (mCardModelHolder != null && mCardModelHolder.mCard != null && mCardModelHolder.mCard.kvpairs != null && !StringUtils.isEmpty(mCardModelHolder.mCard.kvpairs.voice_text)) {
            LottieAnimationView speechLottieView = getSpeechLottieView(holder, resourceToolForPlugin);
            if (speechLottieView != null) {
                speechLottieView.setVisibility(View.VISIBLE);
                new TextToSpeechTask().tryToSpeech(mCardModelHolder.mCard.kvpairs.voice_text, speechLottieView);
                mCardModelHolder.mCard.kvpairs.voice_text = null;
            }
        }
    }

    /**
     * Returning null disables speech; a subclass returns its animation view to enable it.
     */
    protected LottieAnimationView getSpeechLottieView(VH holder, ResourcesToolForPlugin resourceToolForPlugin) {
        return null;
    }

    /**
     * Runs once per model instance, before the background is applied.
     */
    protected void prepareData(Context mContext) {

    }

    public boolean getIsModeDataChanged() {
        return isModelDataChanged;
    }

    public void setIsModelDataChanged(boolean isModelDataChanged) {
        this.isModelDataChanged = isModelDataChanged;
    }

    /**
     * No-op hook for subclasses when the model is removed.
     */
    public void onRemove() {

    }

    /**
     * Returns null if the parent, the resource tool or the layout name is missing. Under a
     * RecyclerView the layout is inflated against the parent without attaching it, so the root
     * keeps layout params from the parent; for other parents it is inflated with no parent and the
     * root's XML layout params are not applied.
     */
    protected static View inflateView(ViewGroup parentView, ResourcesToolForPlugin mResourceToolForPlugin, String viewName) {
        if (parentView != null && mResourceToolForPlugin != null && !StringUtils.isEmpty(viewName)) {
            if (parentView instanceof RecyclerView) {
                return LayoutInflater.from(ContextUtils.getOriginalContext(parentView.getContext())).inflate(mResourceToolForPlugin.getResourceIdForLayout(viewName), parentView, false);
            }
            return LayoutInflater.from(ContextUtils.getOriginalContext(parentView.getContext())).inflate(mResourceToolForPlugin.getResourceIdForLayout(viewName), null);
        }
        return null;
    }

    /**
     * On a phone each side is computed only on the first call, so later calls with other arguments
     * keep the cached values; parent must be non-null. Left and right default to 0, bottom to 12dp
     * unless mHasAutoBottomPadding forces 0.
     */
    protected void setPadding(Context context, View parent, float left, float top, float right, float bottom) {
        if (context == null) {
            return;
        }

        if (PadUtils.isPad()) {
            setPaddingForPad(context, parent, left, top, right, bottom);
            return;
        }

        // Left and right use 0 for the default marker, otherwise the given dp converted to pixels.
        if (mLeftPadding == -1) {
            mLeftPadding = FloatUtils.floatsEqual(left, DEFAULT_PADDING) ? 0 : UIUtils.dip2px(context, left);
        }
        if (mRightPadding == -1) {
            mRightPadding = FloatUtils.floatsEqual(right, DEFAULT_PADDING) ? 0 : UIUtils.dip2px(context, right);
        }
        if (mBottomPadding == -1) {
            if (!mHasAutoBottomPadding) {
                mBottomPadding = UIUtils.dip2px(context, FloatUtils.floatsEqual(bottom, DEFAULT_PADDING) ? 12f : bottom);
            } else {
                mBottomPadding = 0;
            }
        }
        if (mTopPadding == -1) {
            // default top margin is 12dp unless the preceding model already has a bottom padding
            float margin = FloatUtils.floatsEqual(top, DEFAULT_PADDING) ? (getPrecedeModel() != null && getPrecedeModel().mBottomPadding != 0 && getPrecedeModel().mBottomPadding != -1) ? 0 : 12f : top;
            // A top of exactly 0, or no preceding model, keeps margin; otherwise a preceding model
            // with mHasAutoBottomPadding set drops the top to 0, even for an explicit top value.
            float margin2 = FloatUtils.floatsEqual(top, 0) || getPrecedeModel() == null ? margin : (getPrecedeModel().mHasAutoBottomPadding ? 0 : margin);
            if (!mHasAutoTopPadding) {
                mTopPadding = UIUtils.dip2px(context, margin2);
            } else {
                mTopPadding = 0;
            }
        }
        parent.setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
    }

    /**
     * Pad rules invert the phone meaning of the auto flags: top and bottom are 0 unless the
     * matching flag is set, in which case the defaults are 6dp and 8dp.
     */
    private void setPaddingForPad(Context context, View parent, float left, float top, float right, float bottom) {
        if (mLeftPadding == -1) {
            // The default side padding comes from ModelHelper.parse(16), while explicit values use
            // dipToPx instead of dip2px.
            mLeftPadding = FloatUtils.floatsEqual(left, DEFAULT_PADDING) ? ModelHelper.parse(16) : UIUtils.dipToPx(left);
        }
        if (mTopPadding == -1) {
            if (mHasAutoTopPadding) {
                mTopPadding = UIUtils.dip2px(context, FloatUtils.floatsEqual(top, DEFAULT_PADDING) ? 6f : top);
            } else {
                mTopPadding = 0;
            }
        }
        if (mRightPadding == -1) {
            mRightPadding = FloatUtils.floatsEqual(left, DEFAULT_PADDING) ? ModelHelper.parse(16) : UIUtils.dipToPx(left);
        }
        if (mBottomPadding == -1) {
            if (mHasAutoBottomPadding) {
                mBottomPadding = UIUtils.dip2px(context, FloatUtils.floatsEqual(bottom, DEFAULT_PADDING) ? 8 : bottom);
            } else {
                mBottomPadding = 0;
            }
        }
        parent.setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
    }

    /**
     * Uses typeface 8 unless a caller passes another.
     */
    protected void bindMeta(ResourcesToolForPlugin resourceToolForPlugin, TextView text, TEXT textItem) {
        bindMeta(resourceToolForPlugin, text, textItem, 8);
    }

    protected void bindMeta(ResourcesToolForPlugin resourceToolForPlugin, TextView text, TEXT textItem, int typeface) {
        CardMetaTools.bindMeta(resourceToolForPlugin, text, textItem, typeface);
    }

    /**
     * The list items are bound to the given TextViews by CardMetaTools.
     */
    protected void bindMetas(ResourcesToolForPlugin resourceToolForPlugin, List<TEXT> textList, int typeface, TextView... textViews) {
        CardMetaTools.bindMetas(resourceToolForPlugin, textList, typeface, textViews);
    }

    public CardVideoData getVideoData() {
        return null;
    }

    public boolean hasVideo() {
        return false;
    }

    public void setPosition(int position) {
        mPostion = position;
    }

    public int getPostion() {
        return mPostion;
    }

    /**
     * Empties the map but keeps it, so later lookups return null rather than hitting a missing
     * map.
     */
    public void clearEventData() {
        if (mEventData != null) {
            mEventData.clear();
        }
    }

    /**
     * Returns null when the map or the type's list is missing, when position is -1, or when
     * position is past the list's end; for a list of 3, position 3 gives null.
     */
    protected EventData getEventData(int eventType, int position) {
        if (mEventData != null) {
            List<EventData> l = mEventData.get(eventType);
            return position != -1 && l != null && l.size() > position ? l.get(position) : null;
        }
        return null;
    }

    /**
     * Click data is stored under event type 1.
     */
    protected EventData getClickData(int position) {
        return getEventData(1, position);
    }

    /**
     * Returns an empty list only when the map itself is missing; a type absent from the map still
     * gives null.
     */
    protected List<EventData> getEventDataList(int eventType) {
        if (mEventData != null) {
            return mEventData.get(eventType);
        }
        return Collections.emptyList();
    }

    /**
     * Holder shared by every card model: it caches the view's original background, stores event
     * data in view tags, picks listeners and dispatches clicks, and offers handler posting and
     * broadcast hooks.
     */
    public abstract static class ViewHolder extends CardEventSubscriber<ICardAdapter> implements ICardBroadcastRegister, View.OnClickListener, AdapterView.OnItemClickListener, ICardBroadcastReceiver {
        private static final String TAG_RES_DATA_ID = "card_event_data";
        private static final String TAG_RES_TYPE_ID = "card_event_type";
        private static final String TAG_RES_EXTRA_ID = "card_event_extra";
        /**
         * Tag ids shared by every holder; 0 means unresolved. They are resolved once through a
         * plugin resource tool, but a holder built without one resets them to R ids.
         */
        public static int DATA_TAG_RES_ID = 0;
        public static int TYPE_TAG_RES_ID = 0;
        public static int EXTRA_TAG_RES_ID = 0;
        protected Handler mUIHandler;
        protected Handler mWorkerHandler;
        /**
         * The root view's background at construction, restored by setCardBackground when the card
         * has no colour of its own.
         */
        private Drawable mDefaultBackground = null;
        private int mDefaultBackgroundColor = 0;
        private boolean hasBackgroundChanged = false;
        protected ICardEventListenerFetcher mDefaultListenerFetcher;
        protected ICardEventListenerFetcher mCustomListenerFetcher;
        protected ICardEventListener mDefaultListener;
        protected ICardEventListener mCustomListener;
        protected ResourcesToolForPlugin mResourcesTool;
        protected IDependenceHandler mDependence;
        public View mRootView;
        protected ICardAdapter mAdapter;
        public AbstractCardModel mCardModel;
        public int modeType;
        public int position;

        /**
         * The default background must be captured here, before any binding changes it, since
         * setCardBackground restores from it.
         */
        public ViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
            super(view);
            mRootView = view;
            mDefaultBackground = view.getBackground();
            if (mDefaultBackground instanceof ColorDrawable) {
                mDefaultBackgroundColor = ((ColorDrawable) mDefaultBackground).getColor();
            }
            this.mResourcesTool = resourcesTool;
            if (resourcesTool != null) {
                // Each id is looked up once; later holders reuse the shared value.
                if (DATA_TAG_RES_ID == 0) {
                    DATA_TAG_RES_ID = resourcesTool.getResourceIdForID(TAG_RES_DATA_ID);
                }
                if (TYPE_TAG_RES_ID == 0) {
                    TYPE_TAG_RES_ID = resourcesTool.getResourceIdForID(TAG_RES_TYPE_ID);
                }
                if (EXTRA_TAG_RES_ID == 0) {
                    EXTRA_TAG_RES_ID = resourcesTool.getResourceIdForID(TAG_RES_EXTRA_ID);
                }
            } else {
                DATA_TAG_RES_ID = R.id.card_event_data;
                TYPE_TAG_RES_ID = R.id.card_event_type;
                EXTRA_TAG_RES_ID = R.id.card_event_extra;
            }
        }

        public Drawable getDefaultBackground() {
            return mDefaultBackground;
        }

        public void setBackgroundChanged(boolean backgroundChanged) {
            hasBackgroundChanged = backgroundChanged;
        }

        public boolean hasBackgroundChanged() {
            return hasBackgroundChanged;
        }

        public int getDefaultBackgroundColor() {
            return mDefaultBackgroundColor;
        }

        /**
         * Null is ignored, so a listener set here cannot be cleared this way.
         */
        public void setCustomEventListener(ICardEventListener listener) {
            if (listener != null) {
                mCustomListener = listener;
            }
        }

        public void setDefaultEventListener(ICardEventListener listener) {
            if (listener != null) {
                mDefaultListener = listener;
            }
        }

        /**
         * Once either fetcher is set, getCardEventListeners ignores the directly set listeners.
         */
        public void setCustomEventListenerFetcher(ICardEventListenerFetcher fetcher) {
            mCustomListenerFetcher = fetcher;
        }

        public void setDefaultEventListenerFetcher(ICardEventListenerFetcher fetcher) {
            mDefaultListenerFetcher = fetcher;
        }

        protected void setCardModel(AbstractCardModel model) {
            mCardModel = model;
        }

        public final void setCardAdapter(ICardAdapter adapter) {
            mAdapter = adapter;
        }

        public final ICardAdapter getCardAdapter() {
            return mAdapter;
        }

        public final void setDependence(IDependenceHandler dep) {
            mDependence = dep;
        }

        /**
         * Index 0 holds the default listener and index 1 the custom one. When a fetcher exists,
         * each fetcher is asked first with the card objects, and if it returns null and is also a
         * factory, it is asked again by card name, show types and model type. Without data every
         * lookup value stays empty or 0.
         */
        protected ICardEventListener[] getCardEventListeners(EventData data, int actionType, int pos) {
            ICardEventListener[] listeners = new ICardEventListener[2];
            if (mCustomListenerFetcher != null || mDefaultListenerFetcher != null) {
                String cardName = "";
                int showType = 0;
                int subShowType = 0;
                int style = 0;
                AbstractCardModel model = null;
                EVENT event = null;
                BaseCard card = null;
                if (data != null) {
                    model = data.cardModel;
                    event = data.event;
                    if (model != null) {
                        style = model.getModelType();
                        CardModelHolder holder = model.getCardModeHolder();
                        if (holder != null) {
                            // The regular card is preferred and the custom card is used only when
                            // it is missing.
                            card = holder.mCard != null ? holder.mCard : holder.mCustomCard;
                            if (card != null) {
                                cardName = card.internal_name;
                                showType = card.show_type;
                                subShowType = card.subshow_type;
                            }
                        }
                    }
                }
                if (mCustomListenerFetcher != null) {
                    listeners[1] = mCustomListenerFetcher.getCardEventListener(card, model, event, actionType, pos);
                }
                if (listeners[1] == null && mCustomListenerFetcher instanceof ICardEventListenerFactory) {
                    listeners[1] = ((ICardEventListenerFactory) mCustomListenerFetcher).getCardEventListener(cardName, showType, subShowType, style);
                }
                if (mDefaultListenerFetcher != null) {
                    listeners[0] = mDefaultListenerFetcher.getCardEventListener(card, model, event, actionType, pos);
                }
                if (listeners[0] == null && mDefaultListenerFetcher instanceof ICardEventListenerFactory) {
                    listeners[0] = ((ICardEventListenerFactory) mDefaultListenerFetcher).getCardEventListener(cardName, showType, subShowType, style);
                }
            } else {
                listeners[0] = mDefaultListener;
                listeners[1] = mCustomListener;
            }
            return listeners;
        }

        @Override
        public void onClick(View v) {
            // Reads back the three tags written by bindClickData; a missing position becomes
            // -1000000, the same marker the bind helpers store.
            Object data = v.getTag(DATA_TAG_RES_ID);
            Object pos = v.getTag(TYPE_TAG_RES_ID);
            Object extra = v.getTag(EXTRA_TAG_RES_ID);
            EventData evd = data instanceof EventData ? (EventData) data : null;
            Bundle ext = extra instanceof Bundle ? (Bundle) extra : null;
            int position = pos instanceof Integer ? (int) pos : -1000000;
            ICardEventListener[] listener = getCardEventListeners(evd, 1, position);
            // Adapter-aware listeners get the current adapter before dispatch.
            if (listener[0] instanceof CardListEventListener) {
                ((CardListEventListener) listener[0]).setCardAdapter(mAdapter);
            }
            if (listener[1] instanceof CardListEventListener) {
                ((CardListEventListener) listener[1]).setCardAdapter(mAdapter);
            }
            // The default listener runs only if the custom one is missing, is not a click
            // listener, or returns false.
            if (!dispatchClickEvent(v, position, evd, ext, listener[1])) {
                dispatchClickEvent(v, position, evd, ext, listener[0]);
            }
        }

        /**
         * Returns false for listeners that are not ICardClickListener, so the default listener
         * still gets a chance.
         */
        protected boolean dispatchClickEvent(View v, int position, EventData evd, Bundle ext, ICardEventListener listener) {
            if (listener instanceof ICardClickListener) {
                return ((ICardClickListener) listener).onClick(v, this, evd, position, ext);
            }
            return false;
        }

        private boolean dispatchItemClickEvent(View v, int position, EventData evd, Bundle ext, ICardEventListener listener) {
            if (listener instanceof IInnerItemClickListener) {
                return ((IInnerItemClickListener) listener).onItemClick(v, this, evd, position, ext);
            }
            return false;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object data = view.getTag(DATA_TAG_RES_ID);
            Object pos = view.getTag(TYPE_TAG_RES_ID);
            Object extra = view.getTag(EXTRA_TAG_RES_ID);
            EventData evd = data instanceof EventData ? (EventData) data : null;
            Bundle ext = extra instanceof Bundle ? (Bundle) extra : null;
            int itemPosition = pos instanceof Integer ? (int) pos : -1000000;
            ICardEventListener lissteners[] = getCardEventListeners(evd, 4, itemPosition);
            if (lissteners[0] instanceof CardListEventListener) {
                ((CardListEventListener) lissteners[0]).setCardAdapter(mAdapter);
            }
            if (lissteners[1] instanceof CardListEventListener) {
                ((CardListEventListener) lissteners[1]).setCardAdapter(mAdapter);
            }
            if (!dispatchItemClickEvent(view, itemPosition, evd, ext, lissteners[1])) {
                dispatchItemClickEvent(view, itemPosition, evd, ext, lissteners[0]);
            }
        }

        /**
         * -1000000 marks "no item position" and is also what onClick uses when the tag is missing.
         */
        public void bindClickData(View view, EventData evd) {
            bindClickData(view, evd, -1000000, null);
        }

        public void bindClickData(View view, EventData evd, Bundle extra) {
            bindClickData(view, evd, -1000000, extra);
        }

        public void bindClickData(View view, EventData evd, int position) {
            bindClickData(view, evd, position, null);
        }

        /**
         * A missing event is filled in from the _B item's click_event, which changes the
         * EventData the caller passed in. The three tags must use the same ids that onClick reads
         * back.
         */
        public void bindClickData(View view, EventData evd, int itemPosition, Bundle extra) {
            if (view == null) {
                return;
            }
            // Fill in the event only when the caller left it null and the data is a _B item.
            if (evd != null && evd.event == null && evd.data instanceof _B) {
                evd.event = ((_B) evd.data).click_event;
            }
            view.setTag(DATA_TAG_RES_ID, evd);
            view.setTag(TYPE_TAG_RES_ID, itemPosition);
            view.setTag(EXTRA_TAG_RES_ID, extra);
            // Makes the view clickable and routes its clicks to this holder's onClick.
            view.setClickable(true);
            view.setOnClickListener(this);
        }

        /**
         * The EventData built here has no model, so listener lookup sees model type 0 and an empty
         * card name; the position is the custom event id when one is present.
         */
        public void bindVideoEvent(View view, CardV2VideoEventData evd, int position) {
            if (evd == null) {
                return;
            }
            EventData eventData = new EventData((AbstractCardModel) null, evd.getElement());
            eventData.event = (EVENT) evd.getEvent();
            bindClickData(view, eventData, evd.hasCustomEventId() ? evd.getCustomEventId() : -1000000, evd.getOther());
        }

        public void bindItemClickData(View view, EventData evd) {
            bindItemClickData(view, evd, -1000000, null);
        }

        public void bindItemClickData(View view, EventData evd, Bundle extra) {
            bindItemClickData(view, evd, -1000000, extra);
        }

        public void bindItemClickData(View view, EventData evd, int position) {
            bindItemClickData(view, evd, position, null);
        }

        /**
         * Same tagging as bindClickData but sets no click listener, so the tags are only read when
         * onItemClick receives this view.
         */
        public void bindItemClickData(View view, EventData evd, int itemPosition, Bundle extra) {
            if (view == null) {
                return;
            }
            if (evd != null && evd.event == null && evd.data instanceof _B) {
                evd.event = ((_B) evd.data).click_event;
            }
            view.setTag(DATA_TAG_RES_ID, evd);
            view.setTag(TYPE_TAG_RES_ID, itemPosition);
            view.setTag(EXTRA_TAG_RES_ID, extra);
        }

        /**
         * Only the listener is removed; the tags stay on the view.
         */
        public void unBindClickData(View view) {
            view.setOnClickListener(null);
        }

        /**
         * Does nothing if the handler or runnable is null, so work posted before setHandler is
         * dropped silently.
         */
        private void post(Handler handler, Runnable run, long delay) {
            if (handler != null && run != null) {
                handler.postDelayed(run, delay);
            }
        }

        /**
         * Each handler is set only while still null; the first non-null value is kept for the
         * holder's life.
         */
        public void setHandler(Handler uiHandler, Handler workHandler) {
            if (this.mUIHandler == null) {
                this.mUIHandler = uiHandler;
            }
            if (this.mWorkerHandler == null) {
                this.mWorkerHandler = workHandler;
            }
        }

        public final void runOnUIThread(Runnable run) {
            runOnUIThread(run, 0L);
        }

        public final void runOnUIThread(Runnable run, long delay) {
            post(mUIHandler, run, delay);
        }

        public final void runOnBackground(Runnable run) {
            runOnBackground(run, 0L);
        }

        public final void runOnBackground(Runnable run, long delay) {
            post(mWorkerHandler, run, delay);
        }

        /**
         * Forwards the broadcast with the root view's original context and the holder's current
         * model, resource tool and dependence.
         */
        @Override
        public final void onReceive(String action, Intent intent) {
            onReceive(ContextUtils.getOriginalContext(mRootView.getContext()), mCardModel, action, intent, mResourcesTool, mDependence);
        }

        /**
         * No-op; subclasses handle broadcasts here.
         */
        public void onReceive(Context context, AbstractCardModel cardModel, String action, Intent intent, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {

        }

        @Override
        public IntentFilter[] createSystemBroadcastFilters() {
            return null;
        }

        @Override
        public IntentFilter[] createLocalBroadcastFilters() {
            return null;
        }

        @Override
        public List<Pair<Object, IntentFilter[]>> createFreeBroadcastFilters() {
            return null;
        }

        @Override
        public ICardAdapter getAdapter() {
            return mAdapter;
        }

        /**
         * Runs bindViewData again with the holder's stored context, tool and dependence;
         * prepareData is not repeated for a model that was already bound.
         */
        public final void reBindViewData(AbstractCardModel model) {
            if (model != null) {
                model.bindViewData(mRootView.getContext(), this, mResourcesTool, mDependence);
            }
        }

        /**
         * Resolves the name through the holder's resource tool; the result is cast unchecked to
         * whatever type the caller expects.
         */
        public <T> T findViewById(View rootView, String id) {
            if (rootView == null) {
                return null;
            }
            if (StringUtils.isEmpty(id)) {
                return null;
            }
            return (T) rootView.findViewById(mResourcesTool.getResourceIdForID(id));
        }

        public <T> T findViewById(String rId) {
            return findViewById(mRootView, rId);
        }

        /**
         * Null views are skipped, and a null or empty array is a no-op.
         */
        public static void visibileViews(View... rId) {
            if (CollectionUtils.isNullOrEmpty(rId)) {
                return;
            }

            for (View view : rId) {
                visibileView(view);
            }
        }

        public static void visibileView(View rId) {
            if (rId != null) {
                rId.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Like visibileViews, but sets GONE.
         */
        public static void goneViews(View... rIds) {
            if (CollectionUtils.isNullOrEmpty(rIds)) {
                return;
            }

            for (View rId : rIds) {
                goneView(rId);
            }
        }

        public static void goneView(View view) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Default of 0; switchable cards override it.
     */
    public int getSwitchOffset(int start, int direction) {
        return 0;
    }

    /**
     * A null card gives 0 items.
     */
    public int getSwitchItemCount(Card card) {
        return card != null ? card.card_shownum : 0;
    }

    /**
     * A holder takes precedence even when its card is null; mBaseCard is used only when it is
     * exactly Card, not a subclass.
     */
    public Card getCard() {
        if (mCardModelHolder != null) {
            return mCardModelHolder.mCard;
        }
        if (mBaseCard != null && mBaseCard.getClass() == Card.class) {
            return (Card) mBaseCard;
        }
        return null;
    }

    public CardModelHolder getCardModeHolder() {
        return mCardModelHolder;
    }

    protected boolean isTraditionalChinese() {
        return mAreaMode == 2;
    }

    /**
     * Reads mBaseCard, not the holder's card, and acts only on a Card with a style; holder must be
     * non-null. The card colour is used when it is non-zero, not marked transparent and not opaque
     * white, and it is skipped if the current background already has that colour.
     */
    protected void setCardBackground(Context context, VH holder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        if (mBaseCard instanceof Card) {
            Card card = (Card) mBaseCard;
            if (card.style != null) {
                int bgColor = card.style.bg_color;
                if (bgColor != 0 && !card.style.bg_transparent && bgColor != 0xFFFFFFFF) {
                    if (!(holder.getDefaultBackground() instanceof ColorDrawable) || ((ColorDrawable) holder.mRootView.getBackground()).getColor() != bgColor) {
                        holder.mRootView.setBackgroundColor(bgColor);
                    }
                } else if (holder.getDefaultBackground() instanceof ColorDrawable) {
                    // With no usable card colour, a default opaque white becomes fully transparent
                    // (0) and any other default colour is restored.
                    holder.mRootView.setBackgroundColor(holder.getDefaultBackgroundColor() == 0xFFFFFFFF ? 0 : holder.getDefaultBackgroundColor());
                } else if (holder.getDefaultBackground() != null) {
                    holder.mRootView.setBackground(holder.getDefaultBackground());
                }
            }
        }
    }

    /**
     * Like the newer overload, but passes no model or holder to MarkViewManager.
     */
    @Deprecated
    protected void setMarks(_B cardItem, Context context, RelativeLayout container, View view, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        // The area mode is fetched once per process; if the handler returns null, it stays -1 and
        // the next call tries again.
        if (mAreaMode == -1 && dependence != null) {
            Bundle res = dependence.pull("GET_AREA_MODE", null);
            if (res != null) {
                mAreaMode = res.getInt("AREA_MODE");
            }
        }
        // Traditional marks are chosen only when the area mode is 2.
        MarkViewManager.attachMarks(null, cardItem, null, container, view, resourcesTool, mAreaMode == 2);
    }

    protected void setMarks(AbstractCardModel model, ViewHolder creator, _B cardItem, RelativeLayout container, View view, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        if (mAreaMode == -1 && dependence != null) {
            Bundle res = dependence.pull("GET_AREA_MODE", null);
            if (res != null) {
                mAreaMode = res.getInt("AREA_MODE");
            }
        }
        MarkViewManager.attachMarks(model, cardItem, creator, container, view, resourcesTool, mAreaMode == 2);
    }
}
