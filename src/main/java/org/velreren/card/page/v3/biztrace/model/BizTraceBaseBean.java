/*
 * Abstract base for one business-line trace record: identifiers, load type, cache flag, business
 * type, an error code and message, phase durations and a list of performance maps. Subclasses fill
 * the protected fields and set the timings through the protected setters. They report through
 * checkDataReady whether the needed values are present and implement send to emit the record.
 * Readers get strings through getters that turn null into an empty string, so a subclass may set a
 * string field to null without breaking callers of those getters.
 */
package org.velreren.card.page.v3.biztrace.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.card.page.v3.biztrace.BizTraceConstants;

/**
 * 全站业务战报
 * 数据模型基类
 */
public abstract class BizTraceBaseBean {

    protected long mStartTime = 0;

    protected String mBizId = "";

    protected String mSubBizId = "";//用来区分子BizId

    protected String mLoadType = "";

    protected String mHaveCache = "0";//是否有缓存

    protected String mBizType = "";//业务线的类型

    protected long mPrepareInterval = 0;//准备时间

    /**
     * Starts at the default code from BizTraceConstants; there is no setter, so subclasses assign
     * the field directly.
     */
    protected long mBizErrorNumber = BizTraceConstants.ErrorNumber.DEFAULT;//业务线错误码

    protected String mBizErrorMessage = "";//业务线错误原因

    protected long mParseInterval = 0;//解析时间

    protected long mViewModelCreateInterval = 0;//ViewModel创建时间

    protected long mBizTraceTotalInterval = 0;//业务线总时耗

    protected List<HashMap<String, Object>> mPerformanceDataList = new ArrayList<>();

    protected long mNetWorkTotalTime;

    protected long mNetWorkBizTotalTime;

    protected long mNetWorkBizParseTime;

    public long getStartTime() {
        return mStartTime;
    }

    public String getBizId() {
        return mBizId == null ? "" : mBizId;
    }

    public String getSubBizId() {
        return mSubBizId== null ? "" : mSubBizId;
    }

    public String getLoadType() {
        return mLoadType == null ? "" : mLoadType;
    }

    public String getHaveCache() {
        return mHaveCache == null ? "" : mHaveCache;
    }

    public String getBizType() {
        return mBizType == null ? "" : mBizType;
    }

    public long getPrepareInterval() {
        return mPrepareInterval;
    }

    public long getBizErrorNumber() {
        return mBizErrorNumber;
    }

    public String getBizErrorMessage() {
        return mBizErrorMessage == null ? "" : mBizErrorMessage;
    }

    public long getViewModelCreateInterval() {
        return mViewModelCreateInterval;
    }

    public long getParseInterval() {
        return mParseInterval;
    }

    public long getBizTraceTotalInterval() {
        return mBizTraceTotalInterval;
    }

    /**
     * The timing setters are protected, so only subclasses and classes in this package can record
     * durations, while the matching getters stay public.
     */
    protected void setViewModelCreateInterval(long viewModelCreateInterval) {
        mViewModelCreateInterval = viewModelCreateInterval;
    }

    protected void setParseInterval(long parseInterval) {
        mParseInterval = parseInterval;
    }

    protected void setBizTraceTotalInterval(long time_bizTraceTotalInterval) {
        this.mBizTraceTotalInterval = time_bizTraceTotalInterval;
    }

    protected void setPrepareInterval(long prepareInterval) {
        mPrepareInterval = prepareInterval;
    }

    /**
     * Each subclass supplies its own way of reporting the collected values.
     */
    public abstract  void send();

    /**
     * 数据是否完备
     */
    public abstract  boolean checkDataReady();

    /**
     * 获取性能数据
     */
    public List<HashMap<String, Object>> getPerformanceDataList() {
        // Returns the live list, so anything a caller adds lands in this record. Only when the
        // field is null does a new empty list come back, and that list is not stored.
        return mPerformanceDataList == null ? new ArrayList<HashMap<String, Object>>() : mPerformanceDataList;
    }
}
