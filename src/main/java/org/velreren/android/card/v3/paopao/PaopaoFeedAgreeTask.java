/*
 * Sends a single agree request for a paopao feed item when run, passing the item's agree flag
 * through to PaopaoFeedUtils instead of choosing between two endpoints. It follows the same
 * sequence as FeedLikesTask: construct, chain the three setters, then run. Any answer removes the
 * cache entry under CACHE_KEY, and a failure posts a delayed row refresh through the UI handler.
 * Unlike FeedLikesTask, it shows no toast on success.
 */
package org.velreren.android.card.v3.paopao;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import org.velreren.basecard.common.cache.CardCache;
import org.velreren.basecard.common.cache.ICacheEntity;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.request.bean.ResponseBean;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class PaopaoFeedAgreeTask implements Runnable, ICacheEntity {
    /**
     * A key separate from FeedLikesTask's, so the two tasks' cache entries do not clash.
     */
    public static final String CACHE_KEY = "paopao_agree_task";
    private static final int CALL_BACK_DELAYTIME = 1500;
    protected Handler mUIHandler;

    protected Button button;

    protected Event mEvent;

    protected Block mBlock;

    protected ICardAdapter mAdapter;

    protected EventData mEventData;

    protected Context mContext;

    protected AbsViewHolder mViewHolder;

    /**
     * Set by removeCallbacks. onFailed checks it only at posting time, so a rollback that is
     * already queued still runs.
     */
    private boolean hasRemove;
    private long mStartTimeStamp;

    public PaopaoFeedAgreeTask(Context context, Handler handler, ICardAdapter adapter,
                               AbsViewHolder viewHolder, EventData data) {
        this.mAdapter = adapter;
        this.mViewHolder = viewHolder;
        this.mEventData = data;
        this.mUIHandler = handler;
        this.mContext = context;
        mStartTimeStamp = System.currentTimeMillis();
    }

    private void removeCache() {
        if (mAdapter != null) {
            CardCache cache = mAdapter.getCardCache();
            if (cache != null) {
                cache.removeCache(CACHE_KEY);
            }
        }
    }

    protected void onFailed() {
        if (hasRemove) {
            return;
        }
        // The delay is 1500 minus the time elapsed since construction. An error after 300 ms waits
        // 1200 ms, and once more than 1500 ms have passed, the negative delay runs at once.
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Relies on button, mEvent and mBlock having been set through the setters.
                CardDataUtils.findNextButton(mBlock, button, mEvent, 0);
                CardDataUtils.refreshCardRow(mAdapter, mViewHolder, mEventData);
            }
        }, CALL_BACK_DELAYTIME - (System.currentTimeMillis() - mStartTimeStamp));
    }

    public PaopaoFeedAgreeTask set(Button button) {
        this.button = button;
        return this;
    }

    public PaopaoFeedAgreeTask set(Event even) {
        this.mEvent = even;
        return this;
    }

    public PaopaoFeedAgreeTask set(Block mBlock) {
        this.mBlock = mBlock;
        return this;
    }


    /**
     * Removes only a queued post of this task, not a rollback posted by onFailed.
     */
    public void removeCallbacks() {
        if (mUIHandler != null) {
            mUIHandler.removeCallbacks(this);
        }
        hasRemove = true;
    }

    @Override
    public void run() {
        // With no event or event data, no request is sent and no cache entry is removed.
        if (mEvent != null && mEvent.data != null) {
            // Empty strings replace missing fields. The agree value is passed on unchanged rather
            // than tested here.
            String agree = !TextUtils.isEmpty(mEvent.data.agree) ? mEvent.data.agree : "";
            String circleId = !TextUtils.isEmpty(mEvent.data.circle_id) ? mEvent.data.circle_id : "";
            String feedId = !TextUtils.isEmpty(mEvent.data.feed_id) ? mEvent.data.feed_id : "";
            String sourceType = !TextUtils.isEmpty(mEvent.data.sourceType) ? mEvent.data.sourceType : "";
            String owner = !TextUtils.isEmpty(mEvent.data.owner) ? mEvent.data.owner : "";
            String tvId = !TextUtils.isEmpty(mEvent.data.tv_id) ? mEvent.data.tv_id : "";
            PaopaoFeedUtils.doAgreeFeed(mContext, agree, feedId, circleId, owner,
                    sourceType, tvId, new IHttpCallback<ResponseBean>() {
                        @Override
                        public void onResponse(ResponseBean response) {
                            removeCache();
                            if (response != null && !TextUtils.isEmpty(response.code)) {
                                // A00000 or B02001, compared after upper-casing, count as success.
                                // Other non-empty codes roll back, while a null response or an
                                // empty code is ignored.
                                boolean isAgreeSuccess = "A00000".equals(response.code.toUpperCase());
                                if (!isAgreeSuccess && "B02001".equals(response.code.toUpperCase())) {
                                    isAgreeSuccess = true;
                                }

                                if (!isAgreeSuccess) {
                                    onFailed();
                                }
                            }
                        }


                        @Override
                        public void onErrorResponse(HttpException e) {
                            // Every network error removes the cache entry and calls onFailed,
                            // which does nothing once hasRemove is set.
                            removeCache();
                            onFailed();
                        }
                    });
        }
    }
}
