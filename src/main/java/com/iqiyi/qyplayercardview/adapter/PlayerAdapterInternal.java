/*
 * Maintains the card list of a portrait player page on top of the base card adapter. Most mutating
 * calls only post a Message with an integer code to a Handler bound to the main looper; its
 * handleMessage then calls the matching operation on the recycler view adapter, so those changes
 * run on the UI thread in posting order whatever thread called. Several methods first cancel
 * pending messages with the same code, so only the latest queued request of that kind survives.
 * Lookups read viewModelHolders or the flat model list directly and synchronously.
 * removeByPosition and removeCard keep viewModelHolders in step with removals done by the base
 * class.
 */
package com.iqiyi.qyplayercardview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.qyplayercardview.block.blockmodel.CustomADModel;
import com.iqiyi.qyplayercardview.block.blockmodel.CustomADModelHolder;
import com.iqiyi.qyplayercardview.cardv3.PortraitCommentCardV3;
import com.iqiyi.qyplayercardview.cardv3.feed.AbstractFeedCardV3;
import com.iqiyi.qyplayercardview.cardv3.utils.PortraitSegmentCommentCardV3;
import com.iqiyi.qyplayercardview.portraitv3.utils.FeedDataV3Utils;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.player.PlayerCallback;
import org.velreren.basecard.common.data.ICard;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.common.viewmodel.CardItem;
import org.velreren.basecard.common.viewmodel.IViewModelHolder;
import org.velreren.basecard.v3.adapter.CardAdapterInternal;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewmodel.row.AbsViewModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;

public class PlayerAdapterInternal extends CardAdapterInternal implements IPlayerCardAdapter {
    /**
     * Holder-level view of the list, one entry per card, kept next to the base class's flat
     * per-row data source; the find and start-position methods scan it in order.
     */
    protected LinkedList<IViewModelHolder> viewModelHolders;
    /**
     * Created in the constructor, so every posting method can use it without a null check.
     */
    private NotifyDataHandler mNotifyDataHandler;

    public PlayerAdapterInternal(Context context, ICardHelper helper, PortraitV3RecyclerViewAdapter adapter) {
        super(context, adapter, helper);
        this.mNotifyDataHandler = new NotifyDataHandler(adapter);
        this.viewModelHolders = new LinkedList<>();
    }

    /**
     * Reads the Card from the two holder types known here; any other type gets a new empty Card,
     * so callers can read alias_name without a null check.
     */
    protected Card extractCard(IViewModelHolder v) {
        if (v instanceof CardModelHolder) {
            return ((CardModelHolder) v).getCard();
        }
        if (v instanceof CustomADModelHolder) {
            return ((CustomADModelHolder) v).getCard();
        }
        return new Card();
    }

    @Override
    public void updatePlayerCard(IViewModelHolder v) {
        // Code 10 is not cancelled first, so every update posted is applied in turn.
        this.mNotifyDataHandler.obtainMessage(10, v).sendToTarget();
    }

    @Override
    public void removePlayerCard(String cardName) {
        this.mNotifyDataHandler.obtainMessage(6, cardName).sendToTarget();
    }

    @Override
    public void addPlayerCardWithSort(IViewModelHolder v) {
        // Holders that are null, have no card, or whose card has an empty alias are ignored
        // without any message being posted.
        if (v != null && v.getCard() != null && !TextUtils.isEmpty(extractCard(v).alias_name)) {
            switch (CardV3InternalName.valueOfwithDefault(extractCard(v).alias_name)) {
                // The detail card cancels any pending code 7 before posting, so a burst of detail
                // updates inserts only the last one.
                case play_detail:
                    this.mNotifyDataHandler.removeMessages(7);
                    this.mNotifyDataHandler.obtainMessage(7, v).sendToTarget();
                    return;
                // The three collection-like aliases share code 8, so a newer one of any of them
                // replaces a pending older one.
                case play_collection:
                case play_multi_collection:
                case play_section:
                    this.mNotifyDataHandler.removeMessages(8);
                    this.mNotifyDataHandler.obtainMessage(8, v).sendToTarget();
                    return;
                default:
                    // Other aliases are never cancelled; all three codes end in the same
                    // addPlayerCardWithSortImpl call.
                    this.mNotifyDataHandler.obtainMessage(9, v).sendToTarget();
                    return;
            }
        }
    }

