/*
 * Base dispatcher that routes each AjaxRequest by its RequestTime. Real-time requests are posted
 * straight to a background job, and delayed ones go to a delayed job. LIFE_RESUME requests wait in
 * mPendingRequests, deduplicated by URL, until onResume sends them. Every path ends in
 * sendRequest, which lets the request prepare itself and then sends it with this Ajax as owner.
 * onDestroy marks the instance destroyed and drops whatever is still pending.
 */
package org.velreren.basecard.common.ajax;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public abstract class Ajax implements IAjax {

    protected static final String TAG = "Ajax";

    protected Context mContext;
    protected Handler mUIHandler;
    /**
     * Keyed by RequestTime ordinal; in this class only the LIFE_RESUME entry is ever filled.
     */
    protected Map<Integer, List<AjaxRequest>> mPendingRequests;
    /**
     * AjaxRequest reads this through isDestroyed to choose between posting its callback to the UI
     * handler and calling back directly.
     */
    private volatile boolean mDestroyed;


    /**
     * Matches on URL alone via TextUtils.equals, so two requests with the same URL but different
     * listeners count as duplicates. An empty list gives false.
     */
    public static boolean contain(@NonNull List<AjaxRequest> list, @NonNull AjaxRequest reqeust) {
        if (CollectionUtils.size(list) == 0) {
            return false;
        }
        for (AjaxRequest request : list) {
            if (TextUtils.equals(request.getUrl(), reqeust.getUrl())) {
                return true;
            }
        }
        return false;
    }

    public Ajax(Context context) {
        this.mContext = context;
        // Bound to the main looper, so callbacks that AjaxRequest posts here run on the UI thread
        // whichever thread built this Ajax.
        this.mUIHandler = new Handler(Looper.getMainLooper());
        this.mPendingRequests = new ConcurrentHashMap<>();
    }

    @Override
    public void onResume() {
        // The flush runs as a background job, not on the caller's thread.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {

                try {
                    List<AjaxRequest> list = mPendingRequests.get(RequestTime.LIFE_RESUME.ordinal());
                    if (CollectionUtils.size(list) == 0) {
                        return;
                    }
                    for (AjaxRequest reqeust : list) {
                        sendRequest(reqeust);
                    }
                    // Clearing after the loop stops a later resume from resending these requests.
                    // If a send throws first, the catch skips the clear and every entry stays
                    // queued.
                    list.clear();
                } catch (Exception e) {
                    CardLog.e(TAG, e);
                }
            }
        }, TAG);
    }

    @Override
    public void onDestroy() {
        try {
            setDestroy();
            // Queued LIFE_RESUME requests that no resume has sent yet are lost here.
            mPendingRequests.clear();
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
    }

    @Override
    public boolean request(AjaxRequest reqeust) {
        if (reqeust == null) {
            return false;
        }
        RequestTime reqTime = reqeust.getRequestTime();
        // A request with no time is rejected, and the default branch sends any unlisted time as
        // real-time.
        if (reqTime == null) {
            return false;
        }
        switch (reqTime) {
            case REAL_TIME:
                return onRealTimeRequest(reqeust);
            case LIFE_RESUME:
                return onPendingRequest(reqeust, reqTime);
            case DELAY:
                // The delay comes from setRequestTime(DELAY, millis); if none was set it is 0 and
                // the job is posted with no wait.
                return onDelayReqeust(reqeust, reqeust.getDelayTime());
            default:
                return onRealTimeRequest(reqeust);
        }
    }

    protected synchronized void setDestroy() {
        this.mDestroyed = true;
    }

    protected boolean onRealTimeRequest(@NonNull final AjaxRequest reqeust) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                sendRequest(reqeust);
            }
        });
        return true;
    }

    /**
     * Send a delayed http reqeust.
     *
     * @param request       the request represents {@link AjaxRequest}
     * @param delayInMillis delay time in millis secs
     * @return true if current request is in queue, false if delay is < 0
     */
    protected boolean onDelayReqeust(@NonNull final AjaxRequest request, long delayInMillis) {
        // Example: a delay of -1 returns false and nothing is sent, while 0 still goes through
        // postDelay.
        if (delayInMillis < 0) {
            return false;
        }

        JobManagerUtils.postDelay(new Runnable() {
            @Override
            public void run() {
                sendRequest(request);
            }
        }, delayInMillis, TAG);

        return true;
    }

    protected boolean onPendingRequest(@NonNull AjaxRequest reqeust, @NonNull RequestTime requestTime) {
        List<AjaxRequest> list = mPendingRequests.get(requestTime.ordinal());
        if (list == null) {
            list = new LinkedList<>();
            mPendingRequests.put(requestTime.ordinal(), list);
        }

        // Example: two LIFE_RESUME requests for one URL before a resume leave one entry, and the
        // second call returns false.
        if (contain(list, reqeust)) {
            return false;
        }
        list.add(reqeust);
        return true;
    }


    @Override
    public void onPause() {

    }

    /**
     * send a http request
     *
     * @param reqeust which reqeust to sent
     */
    protected final void sendRequest(@NonNull AjaxRequest reqeust) {
        if (mContext == null) {
            return;
        }
        // prepare runs before the listener and URL checks, so a subclass can fill them in there. A
        // request still lacking either is dropped without any callback.
        reqeust.prepare();

        if (reqeust.getRequestListener() == null) {
            return;
        }

        if (CardTextUtils.isNullOrEmpty(reqeust.getUrl())) {
            return;
        }

        // Set just before sending, so getAjax returns the Ajax that last sent this request.
        reqeust.setAjax(this);
        reqeust.send(mContext, this);
    }

    @NonNull
    @Override
    public Handler getUIHandler() {
        return mUIHandler;
    }

    @Override
    public synchronized boolean isDestroyed() {
        return mDestroyed;
    }
}
