/*
 * Gathers per-job timing records in a process-wide singleton and turns them into debug logs and
 * text files under the app's external files directory. Records enter a shared list through
 * addJobInfo, and every fifth addition runs mergeJobInfoList. That method snapshots the list,
 * writes the overall averages, groups runs by job name and hands both to analysis. analysis then
 * writes four ranked reports: run count per name, wait time, execution time and add time. Every
 * file write goes through the synchronized saveToLocalFile, which picks a file name from a type
 * code and catches and prints any exception.
 */
package org.velreren.basecore.jobquequ.monitor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.FileHelper;
import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.context.QyContext;
import org.velreren.basecore.utils.ExceptionUtils;

public class JobMonitor {

    private static final boolean JOB_MONITOR = false;
    public static final String TAG = "JobMonitor";
    /**
     * 统计次数阈值
     */
    private final static int JOB_STAT_COUNT = 5;
    /**
     * 落盘文件类型
     */
    private final static int TYPE_TASK_AVG = 1;
    /**
     * These type codes each map to one log file name in saveToLocalFile; only the averages report,
     * code 1, is written in append mode.
     */
    private final static int TYPE_TASK_WAIT_TIME = 2;
    private final static int TYPE_TASK_COUNT = 3;
    private final static int TYPE_TASK_EXCUTE_TIME = 4;
    private final static int TYPE_TASK_ADD_TIME = 5;
    /**
     * JOB统计信息单例
     */
    private static volatile JobMonitor instance;
    /**
     * addJobInfo only appends and nothing here clears the list, so each summary covers every
     * record added so far.
     */
    private List<WaitTimeJobStat> jobInfoList = new ArrayList<>();
    // 当前jobinfolist添加条数
    private int jobCount = 0;

    private JobMonitor() {
    }

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that take the unlocked fast path.
     */
    public static JobMonitor getInstance() {
        if (instance == null) {
            synchronized (JobMonitor.class) {
                if (instance == null) {
                    instance = new JobMonitor();
                }
            }
        }
        return instance;
    }

    public synchronized void monitor(WaitTimeJobStat stat) {
    }

    /**
     * A summary runs when jobCount reaches a multiple of JOB_STAT_COUNT, such as the 10th record;
     * since the list is never trimmed, that summary spans all ten records.
     */
    private void addJobInfo(WaitTimeJobStat job) {
        jobInfoList.add(job);
        jobCount++;
        if (jobCount % JobMonitor.JOB_STAT_COUNT == 0) {
            mergeJobInfoList();
        }
    }

    /**
     * The count report reads the grouped map and the other three read the raw snapshot; the
     * execution-time and add-time reports copy into their own lists before sorting.
     */
    private void analysis(List<WaitTimeJobStat> waitTimeJobStats, HashMap<String, List<JobStatBean>> jobSpenTimeMap) {
        jobStatByCount(jobSpenTimeMap);
        jobStatByWaitTime(waitTimeJobStats);
        // 增加按Excute Time排序
        jobStatByExcuteTime(waitTimeJobStats);
        // 增加按Add Time排序
        jobStatByAddTime(waitTimeJobStats);
    }

    /**
     * Copies name and add time into separate AddTimeJobStat objects and sorts them largest add
     * time first, leaving the snapshot as it is; the add-time file is overwritten on each run.
     */
    private void jobStatByAddTime(List<WaitTimeJobStat> jobInfo) {
        if (jobInfo == null || jobInfo.isEmpty()) {
            return;
        }
        /**
         * 创建一个新List，保存jobName,addTime两条信息， 按添加时间排序
         */
        List<AddTimeJobStat> addTimeJobInfos = new ArrayList<>();
        for (WaitTimeJobStat jobStat : jobInfo) {
            AddTimeJobStat stat = new AddTimeJobStat();
            stat.setJobName(jobStat.getJobName());
            stat.setAddTime(jobStat.getAddTime());
            addTimeJobInfos.add(stat);
        }
        Collections.sort(addTimeJobInfos);
        List<AddTimeJobStat> finalAddTimeJobStatList =
                addTimeJobInfos;
        // With ten or more records, subList(0, 9) keeps the first nine sorted entries because its
        // end index is exclusive; with fewer, every entry is written.
        if (jobInfo.size() >= 10) {
            finalAddTimeJobStatList =
                    addTimeJobInfos.subList(0, 9);
        }

        DebugLog.log(TAG, ">>>>>>jobStatByAddTime");
        StringBuilder stringBuilder = new StringBuilder();
        for (AddTimeJobStat stat : finalAddTimeJobStatList) {
            stringBuilder.append(stat.toString());
            stringBuilder.append("\n");
            DebugLog.log(TAG, stat.toString());
        }

        saveToLocalFile(TYPE_TASK_ADD_TIME, stringBuilder.toString(), false);
    }

