/*
 * Sends network and business-trace monitoring data to three background executors. Whether anything
 * is submitted depends on QyApm switches and, for the URL-plus-summary paths, a
 * NetworkCommonFilter. The constructor creates the three static executors, which every instance
 * shares, so at least one instance must be constructed before any collect call. Business-trace
 * records go to the biztrace executor and then through sumBizTrace to the summary executor, and
 * each of those two steps has its own switch.
 */
package com.velreren.qyapm.agent.android.okhttp.impl;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.filter.NetworkCommonFilter;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.okhttp.api.CollectNetworkJobs;
import com.velreren.qyapm.agent.android.okhttp.executor.BizTraceJob;
import com.velreren.qyapm.agent.android.okhttp.executor.BizTraceSummaryJob;
import com.velreren.qyapm.agent.android.okhttp.executor.NetworkAdapterJob;
import com.velreren.qyapm.agent.android.okhttp.executor.NetworkExtraDataJob;
import com.velreren.qyapm.agent.android.okhttp.executor.NetworkJob;
import com.velreren.qyapm.agent.android.okhttp.executor.NetworkJobExecutor;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CollectNetworkJobsImpl implements CollectNetworkJobs {

    private static final String TAG = "CollectNetworkJobsImpl";

    /**
     * Static and shared by all instances; stays null until the first constructor call.
     */
    private static NetworkJobExecutor networkJobExecutor;       // 执行通用总量和子量的线程池
    private static NetworkJobExecutor bizTraceExecutor;         // 执行biz trace及各子项的线程池
    private static NetworkJobExecutor  summaryJobExecutor;      // 执行汇总项目的线程池

    public CollectNetworkJobsImpl(){
        // Only this field is checked, but all three executors are created together here, so one
        // check covers all three.
        if(networkJobExecutor == null){
            networkJobExecutor = NetworkJobExecutor.newJobExecutor("common");
            bizTraceExecutor = NetworkJobExecutor.newJobExecutor("biztrace");
            summaryJobExecutor = NetworkJobExecutor.newJobExecutor("summary");
        }
    }

    @Override
    public void collect(String requestId, HttpModel model) {
        // This overload checks no switch or filter and always submits a NetworkJob.
        networkJobExecutor.execute(new NetworkJob(requestId, model));
    }

    @Override
    /*
     * @Description: 将bizTrace交给对应的线程池进行处理
     */
    public void collectBizTrace(HashMap<String, Object> model) {
        // Both the monitor job and the summary depend on APM being started and the main switch
        // being on.
        if(QyApm.isStarted() && QyApm.isQyapmSwitch()){
            if(QyApm.isBizTraceMonitorSwitch()){
                bizTraceExecutor.execute(new BizTraceJob(model));
            }else {
                Logger.d(TAG, "apm biz trace monitor switch : " + QyApm.isBizTraceMonitorSwitch());
            }
            // The summary step runs even when the monitor switch is off. For example, with APM
            // started, the main switch on, monitor off and summary on, only a BizTraceSummaryJob
            // is submitted.
            sumBizTrace(model);
        }else{
            Logger.d(TAG, "apm switch not open");
        }
    }

    @Override
    public boolean getRateSwitch(){
        NetworkCommonFilter commonFilter = new NetworkCommonFilter();
        // A true result from filter() suppresses collection, so this gate is checked before either
        // switch.
        if(commonFilter != null && commonFilter.filter()){return false;}

        if(!QyApm.isNetworkAdapterSwitch())                      {return false;}

        // The result is true only when the filter passes and both the adapter switch and the rate
        // switch are on.
        return QyApm.isNetworkMonitorRateSwitch();
    }

    @Override
    public boolean getTCPSwitch(){
        NetworkCommonFilter commonFilter = new NetworkCommonFilter();
        if(commonFilter != null && commonFilter.filter()){return false;}

        if(!QyApm.isNetworkAdapterSwitch())                      {return false;}

        // The gates are the same as in getRateSwitch, except that the TCP switch decides the final
        // value.
        return QyApm.isNetworkTCPSwitch();
    }

    @Override
    public void sumBizTrace(HashMap<String, Object> model) {
        if(QyApm.isBizTraceSummarySwitch()){
            summaryJobExecutor.execute(new BizTraceSummaryJob(model));
        }else {
            Logger.d(TAG, "apm biz trace summary not open");
        }
    }

    @Override
    public void collect(String requestId, String bodyInfo, String url, JSONObject extraInfo) {
        // This extra-data path has no gating, like the HttpModel overload.
        networkJobExecutor.execute(new NetworkExtraDataJob(requestId, bodyInfo, url, extraInfo));
    }

    @Override
    public void collect(String url, JSONObject summary) {
        NetworkCommonFilter commonFilter = new NetworkCommonFilter();
        // The gates match getRateSwitch, so a job is submitted exactly when getRateSwitch would
        // return true.
        if((commonFilter != null && commonFilter.filter())
                || !QyApm.isNetworkAdapterSwitch()
                || !QyApm.isNetworkMonitorRateSwitch())
        {
            return;
        }

        networkJobExecutor.execute(new NetworkAdapterJob(url, summary));
    }

    @Override
    public void sumBizTrace(List<HashMap<String, Object>> models) {
        if(QyApm.isBizTraceSummarySwitch()){
            summaryJobExecutor.execute(new BizTraceSummaryJob(models));
        }else {
            Logger.d(TAG, "apm biz trace summary not open");
        }
    }

    @Override
    public void collectBizTrace(List<HashMap<String, Object>> models) {
        if(QyApm.isStarted() && QyApm.isQyapmSwitch()){
            if(QyApm.isBizTraceMonitorSwitch()){
                bizTraceExecutor.execute(new BizTraceJob(models));
            }else {
                Logger.d(TAG, "apm biz trace monitor switch : " + QyApm.isBizTraceMonitorSwitch());
            }
            // Mirrors the single-map overload: the summary is forwarded regardless of the monitor
            // switch.
            sumBizTrace(models);
        }else{
            Logger.d(TAG, "apm switch not open");
        }
    }

    @Override
    public void collect(String url, JSONObject summary, String encoding) {
        NetworkCommonFilter commonFilter = new NetworkCommonFilter();
        // Same gating as the two-argument overload, with the encoding passed on to the job.
        if((commonFilter != null && commonFilter.filter())
                || !QyApm.isNetworkAdapterSwitch()
                || !QyApm.isNetworkMonitorRateSwitch())
        {
            return;
        }

        networkJobExecutor.execute(new NetworkAdapterJob(url, summary, encoding));
    }

    @Override
    public void collect(String url, JSONObject summary, boolean isAutoReport) {
        NetworkCommonFilter commonFilter = new NetworkCommonFilter();
        if((commonFilter != null && commonFilter.filter())
                || !QyApm.isNetworkAdapterSwitch())
        {
            return;
        }

        // The rate switch applies only to automatic reports. For example, with isAutoReport false
        // and the rate switch off, the job is still submitted.
        if (isAutoReport && !QyApm.isNetworkMonitorRateSwitch())
            return;

        networkJobExecutor.execute(new NetworkAdapterJob(url, summary));
    }
}
