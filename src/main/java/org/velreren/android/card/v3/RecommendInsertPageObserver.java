/*
 * Fetches a recommended card while the page is paused and inserts it right after the clicked card
 * when the page resumes, animating the new block's height open. onPause calls requestInsertPage,
 * which sends the video id, the filters and every block id already shown in the insertion chain;
 * the response is only stored in insertedCard. onResume passes any stored card to insertCard,
 * which builds it with CardBuilder, links it into the chain of inserted cards through local tags,
 * and registers this observer as a block listener so that binding starts animateRootHeight. The
 * observer unregisters on the first resume, so a response that arrives later is ignored.
 */
package org.velreren.android.card.v3;

import org.velreren.basecard.common.lifecycle.CardPageLifecycleObserver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Property;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.builder.card.CardBuilder;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.parser.gson.Parser;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodel.row.BottomBannerRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.TopBannerRowModel;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import com.velreren.baselib.utils.StringUtils;

/**
 * 推荐我的 无尽加载
 *
 */
public class RecommendInsertPageObserver implements CardPageLifecycleObserver, AbsBlockModel.IBlockModelListener {

    private final String TAG = "RecommendInsertPageObserver";

    private Context mContext;

    /**
     * URL requested on pause; the video id, filter list and btype are sent with it as query
     * parameters.
     */
    private String mRefreshUrl;
    private String videoId;

    private String btype;

    private ICardAdapter mCardAdapter;
    /**
     * View holder of the card that started the flow; insertCard reads the current model and the
     * adapter from its block view holder.
     */
    private AbsViewHolder mViewHolder;
    private EventData mEventData;
    private String filterList;
    /**
     * First card of the last successful response, kept from the pause that fetched it until the
     * resume that inserts it.
     */
    private Card insertedCard;

    public RecommendInsertPageObserver(Context context, ICardAdapter cardAdapter, String refreshUrl, String videoId, AbsViewHolder viewHolder, String filterList,
                                       String btype, EventData eventData) {
        mContext = context;

        mRefreshUrl = refreshUrl;
        this.videoId = videoId;

        mEventData = eventData;
        mCardAdapter = cardAdapter;
        mViewHolder = viewHolder;
        this.filterList = filterList;
        this.btype = btype;
    }

    /**
     * 非 RecyclerView 返回 "0"；
     * 当前位置是最后可见项，或下一项已接近屏幕底部时返回 "2"，否则返回 "1"
     */
    private String getInsertState(ICardAdapter adapter, CardModel cardModel) {
        // The state also stays "0" when the RecyclerView or its layout manager is null.
        String doAnimator = "0";
        if (adapter instanceof RecyclerViewCardAdapter) {
            RecyclerView recyclerView = ((RecyclerViewCardAdapter) adapter).getPtrViewGroup();
            if (recyclerView != null) {
                int visibleLastPos = org.velreren.basecore.widget.ptr.utils.RecyclerViewUtils.getLastVisiblePosition(recyclerView);
                RecyclerView.LayoutManager lift = recyclerView.getLayoutManager();
                if (lift != null) {
                    int cardIndex = adapter.indexOf(cardModel);
                    if (visibleLastPos == cardIndex) {
                        doAnimator = "2";
                        return doAnimator;
                    }
                    // Checks the item after the current card. If that item is not laid out,
                    // findViewByPosition gives null and the state is "1".
                    cardIndex += 1;
                    View targetView = lift.findViewByPosition(cardIndex);
                    if (isNearScreenBottom(targetView)) {
                        doAnimator = "2";
                    } else {
                        doAnimator = "1";
                    }
                }
            }

        }
        return doAnimator;
    }

    public static void removeSubInsertCards(ICardAdapter adapter, Card originCard) {
        // Removes every card recorded in this card's sub_insert_cards list. attachInsertCard
        // stores that list on the root of an insertion chain, so calling this with the root
        // removes the whole chain; a card with no list is left as it is.
        List<Card> subInsertCards = originCard.getLocalTag("sub_insert_cards", List.class);
        if (subInsertCards == null){
            return;
        }
        for (Card card : subInsertCards) {
            adapter.removeCard(card);
        }
    }

