/*
 * Collects timing and error figures for one login flow and flattens them into a map keyed by
 * TraceKeys. setErrorInfo copies the last error from LoginTraceData and maps known codes to
 * numeric bizErrorCode values. appendPerformanceData adds per-step maps to a synchronized list.
 * toMap merges the newest of those maps over the fixed fields, so a step map can override any of
 * them.
 */
package passport.trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TraceBean {

    // 登录流程起始时间
    private long startTime = 0;

    private String bizId = "22";

    private String subBizId = "";

    private String platform = "0";

    private String channel = "0";

    private String bizTypeCode = "";

    private long prepareInterval = 0;

    private long bizErrorCode = 0;

    private String bizErrorMsg = "";

    // 网络请求结果解析耗时
    private long parseInterval = 0;

    // 设置model到视图的耗时
    private long viewModelCreateInterval = 0;

    private long totalInterval = 0;

    /**
     * The constructor replaces this list with a synchronized one, so each add, size and get call
     * is synchronized.
     */
    private List<HashMap<String, Object>> performanceDataList = new ArrayList<>();

    private String errorCode;

    private String loginType;

    public TraceBean() {
        performanceDataList = Collections.synchronizedList(new ArrayList<>());
    }

    private void addPerformanceDataList(List<HashMap<String, Object>> uploadPerformanceDataList) {
        for (HashMap<String, Object> map : uploadPerformanceDataList) {
            // Null entries in the incoming list are skipped.
            if (map != null && performanceDataList != null) {
                performanceDataList.add(map);
            }
        }
    }

    private long getElapsedTime() {
        // Returns the elapsed time since startTime, capped at 20000. A start 1500 ms ago gives
        // 1500, one 25000 ms ago gives 20000, and an unset startTime of 0 also gives 20000.
        long result = System.currentTimeMillis() - startTime;
        return result > 20000 ? 20000 : result;
    }

    public List<HashMap<String, Object>> getPerformanceDataList() {
        return performanceDataList;
    }

    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put(TraceKeys.KEY_START_TIME, startTime);

        map.put(TraceKeys.KEY_BIZ_ID, bizId);
        // the sub biz key carries the login type
        map.put(TraceKeys.KEY_SUB_BIZ_ID, loginType);

        map.put(TraceKeys.KEY_PLATFORM, platform);
        map.put(TraceKeys.KEY_CHANNEL, channel);
        map.put(TraceKeys.KEY_BIZ_TYPE, bizTypeCode);

        map.put(TraceKeys.KEY_BIZ_ERROR_CODE, bizErrorCode);
        map.put(TraceKeys.KEY_BIZ_ERROR_MSG, bizErrorMsg);

        map.put(TraceKeys.KEY_PARSE_INTERVAL, parseInterval);

        map.put(TraceKeys.KEY_VIEW_MODEL_INTERVAL, viewModelCreateInterval);

        // The total is computed at call time from getElapsedTime and is not taken from the
        // totalInterval field.
        map.put(TraceKeys.KEY_TOTAL_INTERVAL, getElapsedTime());

        map.put(TraceKeys.KEY_PREPARE_INTERVAL, prepareInterval);

        // Only the last performance map is merged, and putAll lets its keys overwrite the fields
        // put above.
        if (performanceDataList != null) {
            int size = performanceDataList.size();
            if (size > 0) {
                HashMap<String, Object> map2 = performanceDataList.get(size - 1);
                if (map2 != null) {
                    map.putAll(map2);
                }
            }
        }

        return map;
    }

    public void setErrorInfo(LoginTraceData data) {
        this.errorCode = data.getLastErrorCode();
        this.bizErrorMsg = data.getLastErrorMsg();
        // Unlisted codes, including an empty one, leave bizErrorCode unchanged. Several codes
        // share a value, such as P00412 and P00413, which both give 80090003.
        switch (this.errorCode) {
            case "DB_ERROR":
                bizErrorCode = 80090006;
                break;
            case "A00006":
                bizErrorCode = 80090004;
                break;
            case "P00412":
            case "P00413":
                bizErrorCode = 80090003;
                break;
            case "P00100":
            case "A00102":
            case "P00416":
                bizErrorCode = 80090002;
                break;
            case "A00101":
                bizErrorCode = 80090001;
                break;
            case "P00307":
                bizErrorCode = 80090005;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return "PBTraceBean{" +
                "mStartTime=" + startTime +
                ", mBizId='" + bizId + '\'' +
                ", mSubBizId='" + subBizId + '\'' +
                ", mBizType='" + bizTypeCode + '\'' +
                ", mPrepareInterval=" + prepareInterval +
                ", mBizErrorCode=" + bizErrorCode +
                ", mBizErrorMsg='" + bizErrorMsg + '\'' +
                ", mParseInterval=" + parseInterval +
                ", mViewModelCreateInterval=" + viewModelCreateInterval +
                ", mBizTraceTotalInterval=" + totalInterval +
                ", mPerformanceDataList=" + performanceDataList +
                ", loginType='" + loginType + '\'' +
                '}';
    }

    public void setLoginType(String loginType){
        this.loginType = loginType;
    }

    public void appendPerformanceData(List<HashMap<String, Object>> performanceData) {
        if (performanceDataList != null && performanceData != null) {
            addPerformanceDataList(performanceData);
        }
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
