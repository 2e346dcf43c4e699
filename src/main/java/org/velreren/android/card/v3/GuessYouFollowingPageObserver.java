/*
 * Refreshes one card on the page after the page resumes, by fetching it again from the network and
 * swapping the new card into the existing holder. onResume calls refreshPage, which checks its
 * inputs and the behavior manager and may append the latest play record to the URL. It then calls
 * requestPage, which adds layout and behavior parameters and sends a network-only request. The
 * error callback and the response callback both remove the observer from the adapter's lifecycle
 * observable, so a finished request ends the observer's work.
 */
package org.velreren.android.card.v3;

import org.velreren.basecard.common.lifecycle.CardPageLifecycleObserver;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.parser.gson.Parser;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.playrecord.exbean.PlayRecordExBean;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * 猜你看 刷新数据
 *
 */
public class GuessYouFollowingPageObserver implements CardPageLifecycleObserver {

    /**
     * Holder of the card being refreshed, taken from the event data at construction; a successful
     * response replaces its card and rebuilds its rows in place.
     */
    private CardModelHolder mCardModelHolder;
    private ICardAdapter mCardAdapter;
    private EventData mEventData;
    private Context mContext;
    /**
     * Base refresh URL. refreshPage reassigns it when it appends play-record parameters, so those
     * parameters stay part of the field afterwards.
     */
    private String mRefreshUrl;
    private String recordMode;

    public GuessYouFollowingPageObserver(Context context, ICardAdapter cardAdapter, String refreshUrl, String recordMode, 
                                         EventData eventData) {
        mContext = context;
        this.mRefreshUrl = refreshUrl;
        this.recordMode = recordMode;
        mCardModelHolder = CardDataUtils.getCardModelHolder(eventData);
        mEventData = eventData;
        mCardAdapter = cardAdapter;
        // Sets the behavior manager's start time when the observer is created, before any refresh
        // can run.
        org.velreren.video.recommend.behavior.UserBehaviorManager.getInstance().setStartTime(System.currentTimeMillis());
    }

    private void refreshPage() {
        // Without a URL or a record mode there is nothing to request, so the observer detaches
        // itself instead of waiting for another resume.
        if (TextUtils.isEmpty(mRefreshUrl) || TextUtils.isEmpty(recordMode)) {
            unregister();
            return;
        }
        if (!org.velreren.video.recommend.behavior.UserBehaviorManager.getInstance().isEnabled()) {
            unregister();
            return;
        }
        // Record mode "1" adds only the first entry the play-record module returns; a null or
        // empty result leaves the URL unchanged and the request still goes out.
        if ("1".equals(recordMode)) {
            List<Object> dataFromModule = (List) ModuleManager.getInstance().getPlayRecordModule().getDataFromModule(
                    PlayRecordExBean.obtain(102));
            if (!CollectionUtils.isNullOrEmpty(dataFromModule)) {
                RC rc = (RC) dataFromModule.get(0);
                String albumId = rc.albumId;
                String tvId = rc.tvId;
                String atime = String.valueOf(rc.addTime);
                String ptime = String.valueOf(rc.playTime);
                // Appends four record parameters: base?a=1 becomes
                // base?a=1&record_aid=A&record_tvid=T&record_atime=...&record_ptime=..., with the
                // add time and play time written as decimal strings.
                mRefreshUrl = new StringBuilder(mRefreshUrl).append(
                        "&record_aid=")
                        .append(albumId)
                        .append("&record_tvid=")
                        .append(tvId)
                        .append("&record_atime=")
                        .append(atime)
                        .append("&record_ptime=")
                        .append(ptime)
                        .toString();
            }
        }
        requestPage(mRefreshUrl);
    }

    private void unregister() {
        mCardAdapter.getPageLifeCycleObservable().removePageLifeCycleObserver(this);
    }

    private void requestPage(String url) {
        StringBuilder builder = new StringBuilder(url);
        Map<String, String> params = new LinkedHashMap<>();
        //layout version
        params.put("layout_v", LayoutLoader.getCachedBaseLayoutLayoutVersion());

        // Behavior data is added only when the manager accepts this event. Event id 301 marks a
        // prefetch, which also sends prev_click and request_from "2"; any other id sends
        // request_from "3" with no prev_click.
        boolean isWrap = org.velreren.video.recommend.behavior.UserBehaviorManager.getInstance().shouldAppendBehaviors(mEventData);
        if (isWrap) {
            boolean isPrefetchRequest = mEventData.getEventId() == 301 ? true : false;
            if (isPrefetchRequest)
                params.put("prev_click", org.velreren.video.recommend.behavior.UserBehaviorManager.getInstance().getPrevClick());
            params.put("behaviors", org.velreren.video.recommend.behavior.UserBehaviorManager.getInstance().getBehaviors());
            params.put("request_from", isPrefetchRequest ? "2" : "3");
        }

        builder = org.velreren.context.utils.UrlParamsUtils.appendParams(builder, params);
        String finalUrl = org.velreren.context.utils.CommonParamsUtils.appendCommonParams(builder, mContext, 3).toString();
        Parser parser = new Parser<Page>(Page.class);
        // The request always goes to the network (ONLY_NET) and allows at most one retry.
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
                org.velreren.android.corejar.debug.DebugLog.e("RecommendV3Presenter", ex);
                // A failed request ends the observer's work, and the card keeps its current
                // content.
                unregister();
            }

            @Override
            public void onResponse(Page response) {

                // The adapter must be a RecyclerViewCardAdapter, because this cast runs before any
                // of the null checks below.
                RecyclerViewCardAdapter recyclerViewCardAdapter = (RecyclerViewCardAdapter)mCardAdapter;
                // The card is swapped only when a current card exists and the response has at
                // least one card; only the response's first card is used.
                if (mCardModelHolder != null && mCardModelHolder.getCard() != null && response != null && !org.velreren.basecard.common.utils.CollectionUtils.isNullOrEmpty(response.getCards())){
                    Card curCard = mCardModelHolder.getCard();
                    Card newCard =  response.getCards().get(0);
                    mCardModelHolder.setCard(newCard);
                    // The relocate flag is read from the old card, before the swap. "1" rebuilds
                    // the rows through the horizontal-scroll variant that does not scroll; any
                    // other value uses the plain rebuild.
                    if ("1".equals(curCard.getValueFromKv("relocate"))) {
                        CardDataUtils.rebuildHorizontalScrollCardRowModelsNoScroll(mCardModelHolder, recyclerViewCardAdapter);
                    } else {
                        CardDataUtils.rebuildCardRowModels(mCardModelHolder, recyclerViewCardAdapter);
                    }
                }
                // Runs whether or not the swap happened, so a response with no cards also ends the
                // observer.
                unregister();
            }
        });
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

    @Override
    public void onResume() {
        // The refresh runs on resume, not on create or start, so the card is fetched again when
        // the page becomes active.
        refreshPage();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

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
}
