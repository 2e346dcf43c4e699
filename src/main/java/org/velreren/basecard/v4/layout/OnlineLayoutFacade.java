/*
 * Drives online layout updates. A server check response is parsed into check data and compared by
 * timestamp with the check data the manager already holds. Only when the server's data is newer is
 * it parked in the manager as temporary check data and a fetch URL built from the items needing
 * update. Loading runs through OnlineLayoutLoader with an OnlineLayoutRequest, either from that
 * URL or, with an empty URL, from the cache. initCheckAndLoadLayout orders the two: cached layouts
 * are looked up first, then the update check runs.
 */
package org.velreren.basecard.v4.layout;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.v3.data.OnlineLayoutCheckData;
import org.velreren.basecard.v3.loader.ILoadRequest;
import org.velreren.basecard.v4.layout.request.OnlineLayoutLoader;
import org.velreren.basecard.v4.layout.request.OnlineLayoutRequest;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class OnlineLayoutFacade {
    private static final String TAG = "OnlineLayoutFacade";
    private static final String ONLINE_LAYOUT_CHECK = "Online_layout_check";

    private static final int NO_RESPONSE_DATA = 0;
    private static final int HAS_RESPONSE_DATA = 1;

    public static void asyncCheckOnlineLayout(Context context, String url,
                                              final ILoadRequest.ILoadRequestCallback<OnlineLayoutCheckData> callback) {
        CardHttpRequest.getHttpClient()
                .sendRequest(context, url, 16, OnlineLayoutCheckData.class,
                        new IQueryCallBack<OnlineLayoutCheckData>() {
                            @Override
                            public void onResult(Exception error, OnlineLayoutCheckData checkData) {
                            }
                        }, 49);
    }

    public static void checkOnlineLayout(final Context context, final String url,
                                         final ILoadRequest.ILoadRequestCallback<OnlineLayoutCheckData> callback) {
        // Wraps the send so it runs from the job queue under the ONLINE_LAYOUT_CHECK tag instead
        // of inline in this call.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                asyncCheckOnlineLayout(context, url, callback);
            }
        };
        JobManagerUtils.postRunnable(runnable, ONLINE_LAYOUT_CHECK);
    }

    public static void checkOnlineLayout(Context context, JSONObject serverResponse) {
        if (serverResponse == null) {
            return;
        }
        // The parsed data goes to the overload below, which returns early when it is null.
        OnlineLayoutCheckData layoutCheckData = OnlineLayoutManager.get().convert(serverResponse);
        checkOnlineLayout(context, layoutCheckData);
    }

    public static void checkOnlineLayout(Context context, OnlineLayoutCheckData layoutCheckData) {
        // Non-debug call, so check data whose status is NO_RESPONSE_DATA (0) is ignored.
        checkOnlineLayout(context, layoutCheckData, false);
    }

    public static void checkOnlineLayout(Context context, OnlineLayoutCheckData layoutCheckData, boolean isDebug) {
        if (layoutCheckData == null) {
            return;
        }
        List<OnlineLayoutCheckData.Item> needUpdateItems = layoutCheckData.needUpdateItems;
        if (needUpdateItems == null || needUpdateItems.isEmpty()) {
            return;
        }
        // Debug calls bypass the status test, so check data with status 0 still reaches the
        // timestamp comparison.
        if (!isDebug && layoutCheckData.status == NO_RESPONSE_DATA) {
            return;
        }
        OnlineLayoutManager manager = OnlineLayoutManager.get();
        // 没有本地数据时，认为本地是旧的
        long serverTimeStamp = StringUtils.toLong(layoutCheckData.timestamp, Long.MIN_VALUE);
        OnlineLayoutCheckData localLayoutCheckData = manager.getOnlineLayoutCheckEntry();
        long loccalTimestamp = localLayoutCheckData == null ? Long.MIN_VALUE
                : StringUtils.toLong(localLayoutCheckData.timestamp, Long.MIN_VALUE);
        // True only when the server timestamp is strictly greater. Example: server "120" against
        // local "100" fetches, while "100" against "100" stops here. With no local data the local
        // value is Long.MIN_VALUE, so any parsed server timestamp beats it. A server timestamp
        // that falls back to Long.MIN_VALUE never wins, because the comparison is strict.
        boolean alreadyFetched = serverTimeStamp > loccalTimestamp;

        if (!alreadyFetched) {
            return;
        }
        // Stored before the fetch starts, so the manager holds the pending check data while the
        // loader runs; the stored check entry itself is not changed here.
        manager.setTempOnlineLayoutCheckData(layoutCheckData);
        fetchOnlineLayoutDataFromServer(context, layoutCheckData);
    }

    public static void fetchOnlineLayoutDataFromServer(Context context, OnlineLayoutCheckData checkData) {
        if (checkData == null) {
            DebugLog.d(TAG, new Object[]{ TAG, "OnlineLayoutCheckData is null ..."});
            return;
        }
        // assemble the request layout name
        String baseUrl = checkData.baseUrl;
        // The URL gets this shape: with items a/3 and b/1 and timestamp 100 it becomes
        // baseUrl?name_layout=a_3,b_1&timestamp=100.
        String requestUrl = baseUrl + "?" + "name_layout" + "=";

        // needUpdateItems must be non-null and non-empty: with no items the builder stays empty
        // and deleteCharAt(-1) below throws. checkOnlineLayout ensures this before calling, and
        // other callers must do the same.
        StringBuilder reqLayoutNameSb = new StringBuilder();
        List<OnlineLayoutCheckData.Item> needUpdateItems = checkData.needUpdateItems;
        for (OnlineLayoutCheckData.Item item : needUpdateItems) {
            reqLayoutNameSb.append(item.name)
                    .append("_")
                    .append(item.version)
                    .append(",");
        }
        // 去掉最后一个逗号
        reqLayoutNameSb.deleteCharAt(reqLayoutNameSb.length() - 1);

        requestUrl += reqLayoutNameSb
                + "&" + "timestamp"
                + "=" + checkData.timestamp;
        OnlineLayoutRequest request = new OnlineLayoutRequest(requestUrl);
        request.setLoadFlag(4);
        OnlineLayoutLoader loader = new OnlineLayoutLoader();
        loader.loadAsync(context, request);
    }

    /**
     * 将最新的在线布局数据从缓存中读取, 存到内存中
     * @param context 上下文
     */
    public static void fetchOnlineLayoutFromCache(Context context) {
        // getOnlineLayoutData already reads the disk cache synchronously when memory is empty, so
        // the asynchronous load below starts only when that read produced nothing.
        OnlineLayoutData memoryData = OnlineLayoutManager.get().getOnlineLayoutData();
        if (memoryData != null) {
            return;
        }
        OnlineLayoutRequest request = new OnlineLayoutRequest("");
        request.setLoadFlag(2);
        OnlineLayoutLoader loader = new OnlineLayoutLoader();
        loader.loadAsync(context, request);
    }

    /**
     * 结束后自动进行布局更新检测，并准备好在线布局数据，可以在合适地方展示
     * @param context 上下文
     * @param data 布局更新信息
     */
    public static void initCheckAndLoadLayout(Context context, JSONObject data) {
        fetchOnlineLayoutFromCache(context);
        checkOnlineLayout(context, data);
    }
}