    @Override
    public void addSortedPlayerCardsToTail(List<? extends IViewModelHolder> modelHolders) {
        // The list is handed over as posted and read later on the main thread, so changes the
        // caller makes before then are seen by the handler.
        this.mNotifyDataHandler.obtainMessage(27, modelHolders).sendToTarget();
    }

    @Override
    public void addPlayerCards(List<? extends IViewModelHolder> modelHolders, int position) {
        this.mNotifyDataHandler.obtainMessage(13, position, 0, modelHolders).sendToTarget();
    }

    @Override
    public void addPlayerCard(IViewModelHolder subTemplates, int position) {
        this.mNotifyDataHandler.obtainMessage(19, position, 0, subTemplates).sendToTarget();
    }

    @Override
    public void removePlayerCard(IViewModelHolder holder) {
        this.mNotifyDataHandler.obtainMessage(18, holder).sendToTarget();
    }

    @Override
    public void addCommentCards(List<? extends IViewModelHolder> modelHolders, int position) {
        this.mNotifyDataHandler.obtainMessage(23, position, 0, modelHolders).sendToTarget();
    }

    @Override
    public void locateTopCard() {
        // Cancelling first collapses repeated scroll-to-top requests into one.
        this.mNotifyDataHandler.removeMessages(26);
        this.mNotifyDataHandler.obtainMessage(26).sendToTarget();
    }

    @Override
    public void addFeedsCards(List<? extends IViewModelHolder> models) {
        // Only the newest pending feed batch is kept; an earlier batch still in the queue is
        // dropped, not merged.
        this.mNotifyDataHandler.removeMessages(17);
        this.mNotifyDataHandler.obtainMessage(17, models).sendToTarget();
    }

    @Override
    public void updateFeedCard(IViewModelHolder modelHolder) {
        this.mNotifyDataHandler.removeMessages(20);
        this.mNotifyDataHandler.obtainMessage(20, modelHolder).sendToTarget();
    }

    @Override
    public void removeFeedCard(String feedIndifiId) {
        this.mNotifyDataHandler.removeMessages(21);
        this.mNotifyDataHandler.obtainMessage(21, feedIndifiId).sendToTarget();
    }

    @Override
    public void locatePaoPaoCard() {
        if (this.mNotifyDataHandler != null) {
            this.mNotifyDataHandler.removeMessages(16);
            this.mNotifyDataHandler.obtainMessage(16).sendToTarget();
        }
    }

    @Override
    public void clearFeedsCards() {
        this.mNotifyDataHandler.removeMessages(14);
        this.mNotifyDataHandler.obtainMessage(14).sendToTarget();
    }

    @Override
    public void removeFeedNoCommentCardIfContain() {
        this.mNotifyDataHandler.removeMessages(22);
        this.mNotifyDataHandler.obtainMessage(22).sendToTarget();
    }

    @Override
    public void addRecyclerViewFooterView(View view) {
        this.mNotifyDataHandler.obtainMessage(1, view).sendToTarget();
    }

    @Override
    public void removeRecyclerViewFooterView() {
        this.mNotifyDataHandler.obtainMessage(2).sendToTarget();
    }

    @Override
    public void addRecyclerViewHeadView(View view) {
        this.mNotifyDataHandler.obtainMessage(3, view).sendToTarget();
    }

    @Override
    public void removeRecyclerViewHeadView() {
        this.mNotifyDataHandler.obtainMessage(4).sendToTarget();
    }

