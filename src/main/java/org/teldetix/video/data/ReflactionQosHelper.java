/*
 * Records timings for requests on the on-demand detail page, keyed by request kind (TASK) and
 * stage (TASK_TYPE). onTaskStart stores a start timestamp under a packed int index. onTaskEnd
 * turns that timestamp into an elapsed time and stores it, with a status, in a per-task map of
 * TaskInfo. Ending the UI_DRAW stage triggers deliverStatistics, which reads back that task's
 * network, parse and draw durations. One shared instance holds both maps until release clears
 * them.
 */
package org.teldetix.video.data;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 点播详情页，请求统计
 *
 */
@Deprecated
public class ReflactionQosHelper {
    public enum TASK {
        //未知的请求
        UNKNOWN,
        //一次请求全部剧集数据，第1部分
        REFLACTION_ALL_REQ1,
        //一次请求全部剧集数据，第2部分
        REFLACTION_ALL_REQ2,
        //一次请求全部剧集数据，第3部分
        REFLACTION_ALL_REQ3,
        //一次请求部分剧集数据
        REFLACTION_PART_REQ,
        //请求完整剧集
        REFLACTION_FULL_EPISODE,
        //请求feed的初始化数据
        FEED_INIT
    }

    public enum TASK_TYPE {
        //网络请求
        TASK_TYPE_NET_REQUEST,
        //数据解析
        TASK_TYPE_DATA_PARSE,
        //界面刷新,
        TASK_TYPE_UI_DRAW
    }

    /**
     * Result of one stage: the milliseconds elapsed since the matching onTaskStart, plus the
     * status string passed to onTaskEnd.
     */
    private class TaskInfo {
        public long time;
        public String statu;
    }

    private static ReflactionQosHelper mInstance;
    private final Map<TASK, Map<TASK_TYPE, TaskInfo>> mTaskMap = new HashMap<>();
    /**
     * Start timestamps keyed by getIndex(task, type); a later onTaskStart for the same pair
     * overwrites the earlier one.
     */
    private final Map<Integer, Long> mTaskTime = new HashMap<>();

    private ReflactionQosHelper() {
    }

    public static synchronized ReflactionQosHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ReflactionQosHelper();
        }
        return mInstance;
    }

    /**
     * Returns "" for UNKNOWN and FEED_INIT, which makes deliverStatistics return before it reads
     * any timings.
     */
    private String getStatisticsT(TASK task) {
        switch (task) {
            case REFLACTION_ALL_REQ1:
            case REFLACTION_ALL_REQ2:
            case REFLACTION_ALL_REQ3:
            case REFLACTION_PART_REQ:
            case REFLACTION_FULL_EPISODE: {
                return "4";
            }
        }
        return "";
    }

    /**
     * Each reflaction task gets its own code; UNKNOWN and FEED_INIT get "", as in getStatisticsT.
     */
    private String getStatisticsST(TASK task) {
        switch (task) {
            case REFLACTION_PART_REQ: {
                return "12";
            }

            case REFLACTION_ALL_REQ2: {
                return "11";
            }
            case REFLACTION_ALL_REQ1: {
                return "13";
            }

            case REFLACTION_ALL_REQ3: {
                return "14";
            }
            case REFLACTION_FULL_EPISODE: {
                return "15";
            }
        }
        return "";
    }

    /**
     * 根据部分序号返回对应的全部剧集请求任务
     */
    public TASK getAllRequestTaskByPart(int part) {
        // A part outside 1 to 3, including 0 and negatives, yields UNKNOWN.
        switch (part) {
            case 1: {
                return TASK.REFLACTION_ALL_REQ1;
            }
            case 2: {
                return TASK.REFLACTION_ALL_REQ2;
            }
            case 3: {
                return TASK.REFLACTION_ALL_REQ3;
            }
        }
        return TASK.UNKNOWN;
    }

    public void onTaskEnd(TASK task, TASK_TYPE type, String statu) {
        try {
            int index = getIndex(task, type);
            long startTime = 0;
            // A meaningful elapsed time needs onTaskStart for the same task and type first;
            // without it, startTime stays 0.
            Long time = mTaskTime.get(index);
            if (time != null) {
                startTime = time;
            }
            long currentTime = System.currentTimeMillis() - startTime;
            Map<TASK_TYPE, TaskInfo> map = mTaskMap.get(task);
            if (map == null) {
                map = new HashMap<>();
                mTaskMap.put(task, map);
            }
            // A new TaskInfo replaces any earlier result for the same stage, so only the latest
            // end for each task and type is kept.
            TaskInfo result = new TaskInfo();
            result.time = currentTime;
            result.statu = statu;
            map.put(type, result);
            // Only the UI_DRAW stage triggers delivery, so the network and parse stages must end
            // before it to be included.
            if (type == TASK_TYPE.TASK_TYPE_UI_DRAW) {
                //这里进行统计？
                deliverStatistics(task);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onTaskStart(TASK task, TASK_TYPE type) {
        try {
            int index = getIndex(task, type);
            long currentTime = System.currentTimeMillis();
            mTaskTime.put(index, currentTime);
        } catch (Exception ex) {
        }
    }

    public void release() {
        mTaskMap.clear();
        mTaskTime.clear();
    }

    private int getIndex(TASK task, TASK_TYPE type) {
        // Puts the task ordinal above five low bits that hold the stage ordinal. For example,
        // REFLACTION_PART_REQ (4) with TASK_TYPE_DATA_PARSE (1) gives 4 << 5 | 1 = 129. Stage
        // ordinals 0 to 2 fit in those bits, so no two pairs collide.
        return (task.ordinal() << 5 | type.ordinal());
    }

    private void deliverStatistics(TASK task) {
        String t = getStatisticsT(task);
        String st = getStatisticsST(task);
        if (StringUtils.isEmpty(t) || StringUtils.isEmpty(st)) {
            return;
        }
        // A stage missing from the task's map leaves its duration at 0.
        Map<TASK_TYPE, TaskInfo> map = mTaskMap.get(task);
        if (map != null) {
            TaskInfo info = map.get(TASK_TYPE.TASK_TYPE_NET_REQUEST);
            long net = 0;
            long parse = 0;
            long ui = 0;
            if (info != null) {
                net = info.time;
            }
            info = map.get(TASK_TYPE.TASK_TYPE_DATA_PARSE);
            if (info != null) {
                parse = info.time;
            }
            info = map.get(TASK_TYPE.TASK_TYPE_UI_DRAW);
            if (info != null) {
                ui = info.time;
            }
        }
    }
}