    /**
     * For each job name with runs, sums wait and execution times as floats and divides by the run
     * count; for example, waits of 10 and 20 give a count of 2 and avgWaitTime 15.0.
     */
    private void jobStatByCount(HashMap<String, List<JobStatBean>> jobSpenTimeMap) {
        if (jobSpenTimeMap == null || jobSpenTimeMap.size() == 0) {
            return;
        }
        List<RunningCountJobStat> jobInfo = new ArrayList<>();
        for (Map.Entry<String, List<JobStatBean>> entry : jobSpenTimeMap.entrySet()) {
            String jobName = entry.getKey();
            List<JobStatBean> times = entry.getValue();
            if (null != times && times.size() > 0) {
                float waitTime = 0;
                float excutionTime = 0;
                for (JobStatBean jobInfoBean : times) {
                    waitTime += jobInfoBean.getWaitTime();
                    excutionTime += jobInfoBean.getExcuteTime();
                }
                int size = times.size();
                jobInfo.add(new RunningCountJobStat(jobName, size, waitTime / size, excutionTime / size));
            }
        }
        DebugLog.log(TAG, ">>>>>>jobStatByCount");
        // Sorted by run count, highest first; every name is written, with no cutoff.
        Collections.sort(jobInfo);
        StringBuilder stringBuilder = new StringBuilder();
        for (RunningCountJobStat jobRunningCountInfo : jobInfo) {
            stringBuilder.append(jobRunningCountInfo.toString());
            stringBuilder.append("\n");
            DebugLog.log(TAG, jobRunningCountInfo.toString());
        }
        saveToLocalFile(TYPE_TASK_COUNT, stringBuilder.toString(), false);

    }

    /**
     * Builds ExcuteTimeJobStat copies so sorting by execution time does not reorder the snapshot
     * the other reports read.
     */
    private void jobStatByExcuteTime(List<WaitTimeJobStat> jobInfo) {
        if (jobInfo == null || jobInfo.isEmpty()) {
            return;
        }
        /**
         * 创建一个新List，保存jobName, excuteTime两条信息， 按执行时间排序
         */
        List<ExcuteTimeJobStat> excuteTimeJobInfos = new ArrayList<>();
        for (WaitTimeJobStat jobStat : jobInfo) {
            ExcuteTimeJobStat stat = new ExcuteTimeJobStat();
            stat.setJobName(jobStat.getJobName());
            stat.setExcutionTime(jobStat.getExcutionTime());
            excuteTimeJobInfos.add(stat);
        }
        Collections.sort(excuteTimeJobInfos);
        List<ExcuteTimeJobStat> finalExcuteTimeJobStatList = excuteTimeJobInfos;
        // Same cutoff as the other ranked reports: ten or more records keep nine entries.
        if (jobInfo.size() >= 10) {
            finalExcuteTimeJobStatList = excuteTimeJobInfos.subList(0, 9);
        }
        DebugLog.log(TAG, ">>>>>>JobStatByExcuteTime");
        StringBuilder stringBuilder = new StringBuilder();
        for (ExcuteTimeJobStat stat : finalExcuteTimeJobStatList) {
            stringBuilder.append(stat.toString());
            stringBuilder.append("\n");
            DebugLog.log(TAG, stat.toString());
        }
        saveToLocalFile(TYPE_TASK_EXCUTE_TIME, stringBuilder.toString(), false);
    }

    /**
     * Unlike the execution-time and add-time reports, this sorts the given snapshot in place,
     * longest wait first; jobInfoList is unaffected because the snapshot is a copy.
     */
    private void jobStatByWaitTime(List<WaitTimeJobStat> jobInfo) {
        if (jobInfo == null || jobInfo.isEmpty()) {
            return;
        }
        Collections.sort(jobInfo);
        List<WaitTimeJobStat> finalJobInfo = jobInfo;
        if (jobInfo.size() >= 10) {
            finalJobInfo = jobInfo.subList(0, 9);
        }

        DebugLog.log(TAG, ">>>>>>jobStatByWaitTime");
        StringBuilder stringBuilder = new StringBuilder();
        for (WaitTimeJobStat stat : finalJobInfo) {
            stringBuilder.append(stat.toString());
            stringBuilder.append("\n");
            DebugLog.log(TAG, stat.toString());
        }
        saveToLocalFile(TYPE_TASK_WAIT_TIME, stringBuilder.toString(), false);
    }

