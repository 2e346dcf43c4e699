package org.velreren.card.page.v3.biztrace;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import biz.lorrivex.TraceKeys;
import com.velreren.qyapm.agent.android.okhttp.NetworkJobManager;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.card.page.v3.biztrace.model.BizTraceBaseBean;

/**
 * 全站业务战报: traces the load of a card page, from its request to the built card models, and
 * reports it to the APM collector.
 * <p>
 * A page presenter calls {@link #traceBizRequest} when it starts a request that has a business id,
 * keeps the traced requests in its own set, and reports the stages of the request: the network end
 * ({@link #onRequestFinished}), then either the built models ({@link #onBuildFinished},
 * {@link #onRequestSuccess}) or the error ({@link #onRequestError}). A finished or failed trace is
 * sent once and leaves the set. A request whose result is kept for later (a preload) or whose page
 * is left before the result shows is not reported.
 */
public final class BizTraceHelper {

    private static final String TAG = "BizTraceHelper";

    /** The trace of each traced request; a request that is never finished is let go with it. */
    private static final Map<RequestResult<?>, PageBizTrace> TRACES =
            Collections.synchronizedMap(new WeakHashMap<RequestResult<?>, PageBizTrace>());

    private BizTraceHelper() {
    }

    /**
     * The second-level business id of a page: its name, then its page st when it has one.
     */
    public static String buildSubBizId(String pageName, String pageSt) {
        if (TextUtils.isEmpty(pageSt)) {
            return pageName;
        }
        return pageName + "_" + pageSt;
    }

    /**
     * Starts the trace of a request; the request goes into the presenter's set of traced requests.
     */
    public static <T> void traceBizRequest(RequestResult<T> result, Collection<RequestResult<T>> requests) {
        if (result == null) {
            return;
        }
        TRACES.put(result, new PageBizTrace(result));
        if (requests != null) {
            synchronized (requests) {
                requests.add(result);
            }
        }
    }

    /**
     * Keeps the network performance data of a traced request (the http layer hands it over when the
     * request ends). Untraced requests are ignored.
     */
    public static void recordRequestPerformance(RequestResult<?> result, List<HashMap<String, Object>> list) {
        PageBizTrace trace = getTrace(result);
        if (trace == null || list == null) {
            return;
        }
        trace.addPerformanceData(list);
    }

    /**
     * The response of a traced request arrived (from the network or the cache).
     */
    public static void onRequestFinished(RequestResult<?> result) {
        PageBizTrace trace = getTrace(result);
        if (trace == null) {
            return;
        }
        trace.onResponse(result.fromCache);
    }

    /**
     * The result of a traced request was taken without building card models from it: the trace is
     * complete and is sent.
     */
    public static <T> void onRequestSuccess(RequestResult<T> result, Collection<RequestResult<T>> requests) {
        finish(result, requests, null);
    }

    /**
     * The card models of a traced request are built: the trace is complete and is sent.
     */
    public static <T> void onBuildFinished(RequestResult<T> result, Collection<RequestResult<T>> requests) {
        finish(result, requests, null);
    }

    /**
     * A traced request failed: the trace is sent with its error.
     */
    public static <T> void onRequestError(RequestResult<T> result, Collection<RequestResult<T>> requests) {
        if (result == null) {
            return;
        }
        Exception error = result.error != null ? result.error : result.httpError;
        finish(result, requests, error != null ? error : new Exception("request error"));
    }

    /**
     * The result of a traced request is kept to be shown later (the page is not visible): the load is
     * no longer the one the user waits for, so its trace ends without a report.
     */
    public static <T> void onPreLoadTaskCreated(RequestResult<T> result, Collection<RequestResult<T>> requests) {
        discard(result, requests);
    }

    /**
     * The page was left: the traces still open end without a report.
     */
    public static <T> void onPageInvisible(Collection<RequestResult<T>> requests) {
        if (requests == null) {
            return;
        }
        List<RequestResult<T>> open;
        synchronized (requests) {
            open = new ArrayList<>(requests);
            requests.clear();
        }
        for (RequestResult<T> result : open) {
            TRACES.remove(result);
        }
    }

