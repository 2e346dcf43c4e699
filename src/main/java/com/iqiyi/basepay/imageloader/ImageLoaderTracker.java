/*
 * Counts image load tasks by their isFresco flag, times the Fresco ones, and reports an average
 * time through ImageLoader's switch callback. onAddTask stores a start time per task id, and
 * onTaskComplete removes it and adds the elapsed milliseconds to a running total.
 * saveAverageStatistic divides that total by the Fresco task count. Only access to the start-time
 * map is synchronized, on the map itself.
 */
package com.iqiyi.basepay.imageloader;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ImageLoaderTracker {
    public final static String KEY_FOR_AVERAGE = "KEY_FOR_AVERAGE";

    public final static int LOADED_BY_FRESCO_UNKNOWN = 0;
    public final static int LOADED_BY_FRESCO_MEMORY = 1;
    public final static int LOADED_BY_FRESCO_DISK = 2;
    public final static int LOADED_BY_FRESCO_NET = 3;

    /**
     * Load-source codes 0 to 7, used for the loadType argument and turned into names by
     * getFromStr.
     */
    public final static int LOADED_BY_QIYI_RETURN = 4;
    public final static int LOADED_BY_QIYI_MEMORY = 5;
    public final static int LOADED_BY_QIYI_DISK = 6;
    public final static int LOADED_BY_QIYI_NET = 7;


    private int mFrescoCount;
    private int mQiyiCount;
    private long mTotalTakes;
    private boolean hasPosted;

    // task start times, keeps at most 100 entries
    private Map<String, Long> record;

    {
        // Keeps insertion order and drops the earliest entry once a put brings the size to 101. A
        // task that has not completed after 100 newer adds loses its start time and is never
        // timed.
        record = new LinkedHashMap<String, Long>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
                return size() > 100;
            }
        };
    }

    /**
     * Returns the constant's name, or null for any value outside 0 to 7.
     */
    private String getFromStr(int where) {
        String o = null;
        switch (where) {
            case LOADED_BY_FRESCO_UNKNOWN:
                o= "LOADED_BY_FRESCO_UNKNOWN";
                break;
            case LOADED_BY_FRESCO_MEMORY:
                o= "LOADED_BY_FRESCO_MEMORY";
                break;
            case LOADED_BY_FRESCO_DISK:
                o= "LOADED_BY_FRESCO_DISK";
                break;
            case LOADED_BY_FRESCO_NET:
                o= "LOADED_BY_FRESCO_NET";
                break;
            case LOADED_BY_QIYI_RETURN:
                o= "LOADED_BY_QIYI_RETURN";
                break;
            case LOADED_BY_QIYI_MEMORY:
                o= "LOADED_BY_QIYI_MEMORY";
                break;
            case LOADED_BY_QIYI_DISK:
                o= "LOADED_BY_QIYI_DISK";
                break;
            case LOADED_BY_QIYI_NET:
                o= "LOADED_BY_QIYI_NET";
                break;
        }
        return o;
    }

    public void onAddTask(String id, boolean isFresco) {
        synchronized (record) {
            // A repeated id keeps its first start time, but the counters below still increase.
            if (!record.containsKey(id)) {
                record.put(id, System.currentTimeMillis());
            }
        }
        if (isFresco) {
            mFrescoCount++;
        } else {
            mQiyiCount++;
        }
        // hasPosted is set only when a callback exists, so the first add after the callback is
        // registered triggers sendStatistic.
        if (!hasPosted) {
            if (ImageLoader.getIGetFrescoSwitch() != null) {
                ImageLoader.getIGetFrescoSwitch().sendStatistic();
                hasPosted = true;
            }
        }
    }

    public void onTaskComplete(String id, boolean isFresco, int loadType) {
        Long startTime;
        synchronized (record) {
            startTime = record.get(id);
            if (startTime != null) {
                // Removing the entry means a second completion for the same id finds no start time
                // and adds nothing.
                record.remove(id);
            }
        }
        // Non-Fresco tasks, and ids never added or already evicted, do not change the total.
        if (isFresco && startTime != null) {
            long time = System.currentTimeMillis() - startTime;
            updateTotalTakes(time);
        }
    }

    private void updateTotalTakes(long takes) {
        // The sum is taken only while it fits in a long. For example, with the total at
        // Long.MAX_VALUE-5, a sample of 10 ms is dropped.
        if (Long.MAX_VALUE - mTotalTakes > takes) {
            mTotalTakes += takes;
        }
    }

    public void saveAverageStatistic() {
        if (ImageLoader.getIGetFrescoSwitch() != null &&  mTotalTakes > 0) {
            // The divisor counts every added Fresco task, finished or not. For example, 3000 ms
            // over a count of 4 reports 750, and an average of 10000 or more is not reported.
            int totalCount = mFrescoCount;
            if (totalCount > 0) {
                long average = mTotalTakes / totalCount;
                // skip averages of 10000ms or more
                if (average < 10000) {
                    ImageLoader.getIGetFrescoSwitch().updateStatistic(average);
                }
            }
        }
    }

}