    private void buildAndInsertCards(final Card destCard, final ICardAdapter adapter, final int cardIndex) {
        CardBuilder cardBuilder = new CardBuilder();
        cardBuilder.build(destCard, true, new ICardBuilder.ICardBuildCallback() {
            @Override
            public void onBuildResult(List holderList) {
                // An empty build result inserts nothing and leaves the card chain untouched.
                if (CollectionUtils.size(holderList) >= 1 == false) {
                    return;
                }
                //1) 子集插入数据添加到主数据中
                Card card = CardDataUtils.getCard(mEventData);
                // Links the new card into the chain before its models are added.
                attachInsertCard(card, destCard);

                //2) 找到其中的CardRowModel
                //3) 添加元素动画
                ViewModelHolder holder = (ViewModelHolder) holderList.get(0);
                AbsRowModelBlock absrowModelBlock = null;
                // Picks the first block row that is not a top or bottom banner; only the first
                // block of that row gets the height animation.
                for (int i = 0; i < CollectionUtils.size(holder.getModelList()); i++) {
                    Object object = CollectionUtils.getItem(holder.getModelList(), i);
                    if (object instanceof AbsRowModelBlock == false
                            || object instanceof TopBannerRowModel
                            || object instanceof BottomBannerRowModel) {
                        continue;
                    }
                    absrowModelBlock = (AbsRowModelBlock) object;
                    break;
                }

                //3.2) 添加block元素动画
                if (absrowModelBlock != null) {
                    AbsBlockModel blockModel = (AbsBlockModel) CollectionUtils.getItem(absrowModelBlock.getBlockModelList(), 0);
                    if (blockModel != null) {
                        addBlockListener(blockModel);
                    }
                }

                // All of the holder's models are added at cardIndex, including any banner rows
                // skipped above.
                adapter.addModels(cardIndex, holder.getModelList(), false);

            }
        });
    }

    private void addBlockListener(AbsBlockModel destBlock) {
        if (destBlock != null) {
            destBlock.registerBlockListener(this);
        }
    }

    /**
     * 要停止动画，先把高度还原
     */
    private void animateRootHeight(AbsBlockModel destBlock, final BlockModel.ViewHolder viewHolder) {
        if (viewHolder == null || destBlock == null) {
            return;
        }
        final View rootView = viewHolder.getRootViewHolder().mRootView;


        // Height from the last measure. The animation grows the layout height from 0 to this value
        // over 300 ms, so a 480 px block goes from 0 to 480.
        int h = rootView.getMeasuredHeight();
        // This custom property reads and writes LayoutParams.height, so each animation frame
        // requests a new layout.
        ObjectAnimator blockHeightAnimator = ObjectAnimator.ofInt(rootView, new Property<View, Integer>(Integer.class, "height") {
            @Override
            public Integer get(View object) {
                return object.getLayoutParams().height;
            }

            @Override
            public void set(View object, Integer value) {
                ViewGroup.LayoutParams params = object.getLayoutParams();
                params.height = value;
                object.setLayoutParams(params);
            }
        }, 0, h);
        // End and cancel both restore the height and width recorded on the root view holder and
        // drop the listener, so the animation runs only on the first bind after insertion.
        blockHeightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                recoverHeight();
                removeBlockListener(destBlock);
            }