    @Override
    protected boolean removeByPosition(int pos, boolean range) {
        // The holder must be looked up before super removes the row, since afterwards the model at
        // pos is no longer in the data source.
        ViewModelHolder toRemove = null;
        if (CollectionUtils.valid(this.viewModelHolders) && CollectionUtils.moreThanSize(this.mDataSource, pos)) {
            IViewModel model = this.mDataSource.get(pos);
            if (model instanceof AbsViewModel) {
                toRemove = ((AbsViewModel) model).getModelHolder();
            } else if (model instanceof CustomADModel) {
                toRemove = ((CustomADModel) model).getModelHolder();
            }
            // The holder is only dropped when its whole range goes or it has a single model left
            if (toRemove != null && !range && toRemove.getModelSize() > 1) {
                toRemove = null;
            }
        }
        boolean result = super.removeByPosition(pos, range);
        if (toRemove != null) {
            this.viewModelHolders.remove(toRemove);
        }
        return result;
    }

    @Override
    public boolean removeCard(CardItem vh) {
        // The holder list is touched only when the base removal reports success, so a failed
        // removal leaves both lists unchanged.
        boolean result = super.removeCard(vh);
        if (result && vh != null && CollectionUtils.valid(this.viewModelHolders)) {
            this.viewModelHolders.remove(vh);
        }
        return result;
    }

    @Override
    public List<IViewModelHolder> getViewModelHolderList() {
        // Returns the live list, not a copy, so callers that modify it change this adapter's state
        // directly.
        return this.viewModelHolders;
    }

    @Override
    public IViewModelHolder findCardWithInternalName(String name) {
        // Linear scan returning the first holder whose card alias equals name; null when the list
        // is empty or name is empty.
        if (CollectionUtils.valid(this.viewModelHolders) && !TextUtils.isEmpty(name)) {
            int lens = this.viewModelHolders.size();
            for (int i = 0; i < lens; i++) {
                IViewModelHolder viewModelHolder = this.viewModelHolders.get(i);
                if (!(viewModelHolder == null || viewModelHolder.getCard() == null || !name.equals(extractCard(viewModelHolder).alias_name))) {
                    return viewModelHolder;
                }
            }
        }
        return null;
    }