    private static PageBizTrace getTrace(RequestResult<?> result) {
        return result == null ? null : TRACES.get(result);
    }

    private static <T> void discard(RequestResult<T> result, Collection<RequestResult<T>> requests) {
        if (result == null) {
            return;
        }
        TRACES.remove(result);
        if (requests != null) {
            synchronized (requests) {
                requests.remove(result);
            }
        }
    }

    private static <T> void finish(RequestResult<T> result, Collection<RequestResult<T>> requests, Exception error) {
        if (result == null) {
            return;
        }
        PageBizTrace trace = TRACES.remove(result);
        if (requests != null) {
            synchronized (requests) {
                requests.remove(result);
            }
        }
        if (trace == null) {
            return;
        }
        trace.onFinished(error);
        if (trace.checkDataReady()) {
            trace.send();
        }
    }

    /**
     * The report of one page request.
     */
    static final class PageBizTrace extends BizTraceBaseBean {

        private long mResponseTime;
        private boolean mFinished;

        PageBizTrace(RequestResult<?> result) {
            mStartTime = System.currentTimeMillis();
            mBizId = result.bizId;
            mSubBizId = result.subBizId;
            mLoadType = String.valueOf(result.refreshType);
        }

        synchronized void addPerformanceData(List<HashMap<String, Object>> list) {
            getPerformanceDataList().addAll(list);
            if (!list.isEmpty()) {
                Object parseTime = list.get(list.size() - 1).get("biz_parse_tm");
                if (parseTime instanceof Long) {
                    setParseInterval((Long) parseTime);
                }
            }
        }

        synchronized void onResponse(boolean fromCache) {
            mResponseTime = System.currentTimeMillis();
            mHaveCache = fromCache ? "1" : "0";
            mNetWorkTotalTime = mResponseTime - mStartTime;
        }

        synchronized void onFinished(Exception error) {
            long now = System.currentTimeMillis();
            if (error != null) {
                mBizErrorNumber = BizTraceConstants.ErrorNumber.REQUEST_ERROR;
                mBizErrorMessage = error.getMessage() != null ? error.getMessage() : error.getClass().getName();
            } else if (mResponseTime > 0) {
                setViewModelCreateInterval(now - mResponseTime);
            }
            setBizTraceTotalInterval(now - mStartTime);
            mFinished = true;
        }

        @Override
        public synchronized boolean checkDataReady() {
            return mFinished && !TextUtils.isEmpty(getBizId());
        }

        /**
         * Sends the network entries as they are, then the page entry merged with the last network
         * entry, as the APM collector reads a business trace.
         */
        @Override
        public synchronized void send() {
            HashMap<String, Object> top = new HashMap<>();
            top.put(TraceKeys.startTimeKey, getStartTime());
            top.put(TraceKeys.bizIdKey, getBizId());
            top.put(TraceKeys.subBizIdKey, getSubBizId());
            top.put(TraceKeys.bizTypeKey, getLoadType());
            top.put(TraceKeys.errNoKey, getBizErrorNumber());
            top.put(TraceKeys.errMsgKey, getBizErrorMessage());
            top.put(TraceKeys.totalTimeKey, getBizTraceTotalInterval());
            top.put(TraceKeys.parseTimeKey, getParseInterval());

            List<HashMap<String, Object>> performance = getPerformanceDataList();
            List<HashMap<String, Object>> traces = new ArrayList<>();
            for (int i = 0; i < performance.size() - 1; i++) {
                traces.add(performance.get(i));
            }
            if (!performance.isEmpty()) {
                HashMap<String, Object> merged = new HashMap<>(performance.get(performance.size() - 1));
                merged.putAll(top);
                traces.add(merged);
            } else {
                traces.add(top);
            }
            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, "send biz trace: ", top);
            }
            NetworkJobManager.getInstance().collectBizTrace(traces);
        }
    }
}