    /**
     * Working on a copy keeps jobInfoList in insertion order even though the snapshot is sorted
     * later.
     */
    private void mergeJobInfoList() {
        /**
         * 复制jobInfoList
         */
        List<WaitTimeJobStat> copiedJobInfo =
                new ArrayList<>(jobInfoList);
        int size = copiedJobInfo.size();
        // An empty list returns before any averages are computed or files written.
        if (size == 0) {
            return;
        }

        long totalWaitTime = -1;
        long totalExcutionTime = -1;
        long totalAddTime = 0;
        // 任务列表
        HashMap<String, List<JobStatBean>> jobSpenTimeMap = new HashMap<>();
        for (WaitTimeJobStat jobInfo : copiedJobInfo) {
            totalWaitTime += jobInfo.getWaitTime();
            totalExcutionTime += jobInfo.getExcutionTime();
            totalAddTime += jobInfo.getAddTime();

            // 更新任务列表
            if (jobSpenTimeMap.containsKey(jobInfo.getJobName())) {
                JobStatBean jobInfoBean = new JobStatBean();
                jobInfoBean.setWaitTime(jobInfo.getWaitTime());
                jobInfoBean.setExcuteTime(jobInfo.getExcutionTime());
                jobSpenTimeMap.get(jobInfo.getJobName()).add(jobInfoBean);
            } else {
                List<JobStatBean> times = new ArrayList<>();
                JobStatBean jobInfoBean = new JobStatBean();
                jobInfoBean.setWaitTime(jobInfo.getWaitTime());
                jobInfoBean.setExcuteTime(jobInfo.getExcutionTime());
                times.add(jobInfoBean);
                jobSpenTimeMap.put(jobInfo.getJobName(), times);
            }
        }
        // The add-time figure is a plain mean; for example, add times 100 and 300 over a size of 2
        // give 200.0.
        float avgTotalAddTime = totalAddTime * 1.0f / size * 1.0f;
        float avgWaitTime = totalWaitTime * 1.0f / size * 1.0f;
        float avgTotalExcutionTime = totalExcutionTime * 1.0f / size * 1.0f;
        StringBuilder result = new StringBuilder();
        DebugLog.log(TAG, result.append("totalTask:").append(size).append(",").
                append("avgAddTime:").append(avgTotalAddTime).append(",").
                append("avgWaitTime:").append(avgWaitTime).append(",").
                append("avgExcuteTime:").append(avgTotalExcutionTime).append("\n").toString());
        // This line is appended to its file so successive summaries build up, while the ranked
        // reports overwrite their files.
        saveToLocalFile(TYPE_TASK_AVG, result.toString(), true);
        analysis(copiedJobInfo, jobSpenTimeMap);
    }

    /**
     * Synchronized on the singleton, so concurrent writes run one at a time; any exception,
     * including one from FileHelper, is caught and printed instead of being thrown.
     */
    private synchronized void saveToLocalFile(int type, String content, boolean isAppend) {
        try {
            String processName =
                    QyContext.getCurrentProcessName(ApplicationContext.app);
            // getExternalFilesDir returns null when shared storage is unavailable, and in that
            // case nothing is written.
            if (ApplicationContext.app.getExternalFilesDir(null) == null) {
                return;
            }
            String externalPath =
                    ApplicationContext.app.getExternalFilesDir(null).getAbsolutePath();

            String path = "";
            switch (type) {
                case TYPE_TASK_AVG:
                    path = externalPath + File.separator + processName + "/task_avg_info.log";
                    break;
                case TYPE_TASK_WAIT_TIME:
                    path = externalPath + processName + "/task_wait_time.log";
                    break;
                case TYPE_TASK_COUNT:
                    path = externalPath + processName + "/task_count.log";
                    break;
                case TYPE_TASK_EXCUTE_TIME:
                    path = externalPath + processName + "/task_excute_time.log";
                    break;
                case TYPE_TASK_ADD_TIME:
                    path = externalPath + processName + "/task_add_time.log";
                    break;
                default:
                    break;
            }

            path = externalPath + File.separator + processName + File.separator + path;
            FileHelper.string2File(content, path, isAppend);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
}