    @Override
    public int findCardIndexWithInternalName(String name) {
        // Same match rule as findCardWithInternalName but returns the holder index, not the flat
        // row position, and -1 when nothing matches.
        if (CollectionUtils.valid(this.viewModelHolders) && !TextUtils.isEmpty(name)) {
            int lens = this.viewModelHolders.size();
            for (int i = 0; i < lens; i++) {
                IViewModelHolder viewModelHolder = this.viewModelHolders.get(i);
                if (!(viewModelHolder == null || viewModelHolder.getCard() == null || !name.equals(extractCard(viewModelHolder).alias_name))) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int findCardIndexWithFeedId(String feedId) {
        // Holder index of the first holder whose feed id, as read by FeedDataV3Utils, equals
        // feedId; -1 on an empty list or empty id.
        if (CollectionUtils.valid(this.viewModelHolders) && !TextUtils.isEmpty(feedId)) {
            int lens = this.viewModelHolders.size();
            for (int i = 0; i < lens; i++) {
                if (feedId.equals(FeedDataV3Utils.getFeedId(this.viewModelHolders.get(i)))) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getExcellentCommentItemStartPosition() {
        // Always 0 whatever the list holds.
        return 0;
    }

    @Override
    public int getCommonCommentItemStartPosition() {
        return 0;
    }

    @Override
    public int getPaoPaoV3ExcellentCommentStartPosition() {
        // Flat row position of the first row of the card aliased excellent_comment_title, or -1.
        return getPaoPaoV3SelectTypeCommentStartPosition("excellent_comment_title");
    }

    @Override
    public int getPaoPaoV3CommonCommentStartPosition() {
        return getPaoPaoV3SelectTypeCommentStartPosition("common_comment_title");
    }

    @Override
    public int getPaoPaoV3CommonCommentTitleEndPosition() {
        // With bEnd true this is the position just past that card's last row; see the example in
        // the shared helper.
        return getPaoPaoV3SelectTypeCommentStartOrEndPosition("common_comment_title", true);
    }

    @Override
    public int getPaoPaoV3CommonCommentTitleBodyPosition() {
        // Scans the flat model list, not the holder list, so the result is an adapter row
        // position.
        if (!CollectionUtils.valid(getModelList())) {
            return -1;
        }
        List<? extends IViewModel> models = getModelList();
        int lens = models.size();
        for (int i = 0; i < lens; i++) {
            IViewModel iViewModel = models.get(i);
            if (!(iViewModel == null || iViewModel.getModelHolder() == null)) {
                ICard card = iViewModel.getModelHolder().getCard();
                if (card != null && TextUtils.equals("common_comment_title", card.getAliasName())) {
                    List bindModes = iViewModel.getModelHolder().getModelList();
                    if (CollectionUtils.valid(bindModes)) {
                        for (int k = 0; k < bindModes.size(); k++) {
                            IViewModel row = (IViewModel) bindModes.get(k);
                            // Picks the first CommonRowModel of BODY type inside the comment-title
                            // card; if that card has none, the outer scan moves on and may check
                            // the same holder again from its next row.
                            if (!(row == null || !(row instanceof CommonRowModel) || ((CommonRowModel) row).getRowType() != RowModelType.BODY)) {
                                // indexOf gives -1 if the body row is not currently in the flat
                                // list.
                                return models.indexOf(row);
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public int getPaoPaoCard2NoCommentCardStartPosition() {
        // Always 0 whatever the list holds.
        return 0;
    }

    @Override
    public int getPaoPaoCard3NoCommentCardStartPosition() {
        return getPaoPaoV3SelectTypeCommentStartPosition("comment_empty_card");
    }

    @Override
    public int getRecommendItemStartPosition() {
        // Finds the first PortraitCommentCardV3 holder and returns the flat position of its first
        // row; -1 when there is no such holder or too few rows.
        if (!CollectionUtils.valid(this.viewModelHolders)) {
            return -1;
        }
        int size = this.viewModelHolders.size();
        IViewModelHolder temp = null;
        for (int i = 0; i < size; i++) {
            IViewModelHolder candidate = this.viewModelHolders.get(i);
            if (candidate instanceof PortraitCommentCardV3) {
                temp = candidate;
                break;
            }
        }
        if (temp != null) {
            List models = temp.getModelList();
            if (CollectionUtils.moreThanSize(models, 1)) {
                // indexOf maps the row object back to its position in the flat list, so the result
                // moves as cards above it are added or removed.
                return indexOf((IViewModel) models.get(0));
            }
        }
        return -1;
    }

    @Override
    public int getFeedItemStartPosition() {
        // Same approach as getRecommendItemStartPosition but for the first AbstractFeedCardV3
        // holder.
        if (!CollectionUtils.valid(this.viewModelHolders)) {
            return -1;
        }
        int size = this.viewModelHolders.size();
        IViewModelHolder temp = null;
        for (int i = 0; i < size; i++) {
            IViewModelHolder candidate = this.viewModelHolders.get(i);
            if (candidate instanceof AbstractFeedCardV3) {
                temp = candidate;
                break;
            }
        }
        if (temp != null) {
            List models = temp.getModelList();
            if (CollectionUtils.moreThanSize(models, 0)) {
                return indexOf((IViewModel) models.get(0));
            }
        }
        return -1;
    }

    @Override
    public int getCommentItemStartPosition() {
        // Matches either comment card type and returns the position of its second row, index 1,
        // not its first.
        if (!CollectionUtils.valid(this.viewModelHolders)) {
            return -1;
        }
        int size = this.viewModelHolders.size();
        IViewModelHolder temp = null;
        for (int i = 0; i < size; i++) {
            IViewModelHolder candidate = this.viewModelHolders.get(i);
            if ((candidate instanceof PortraitCommentCardV3) || (candidate instanceof PortraitSegmentCommentCardV3)) {
                temp = candidate;
                break;
            }
        }
        if (temp != null) {
            List models = temp.getModelList();
            if (CollectionUtils.moreThanSize(models, 1)) {
                return indexOf((IViewModel) models.get(1));
            }
        }
        return -1;
    }

    @Override
    public List<IViewModelHolder> getCardModelHolderList() {
        // Returns null rather than an empty list when there are no holders.
        if (!CollectionUtils.valid(this.viewModelHolders)) {
            return null;
        }
        List<IViewModelHolder> cardModelHolderList = new ArrayList<>();
        for (IViewModelHolder viewModelHolder : this.viewModelHolders) {
            // The instanceof test passes for every non-null element, so the effect is a copy with
            // null entries skipped.
            if (viewModelHolder instanceof IViewModelHolder) {
                cardModelHolderList.add(viewModelHolder);
            }
        }
        return cardModelHolderList;
    }

    public int getPaoPaoV3SelectTypeCommentStartOrEndPosition(String cardV3InternalName, boolean bEnd) {
        // Returns -1 for an empty alias or an empty model list.
        if (TextUtils.isEmpty(cardV3InternalName) || !CollectionUtils.valid(getModelList())) {
            return -1;
        }
        List<? extends IViewModel> models = getModelList();
        int lens = models.size();
        for (int i = 0; i < lens; i++) {
            IViewModel iViewModel = models.get(i);
            if (!(iViewModel == null || iViewModel.getModelHolder() == null)) {
                ICard card = iViewModel.getModelHolder().getCard();
                if (!(card == null || !TextUtils.equals(cardV3InternalName, card.getAliasName()))) {
                    // i is the first flat row whose holder's card has the alias, which is the
                    // card's first row when its rows sit together. Example: rows at positions 5 to
                    // 7, three rows, gives 5 for start and 5 + 3 = 8 for end, one past the last
                    // row.
                    int position = i;
                    int holderModelSize = iViewModel.getModelHolder().getModelList().size();
                    if (bEnd) {
                        position += holderModelSize;
                    }
                    return position;
                }
            }
        }
        return -1;
    }

    public int getPaoPaoV3SelectTypeCommentStartPosition(String cardV3InternalName) {
        // Start-position form of the shared helper, used by the excellent, common and
        // empty-comment getters.
        return getPaoPaoV3SelectTypeCommentStartOrEndPosition(cardV3InternalName, false);
    }

    public int getPaoPaoCircleStartPosition(String cardV3InternalName) {
        // Same lookup as getPaoPaoV3SelectTypeCommentStartPosition under a different name.
        return getPaoPaoV3SelectTypeCommentStartOrEndPosition(cardV3InternalName, false);
    }

    @Override
    public void locateRecommendCard() {
        // Pending recommend-scroll requests are dropped so only one scroll runs.
        this.mNotifyDataHandler.removeMessages(5);
        this.mNotifyDataHandler.obtainMessage(5).sendToTarget();
    }

    @Override
    public void removeAllCards() {
        // Collapses repeated clear requests into one pending removal.
        this.mNotifyDataHandler.removeMessages(24);
        this.mNotifyDataHandler.obtainMessage(24).sendToTarget();
    }

    @Override
    public void refreshFeeds(List<? extends IViewModelHolder> models) {
        // Only the newest pending refresh list is applied.
        this.mNotifyDataHandler.removeMessages(25);
        this.mNotifyDataHandler.obtainMessage(25, models).sendToTarget();
    }

    /**
     * Static with a weak reference, so queued messages do not keep the adapter alive; bound to the
     * main looper, so handleMessage runs on the UI thread whichever thread posted.
     */
    private static class NotifyDataHandler extends Handler {
        private WeakReference<PortraitV3RecyclerViewAdapter> mAdapterWeakReference;

        public NotifyDataHandler(PortraitV3RecyclerViewAdapter adapter) {
            super(Looper.getMainLooper());
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the adapter has been collected, any message still in the queue is discarded
            // without effect.
            PortraitV3RecyclerViewAdapter adapter = this.mAdapterWeakReference.get();
            if (adapter != null) {
                List<IViewModelHolder> viewModelHolders;
                int cardPosition;
                switch (msg.what) {
                    case 1:
                        adapter.addFooterView((View) msg.obj);
                        return;
                    case 2:
                        adapter.clearFooterView();
                        return;
                    case 3:
                        adapter.addHeaderView((View) msg.obj);
                        return;
                    case 4:
                        adapter.removeHeaderView();
                        return;
                    case 5:
                        adapter.scrollToRecommendCard();
                        return;
                    case 6:
                        adapter.removeCardByInternalName((String) msg.obj);
                        return;
                    case 7:
                    case 8:
                    case 9:
                    // Single-card additions from addPlayerCardWithSort (7, 8, 9) and addPlayerCard
                    // (19) all end in the same sorted insert.
                    case 19:
                        adapter.addPlayerCardWithSortImpl((IViewModelHolder) msg.obj);
                        return;
                    case 10:
                        adapter.updateExistingCard((IViewModelHolder) msg.obj);
                        return;
                    case 13:
                        DebugLog.log("PLAY_VIEW_PORTRAIT", "  case: ADD_PLAYER_CARDS  be executed");
                        // Inserts each holder of the batch in list order through the same sorted
                        // insert used for single cards.
                        for (IViewModelHolder subTemplate : (List<IViewModelHolder>) msg.obj) {
                            adapter.addPlayerCardWithSortImpl(subTemplate);
                        }
                        return;
                    case 14:
                        adapter.removeAllFeedCards();
                        return;
                    case 15:
                        // Answers through the callback with the index of the card named after
                        // CardV3InternalName.play_ad; a null callback is ignored.
                        PlayerCallback callback = (PlayerCallback) msg.obj;
                        if (callback != null) {
                            callback.callback(adapter.findCardIndexWithInternalName(CardV3InternalName.play_ad.name()));
                            return;
                        }
                        return;
                    case 16:
                        adapter.locatePaoPaoCardImpl();
                        return;
                    case 17:
                        adapter.addFeedsCardsImpl((List) msg.obj);
                        return;
                    case 18:
                        adapter.removeCardHolder((IViewModelHolder) msg.obj);
                        return;
                    case 20:
                        adapter.replaceFeedCard((IViewModelHolder) msg.obj);
                        return;
                    case 21:
                        adapter.getCardPositionWithFeedId((String) msg.obj);
                        return;
                    case 23:
                        viewModelHolders = (List) msg.obj;
                        cardPosition = msg.arg1;
                        // arg1 carries the position given to addCommentCards, and the whole list
                        // is inserted there in one call.
                        adapter.insertCardsAt(viewModelHolders, cardPosition);
                        return;
                    case 24:
                        adapter.removeAllCardsImpl();
                        return;
                    case 25:
                        adapter.refreshFeedCardsImpl((List) msg.obj);
                        return;
                    case 26:
                        adapter.scrollToTopSmooth();
                        return;
                    case 27:
                        viewModelHolders = (List) msg.obj;
                        // Appends the list as given without sorting each holder, unlike code 13.
                        adapter.addSortedCards(viewModelHolders);
                        return;
                    // Codes without a case here, such as 22, are consumed without doing anything.
                    default:
                        return;
                }
            }
        }
    }
}
