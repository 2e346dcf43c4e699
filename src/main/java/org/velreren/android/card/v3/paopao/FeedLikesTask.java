/*
 * Sends a like or unlike request for a feed item when run, using the fields of the Event passed to
 * set(), and reacts to the result on the UI side. The caller builds the task with a context, a
 * handler, an adapter and a view holder, then chains set(Button), set(Event) and set(Block) before
 * run(). Both response and error callbacks remove the adapter's cache entry under CACHE_KEY. A
 * failure posts a delayed row refresh through the handler unless removeCallbacks() was called
 * first, and a success may show a toast.
 */
package org.velreren.android.card.v3.paopao;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.velreren.qybasepage.R;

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
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * 跟文件 PaopaoFeedAgreeTask.java 主要功能相同，
 * 都在为信息流点赞接口组装数据，发送点赞请求。
 */
public class FeedLikesTask implements Runnable, ICacheEntity {
    /**
     * Key of the adapter's CardCache entry that is removed as soon as the request answers, whether
     * it succeeds or fails.
     */
    public static final String CACHE_KEY = "feed_like_task";
    /**
     * Target time in milliseconds, measured from construction, at which a failure rollback runs;
     * see onFailed.
     */
    private static final int CALL_BACK_DELAYTIME = 1500;

    protected Context mContext;

    protected EventData mEventData;

    protected Button button;

    protected Event mEvent;

    protected Block mBlock;

    protected ICardAdapter mAdapter;

    protected AbsViewHolder mViewHolder;

    protected Handler mUIHandler;
    /**
     * Set by removeCallbacks. Once it is true, failure handling posts nothing, and a rollback that
     * was already posted returns without touching the row.
     */
    private boolean hasRemove;
    /**
     * Construction time, used as the base for the delay in onFailed.
     */
    private long mStartTimeStamp;

    public FeedLikesTask(Context context, Handler handler, ICardAdapter adapter, AbsViewHolder holder,
                         EventData eventData) {
        this.mAdapter = adapter;
        mViewHolder = holder;
        this.mEventData = eventData;
        mUIHandler = handler;
        mContext = context;
        mStartTimeStamp = System.currentTimeMillis();
    }

    private void toastLike() {
        if (mContext == null) {
            return;
        }
        String msg = mContext.getString(R.string.agree_success_tip);
        int len = msg.length();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(msg);
        // Gives the first two characters of the success text one colour and the rest another.
        // setSpan needs the string to be at least two characters long, or it throws.
        spannableString.setSpan(new ForegroundColorSpan(0xffe26899), 0, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xffffffff), 2, len,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ToastUtils.defaultToast(mContext, spannableString, Toast.LENGTH_SHORT);
    }

    protected void onFailed() {
        if (hasRemove) {
            return;
        }
        // The delay is 1500 minus the time since construction. A failure reported 400 ms after
        // creation waits 1100 ms, so the refresh lands about 1500 ms after creation. If more than
        // 1500 ms have passed, Handler treats the negative delay as zero and runs it at once.
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because removeCallbacks may be called between posting and running,
                // and it does not take this inner Runnable out of the queue.
                if (hasRemove) {
                    return;
                }
                // Uses the Button, Event and Block from the setters, so those must be set before a
                // failure arrives.
                CardDataUtils.findNextButton(mBlock, button, mEvent, 0);
                CardDataUtils.refreshCardRow(mAdapter, mViewHolder, mEventData);
            }
        }, CALL_BACK_DELAYTIME - (System.currentTimeMillis() - mStartTimeStamp));
    }

    protected void removeCache() {
        if (mAdapter != null) {
            CardCache cache = mAdapter.getCardCache();
            if (cache != null) {
                cache.removeCache(CACHE_KEY);
            }
        }
    }

    public FeedLikesTask set(Button button) {
        this.button = button;
        return this;
    }

    public FeedLikesTask set(Event even) {
        this.mEvent = even;
        return this;
    }

    public FeedLikesTask set(Block mBlock) {
        this.mBlock = mBlock;
        return this;
    }

    /**
     * Removes only a pending post of this task itself, not a rollback already posted by onFailed;
     * the flag covers that case.
     */
    public void removeCallbacks() {
        if (mUIHandler != null) {
            mUIHandler.removeCallbacks(this);
        }
        hasRemove = true;
    }

    @Override
    public void run() {
        // Without an event or its data, nothing is sent and the cache entry is left in place.
        if (mEvent == null || mEvent.data == null) {
            return;
        }
        // Missing or empty fields become empty strings, so the request carries a key with an empty
        // value rather than the text null.
        String agree = !TextUtils.isEmpty(mEvent.data.agree) ? mEvent.data.agree : "";
        String circleId = !TextUtils.isEmpty(mEvent.data.circle_id) ? mEvent.data.circle_id : "";
        String agentType = !TextUtils.isEmpty(mEvent.data.agentType) ? mEvent.data.agentType : "";
        String businessType = !TextUtils.isEmpty(mEvent.data.businessType) ? mEvent.data.businessType : "";
        String owner = !TextUtils.isEmpty(mEvent.data.owner) ? mEvent.data.owner : "";
        String tvId = !TextUtils.isEmpty(mEvent.data.tv_id) ? mEvent.data.tv_id : "";

        // Only the exact string 1 sends a like. Any other value, including a missing one, sends an
        // unlike.
        if ("1".equals(agree)) {
            FeedLikesUtils.doFeedLiskes(mContext, agentType, circleId, owner, businessType, tvId, new IHttpCallback<ResponseBean>() {
                @Override
                public void onErrorResponse(HttpException e) {
                    removeCache();
                    onFailed();
                }

                @Override
                public void onResponse(ResponseBean response) {
                    removeCache();
                    if (response != null && !TextUtils.isEmpty(response.code)) {
                        // Codes are compared after toUpperCase, and both A00000 and B02001 count
                        // as success. Any other non-empty code triggers the rollback, while a null
                        // response or an empty code does neither.
                        boolean isAgreeSuccess = "A00000".equals(response.code.toUpperCase());
                        if (!isAgreeSuccess && "B02001".equals(response.code.toUpperCase())) {
                            isAgreeSuccess = true;
                        }
                        if (!isAgreeSuccess) {
                            onFailed();
                        }
                        // The toast appears only for event id 447; other events succeed silently.
                        if (isAgreeSuccess && mEventData.getEventId() == 447) {
                            toastLike();
                        }
                    }
                }

            });

        } else {
            FeedLikesUtils.doFeedDisLiskes(mContext, agentType, circleId, owner, businessType, tvId, new IHttpCallback<ResponseBean>() {
                @Override
                public void onErrorResponse(HttpException e) {
                    removeCache();
                    onFailed();
                }

                @Override
                public void onResponse(ResponseBean response) {
                    removeCache();
                    if (response != null && !TextUtils.isEmpty(response.code)) {
                        boolean isAgreeSuccess = "A00000".equals(response.code.toUpperCase());
                        if (!isAgreeSuccess && "B02001".equals(response.code.toUpperCase())) {
                            isAgreeSuccess = true;
                        }
                        if (!isAgreeSuccess) {
                            onFailed();
                        }
                        if (isAgreeSuccess && mEventData.getEventId() == 447) {
                            ToastUtils.defaultToast(mContext, R.string.disagree_success_tip);
                        }
                    }
                }
            });
        }
    }

}
