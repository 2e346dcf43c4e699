/*
 * Holds one business trace: ids, error fields, timing and a growing list of trace entry maps.
 * toTraceMap flattens them into one map under the TraceKeys names for upload.
 */
package biz.lorrivex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BizTraceModel
{
    private long startTime = 0;
    private long endTime;
    private String bizId = "";
    private String subBizId = "";
    private String bizType = "";
    private long bizErrNo = 0;//称为"报错码"
    private String errMsg = "";//称为"报错信息"
    private long totalTime = 0;//称为"起始到结束耗时"
    private List<HashMap<String, Object>> traceList = new ArrayList<>();
    private boolean hasTraceData;


    public boolean isComplete()
    {
        // Complete means an end time above zero and at least one addTraceList call, even a call
        // with an empty list.
        if (endTime <= 0)
            return false;
        if (!hasTraceData)
            return false;

        return true;
    }

    public List<HashMap<String,Object>> getTraceList(){
        return traceList;
    }

    public HashMap<String, Object> toTraceMap()
    {
        HashMap<String, Object> traceMap = new HashMap<>();
        traceMap.put(TraceKeys.startTimeKey, startTime);
        traceMap.put(TraceKeys.bizIdKey, bizId);
        traceMap.put(TraceKeys.subBizIdKey, subBizId);
        traceMap.put(TraceKeys.bizTypeKey, bizType);
        traceMap.put(TraceKeys.errNoKey, bizErrNo);
        traceMap.put(TraceKeys.errMsgKey, errMsg);
        traceMap.put(TraceKeys.totalTimeKey, totalTime);

        // The newest entry's keys are copied over the model fields, so an entry using a TraceKeys
        // name overrides that field. The entry must hold a Long under biz_parse_tm, or the cast
        // throws; that value is repeated under parseTimeKey.
        if(getTraceList().size() > 0){
            HashMap<String, Object> childtrace = getTraceList().get(getTraceList().size() - 1);
            traceMap.putAll(childtrace);
            long pt = (Long) childtrace.get("biz_parse_tm");
            traceMap.put(TraceKeys.parseTimeKey, pt);
        }

        return traceMap;
    }

    public void setBizErrNo(long bizErrNo)
    {
        this.bizErrNo = bizErrNo;
    }

    public void setErrMsg(String errMsg)
    {
        this.errMsg = errMsg;
    }

    public void setBizId(String bizId)
    {
        this.bizId = bizId;
    }

    public void setTotalTime(long totalTime)
    {
        this.totalTime = totalTime;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
        // For example, start 1000 and end 1450 give a totalTime of 450; an end at or before the
        // start leaves totalTime as it was.
        long cost = endTime -startTime;
        if(cost > 0){
            setTotalTime(cost);
        }

    }

    public void addTraceList(List<HashMap<String, Object>> traceData)
    {
        // The flag is set before adding, so isComplete depends on this call having happened, not
        // on the list size.
        hasTraceData = true;
        traceList.addAll(traceData);
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public void setSubBizId(String subBizId)
    {
        this.subBizId = subBizId;
    }

    @Override
    public String toString()
    {
        return "BizTraceModel{" +
                "bizId=" + bizId +
                ", subBizId=" + subBizId +
                ", bizErrNo=" + bizErrNo +
                ", errMsg=" + errMsg +
                ", totalTime=" + totalTime +
                '}';
    }
}