            private void recoverHeight() {
                ViewGroup.LayoutParams params = rootView.getLayoutParams();
                params.height = viewHolder.getRootViewHolder().height;
                params.width = viewHolder.getRootViewHolder().width;
                rootView.setLayoutParams(params);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                recoverHeight();
                removeBlockListener(destBlock);
            }
        });
        blockHeightAnimator.setDuration(300);
        blockHeightAnimator.start();
    }

    private void attachInsertCard(Card parent, Card target) {
        // Every inserted card is registered on the chain's root. If B is inserted from root A and
        // C is then inserted from B, C's origin is B, but both B and C are appended to A's list.
        Card rootCard = findOriginCard(parent);

        target.putLocalTag("insert_card_origin", parent);
        List<Card> subInsertCards = rootCard.getLocalTag("sub_insert_cards", List.class);
        if (subInsertCards == null){
            subInsertCards = new ArrayList<>();
            rootCard.putLocalTag("sub_insert_cards", subInsertCards);

        }
        subInsertCards.add(target);
    }

    private void removeBlockListener(AbsBlockModel destBlock) {
        if (destBlock != null) {
            destBlock.unregisterBlockListener(this);
        }
    }

    /**
     * True when the view's top is within 72 dp of the bottom of the screen. On a 2000 px screen
     * where 72 dp is 216 px, a top at 1850 gives 150 ≤ 216, which returns true; a null view
     * returns false.
     */
    private boolean isNearScreenBottom(View convertView) {

        int[] rect = new int[2];
        Point p = new Point(0, 0);
        if (convertView == null) {
            return false;
        }

        convertView.getLocationOnScreen(rect);
        com.velreren.baselib.utils.ui.ScreenUtils.getScreenSize(convertView.getContext(), p);
        int dp72 = com.velreren.baselib.utils.ui.ScreenUtils.dipToPx(72.0F);

        return (p.y - rect[1]) <= dp72;
    }

    /**
     * 粗略插入方法
     */
    private void insertCard(Card insertedCard) {
        BlockViewHolder viewHolder = CardDataUtils.getBlockViewHolder(mViewHolder);
        CardModel current = viewHolder.getCurrentModel();
        ICardAdapter adapter = viewHolder.getAdapter();
        List<AbsRowModel> rowModels = CardDataUtils.getCardModelHolder(mEventData).getModelList();
        // Layout of the clicked card; only its last row is copied into the inserted card's new
        // layout.
        CardLayout cardLayout = ((CommonRowModel) viewHolder.getCurrentModel()).getCardMode().getCardLayout(CardDataUtils.getCard(mEventData));
        // rowModels only decides whether to insert: if the event's card holder has no rows,
        // nothing is inserted.
        if (com.velreren.baselib.utils.ListUtils.isNotEmpty(rowModels)) {
            org.velreren.android.corejar.debug.DebugLog.log(TAG, "doInsert");
            // The inserted card goes at the index right after the current model, in the adapter
            // that owns the clicked block.
            int targetIndex = adapter.indexOf(current) + 1;
            // A card with this fixed id keeps its own layout and is stored as the page's
            // recommend_tag_card, so a later response in requestInsertPage removes it from the
            // adapter.
            if ("O:0202090065_0".equals(insertedCard.id)) {
                insertedCard.page.setTag("recommend_tag_card", insertedCard);
            } else {
                CardLayout newLayout = new CardLayout();
                List<CardLayout.CardRow> cardRows = cardLayout.getRowList();
                insertedCard.card_layout = newLayout;
                List<CardLayout.CardRow> rowList = org.velreren.basecard.common.utils.CollectionUtils.subList(cardRows, cardRows.size() - 1, cardRows.size());
                insertedCard.card_layout.setRowList(rowList);

                // The state from getInsertState travels with the card as TAG_DO_ANIM.
                String doAnimator = getInsertState(adapter, current);
                insertedCard.putLocalTag("TAG_DO_ANIM", doAnimator);
            }
            buildAndInsertCards(insertedCard, adapter, targetIndex);
            adapter.notifyDataChanged();
        }
    }


    /**
     * Follows insert_card_origin links until it reaches a card that has none. A card with no
     * origin is its own root, and null gives null; in the chain above, C returns A.
     */
    private Card findOriginCard(Card card) {

        Card rootParentCard = card;
        Card rootCard = card == null ? null : card.getLocalTag("insert_card_origin", Card.class);
        while (rootCard != null) {
            rootParentCard = rootCard;
            rootCard = rootCard.getLocalTag("insert_card_origin", Card.class);
        }
        return rootParentCard;
    }

    /**
     * 为请求动态添加filter_id_4_recommend_4_you
     */
    private String buildFilterIdList(Card card) {
        // Joins the block ids of the root and of every recorded sub-insert card with commas and no
        // trailing comma. Root blocks b1,b2 plus a sub-card with b3 give "b1,b2,b3"; duplicates
        // are kept.
        Card rootCard = findOriginCard(card);
        if (rootCard == null) {
            return "";
        }
        List<Card> subInsertCards = rootCard.getLocalTag("sub_insert_cards", List.class);

        List<String> allShownBlockList = new ArrayList<>();
        allShownBlockList.addAll(getBlockIds(rootCard));
        if (StringUtils.isNotEmpty(subInsertCards)) {
            for (Card cards : subInsertCards) {
                allShownBlockList.addAll(getBlockIds(cards));
            }
        }
        StringBuffer buffer = new StringBuffer();
        for (String blockId : allShownBlockList) {
            buffer.append(blockId);
            buffer.append(",");
        }
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    private List<String> getBlockIds(Card card) {
        List<Block> blockList = card.blockList;
        List<String> blockIds = new ArrayList<>();
        // A card with a null or empty block list adds no ids.
        if (StringUtils.isNotEmpty(blockList)) {
            for (Block block : blockList) {
                blockIds.add(block.block_id);
            }
        }
        return blockIds;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {

    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {

    }

    private void reset() {
        // Clearing these references makes the response callback return early and turns any later
        // unregister into a no-op.
        mContext = null;
        mCardAdapter = null;
        mEventData = null;
        mViewHolder = null;
    }

    private void unregister() {
        if (null != mCardAdapter) {
            org.velreren.android.corejar.debug.DebugLog.log(TAG, "unregister");
            mCardAdapter.getPageLifeCycleObservable().removePageLifeCycleObserver(this);
            reset();
        }

    }

    private void requestInsertPage(String url) {

        org.velreren.android.corejar.debug.DebugLog.log(TAG, toString());
        StringBuilder builder = new StringBuilder(url);
        Map<String, String> params = new LinkedHashMap<>();
        //layout version
        params.put("layout_v", LayoutLoader.getCachedBaseLayoutLayoutVersion());
        params.put("video_id", this.videoId);
        params.put("filter_list", filterList);
        params.put("btype", btype);
        // filter_id_4_recommend_4_you and from_block are added only when the event carries a card.
        Card card = CardDataUtils.getCard(mEventData);
        if (card != null) {
            params.put("filter_id_4_recommend_4_you", buildFilterIdList(card));
            params.put("from_block", card.cardStatistics.block);
        }

        builder = org.velreren.context.utils.UrlParamsUtils.appendParams(builder, params);
        String finalUrl = org.velreren.context.utils.CommonParamsUtils.appendCommonParams(builder, mContext, 3).toString();
        Parser parser = new Parser<Page>(Page.class);
        // The request always goes to the network and allows at most one retry.
        Request<Page> request = new Request.Builder<Page>()
                .url(finalUrl)
                .parser(parser)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, finalUrl, 0L)
                .maxRetry(1)
                .build(Page.class);
        request.setModule("home");
        request.sendRequest(new IHttpCallback<Page>() {

            @Override
            public void onErrorResponse(HttpException ex) {
                org.velreren.android.corejar.debug.DebugLog.e(TAG, "onErrorResponse: " + ex.fillInStackTrace());
                // A failed request detaches and resets the observer, so no insertion follows.
                unregister();

            }

            @Override
            public void onResponse(Page response) {
                org.velreren.android.corejar.debug.DebugLog.log(TAG, "onResponse");
                // Returns when the observer has already been reset, for example when the response
                // arrives after onResume unregistered it.
                if (mCardAdapter == null || mEventData == null) {
                    return;
                }
                if (response != null && !org.velreren.basecard.common.utils.CollectionUtils.isNullOrEmpty(response.getCards())) {
                    // Only the first card is kept. It is attached to the event's page so the page
                    // tag can be checked here and insertCard can tag the card later.
                    insertedCard = response.getCards().get(0);
                    insertedCard.page = CardDataUtils.getPage(mEventData);
                    // A card tagged by an earlier insertion is removed from the adapter before
                    // this one can be inserted.
                    if (insertedCard.page.getTag("recommend_tag_card") instanceof Card) {
                        mCardAdapter.removeCard((Card) insertedCard.page
                                .getTag("recommend_tag_card"));
                        mCardAdapter.notifyDataChanged();
                    }
                }

            }

        });
    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {
        unregister();
    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

    }

    @Override
    public void onPause() {
        // Fetching starts on pause; the result is only stored here, not shown.
        requestInsertPage(mRefreshUrl);
    }

    @Override
    public void onResume() {
        // Inserts only if a response arrived before this resume, then detaches in both cases, so
        // the insertion happens at most once.
        if (insertedCard != null) {
            insertCard(insertedCard);
        }
        unregister();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onBeforeBindView(AbsBlockModel blockModel, Object holder) {
        // Called for the block models this observer registered on; only a BlockModel.ViewHolder is
        // animated.
        if (holder instanceof BlockModel.ViewHolder) {
            animateRootHeight(blockModel, (BlockModel.ViewHolder) holder);
        }
    }

    @Override
    public void onBindView(AbsBlockModel blockModel, Object holder) {
    }

    @Override
    public void onViewCreated(AbsBlockModel blockModel, View viewType, View view) {

    }

    @Override
    public void onBeforeCreateView(AbsBlockModel blockModel, View viewType) {

    }

    @Override
    public String toString() {
        // Logged by requestInsertPage each time a request starts.
        return "RecommendInsertPageObserver{"
                + "TAG='"
                + TAG
                + '\''
                + ", mContext="
                + mContext
                + ", mRefreshUrl='"
                + mRefreshUrl
                + '\''
                + ", mVideoId='"
                + videoId
                + '\''
                + ", mBtype='"
                + btype
                + '\''
                + ", mCardAdapter="
                + mCardAdapter
                + ", mViewHolder="
                + mViewHolder
                + ", mEventData="
                + mEventData
                + ", mFilterList='"
                + filterList
                + '\''
                + '}';
    }
}
