/*
 * Holds one page request and its outcome: the URL, a cache key derived from it, a sequence number
 * drawn from a shared counter, the refresh kind, timing, the parsed page, the card model list and
 * any error. Every constructor chains to the single-URL one, which creates the extra Bundle behind
 * the typed put, get and remove extra methods. A second Bundle for request parameters exists only
 * after the first setRequestParams call. The two-argument constructor derives refreshType from
 * refresh, while the three-argument one takes both values as given.
 */
package org.velreren.basecard.v3.request.bean;

import android.os.Bundle;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.request.RequestSequence;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.net.exception.HttpException;

/**
 * 请求数据通过参数 action 来明确需要的操作数据行为
 * 一般请求数据用 PULL_DOWM_REFRESH
 * 上拉加载数据用 PULL_UP_LOAD
 */
public class RequestResult<T> {
    public static final String KEY_SHOULD_RECORD_QOS = "key_should_record_qos";
    public static final String KEY_REQUEST_FROM_CACHE = "key_request_from_cache";
    public static final String KEY_FROM_TEMP_CACHE = "key_from_temp_cache";
    public static final String KEY_PAGE_EMPTY = "KEY_PAGE_EMPTY";//页面数据是否为空
    public static final String KEY_NET_ERROR_CODE = "KEY_NET_ERROR_CODE";//网络异常错误码
    public static final String KEY_PAGE_ID = "KEY_PAGE_ID";//页面id
    public static final String KEY_QOS_PAGE_ID = "KEY_QOS_PAGE_ID";//QOS用的页面id

    public static final int OTHER_REFRESH = 0;
    //下拉刷新
    public static final int PULL_DOWM_REFRESH = 1;
    //上拉加载数据
    public static final int PULL_UP_LOAD = 2;
    //点击tab刷新
    public static final int CLICK_TAB_REFRESH = 3;
    //自动刷新
    public static final int AUTO_REFRESH = 4;

    //请求qos等埋点需要的参数
    private Bundle extra;
    public String url;//页面原始Url
    public String requestUrl;//Url
    /**
     * Set once in the constructor from requestUrl through CardContext.appendLocalParams, so
     * assigning requestUrl later leaves the key unchanged.
     */
    public String cacheKey;
    public T page;
    public List<CardModelHolder> modelList;
    public Exception error;
    public HttpException httpError;
    //当前的请求序号 ，一般由全局系列化请求生成的唯一的序号
    public volatile int sequenceId = 0;
    //当前的请求完成阶段
    public volatile int stage = 0;
    public String bizId;//如 rec
    public String subBizId;//如 rec_5
    public boolean fromCache = false;//数据是否来自缓存
    public boolean isFirstLoadData = false;//是否第一次加载数据

    /**
     * True by default; the two- and three-argument constructors overwrite it with their argument.
     */
    public boolean refresh = true;
    public long startTime = 0;
    public long endTime = 0;
    public int upOrDown = -1;
    public RequestAction action;//数据请求动作
    public boolean isCompleted;
    /**
     * Starts at OTHER_REFRESH. The two-argument constructor sets it from refresh, and the
     * three-argument one copies its argument.
     */
    public int refreshType = 0;
    public String from;//数据刷新来源
    public boolean videoLoad = false;
    /**
     * Created lazily in setRequestParams, so getRequestParams returns null until that method has
     * been called once.
     */
    private Bundle requestParamsBundle;
    /**
     * url and requestUrl both start as the given url. sequenceId takes the next value of the
     * shared RequestSequence counter. extra is created here, and the other constructors reach it
     * through this(url), so the extra methods never see a null Bundle.
     */
    public RequestResult(String url) {
        this.url = url;
        this.requestUrl = url;
        cacheKey = CardContext.appendLocalParams(this.requestUrl);
        this.sequenceId = RequestSequence.sCurrentRequestId.incrementAndGet();
        this.extra = new Bundle();//注意初始化
    }
    /**
     * refresh true maps to OTHER_REFRESH (0), and false maps to PULL_UP_LOAD (2).
     */
    public RequestResult(String url, boolean refresh) {
        this(url);
        this.refresh = refresh;
        refreshType = refresh ? OTHER_REFRESH: PULL_UP_LOAD;
    }
    /**
     * refreshType is stored as passed, with no check against refresh.
     */
    public RequestResult(String url, boolean refresh, int refreshType) {
        this(url);
        this.refresh = refresh;
        this.refreshType = refreshType;
    }
    public void putLongExtra(String key, long value) {
        extra.putLong(key, value);
    }

    public void putExtra(String key, String value) {
        extra.putString(key, value);
    }

    /**
     * Bundle returns null for a missing key here, and false from getBooleanExtra or 0 from
     * getLongExtra in the same case.
     */
    public String getExtra(String key) {
        return extra.getString(key);
    }

    public boolean getBooleanExtra(String key) {
        return extra.getBoolean(key);
    }

    public long getLongExtra(String key) {
        return extra.getLong(key);
    }

    public void putBooleanExtra(String key, boolean value) {
        extra.putBoolean(key, value);
    }

    public void removeExtra(String key) {
        extra.remove(key);
    }

    public void setRequestParams(String key, String paramsValue) {
        if (requestParamsBundle == null) {
            requestParamsBundle = new Bundle();
        }
        requestParamsBundle.putString(key, paramsValue);
    }
    public Bundle getRequestParams() {
        return requestParamsBundle;
    }
    @Override
    public String toString() {
        // Prints requestUrl rather than url, the model count through CollectionUtils.size, and an
        // empty string when error is null.
        return "RequestResult#" + sequenceId + "{"
                + " refresh=" + refresh
                + ",refreshType=" + refreshType
                + ",startTime=" + startTime
                + ",endTime=" + endTime
                + ",modelList=" + CollectionUtils.size(modelList)
                + ",error=" + (error != null ? error.getMessage() : "")
                + ",url=" + requestUrl
                + "}";
    }
}
