/*
 * Loads follow-up cards for a playing video once playback has moved far enough, then inserts them
 * into the list. setStartProgress must be called at each playback start. It sets the baseline and
 * re-arms the single request allowed per start. requestMiniTailsData checks progress, card, page
 * and kvPair. It builds a request url from the page's associate url and the card's tv_id. On a
 * non-null result it calls insertMiniTails, but only while the player is still started.
 * insertMiniTails attaches the new cards to the old page and inserts the first one after the
 * current card or after a stored position.
 */
package org.velreren.card.v3.minitails;

import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IHttpClient;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.KvPair;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

public class MiniTailsEntry {
    /**
     * Minimum gap in progress units between the start baseline and the progress that may trigger a
     * request.
     */
    private static final int OFFSET = 5 * 1000;
    private int startProgress;
    private int lastProgress;

    public void insertMiniTails(final AbsViewHolder viewHolder, ICardAdapter adapter, final Block block, Page oldPage, Page newPage) {
        IViewModel model = viewHolder.getCurrentModel();
        List<Card> cardList = newPage.cardList;
        if (cardList == null || cardList.isEmpty()) return;
        int size = cardList.size();
        Card insertCard;
        int position;
        for (int i = 0; i < size; i++) {
            insertCard = cardList.get(i);
            // The returned cards are moved onto the existing page so they belong to the list they
            // are inserted into.
            insertCard.page = oldPage;
        }

        Object result = oldPage.getTag(CardDataUtils.getIdentityKeyForAttentionPos(block));
        // The default slot is right after the holder's current model. An Integer tag stored for
        // this block overrides it. For example, a tag of 7 gives position 8.
        position = adapter.indexOf(model) + 1;
        if (result instanceof Integer) {
            position = ((Integer) result).intValue() + 1;
        }

        // Only the first returned card is inserted. It is tagged with the block's mini-tails
        // identity, which requestMiniTailsData checks to avoid a second insert.
        CardDataUtils.insertCardNoScroll(viewHolder, newPage.cardList.get(0), position, adapter, true, CardDataUtils.getIdentityForMiniTails(block));
        IEventListener eventListener = adapter.getOutEventListener();
        if (eventListener != null) {
            eventListener.onEvent(null, viewHolder, "click_event", null, -100);
        }
    }

    public void requestMiniTailsData(final AbsVideoBlockViewHolder videoHolder, final ICardAdapter adapter, final Block block, int progress) {
        // With startProgress 2000, progress 6999 gives 4999 and returns, while 7000 passes.
        if (progress - startProgress < OFFSET) return;
        if (this.lastProgress != 0) return;
        // This is recorded before the null checks below, so any later bail-out still blocks
        // further tries until setStartProgress resets it.
        this.lastProgress = progress;
        if (block == null) return;
        final Card card = block.card;
        if (card == null) return;
        final Page cardPage = card.page;
        if (cardPage == null) return;
        if (adapter == null) return;
        if (cardPage.getTag(CardDataUtils.getIdentityForMiniTails(block)) != null) {
            return;
        }
        Map<String, String> kvPair = card.kvPair;
        String api = null;
        String tvid = null;
        KvPair pageKvPair = cardPage.kvPair;
        // Both the card kvPair and the page kvPair must exist. Otherwise api and tvid stay null
        // and the check below returns.
        if (kvPair != null && pageKvPair != null) {
            api = pageKvPair.associate_video_url;
            tvid = kvPair.get("tv_id");
        }
        if (CardTextUtils.isNullOrEmpty(tvid) || CardTextUtils.isNullOrEmpty(api)) return;
        // tv_id is appended as an extra query parameter if the url already has a query. Otherwise
        // it starts one. For example, "api" becomes "api?tv_id=5" and "api?a=1" becomes
        // "api?a=1&tv_id=5".
        if (api.contains("?")) {
            api = new StringBuilder().append(api).append("&tv_id=").append(tvid).toString();
        } else {
            api = new StringBuilder().append(api).append("?tv_id=").append(tvid).toString();
        }
        IHttpClient httpClient = CardHttpRequest.getHttpClient();
        IQueryCallBack<Page> callBack = new IQueryCallBack<Page>() {
            @Override
            public void onResult(Exception exception, Page result) {
                // The exception is ignored. A null result, or a player that has stopped before the
                // response arrives, means nothing is inserted.
                if (result != null) {
                    if (videoHolder.getCardVideoPlayer() != null && videoHolder.getCardVideoPlayer().isStarted()) {
                        insertMiniTails(videoHolder, adapter, block, cardPage, result);
                    }
                }
            }
        };
        httpClient.sendRequest(api, 16, Page.class, callBack, 50);
    }

    /**
     * Resetting lastProgress to 0 allows one new request for this playback.
     */
    public void setStartProgress(int progress) {
        startProgress = progress;
        lastProgress = 0;
    }
}
