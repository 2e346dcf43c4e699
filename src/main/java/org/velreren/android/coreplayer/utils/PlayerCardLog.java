/*
 * Records nanosecond timestamps for each stage of loading a player card (the part 1 and part 2
 * requests, their parsing and their view building) in one shared instance, then turns them into
 * durations and reports them. Callers mark a stage by passing PART1 or PART2 to a Start or End
 * method, and each private setter keeps only the first value written since the last reset. reset()
 * zeroes the marks and arms reporting. logTime() computes and logs the durations and, only while
 * armed, uploads them with the video and network parameters from collectionPingback. clear()
 * disarms reporting again.
 */
package org.velreren.android.coreplayer.utils;

import android.net.Uri;
import android.os.Build;

import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.HashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;

public class PlayerCardLog {
    private static final String TAG = "PlayerCardLog";
    /**
     * Divides nanosecond differences into milliseconds with integer division, so 2,500,000 ns /
     * TOMILL gives 2.
     */
    private static final int TOMILL = 1000000;
    private String network;
    /**
     * cid, fromtype and subfromtype use -1 to mean unset, and their setters fill them only while
     * they are negative; aid and network use null or empty for the same purpose.
     */
    private int cid = -1;
    private String aid;
    private int fromtype = -1;

    /**
     * Baseline for the total, fast-total and start-to-request durations; it is set only through
     * setOnCreate, which has no first-write guard.
     */
    private long mOnCreate; // player UI render time
    private long mPart1RequestStart; // part1 request start time
    private long mPart1RequestEnd; // part1 request end time
    private long mPart2RequestStart; // part 2 request start
    private long mPart2RequestEnd; // part 2 request end
    private long mParsePart1Start; // part1 parse start time
    private long mParsePart1End; // part1 parse end time
    private long mParsePart2Start; // part2 parse start time
    private long mParsePart2End; // part2 parse end time
    private long mBuildPart1Start; // part1 view build start
    private long mBuildPart1End; // part1 view build complete time
    private long mBuildPart2Start; // part2 view build start time
    private long mBuildPart2End; // part2 view build complete time
    /**
     * Set from setBuildEnd for whichever part finishes building first, so it marks the first
     * visible content rather than a particular part.
     */
    private long mFirstBuildEnd; // complete the first package build time

    private long mTotalTime; //playercard overall time
    private long mTotalFastTime; //playercard time before the first build is finished
    private long mOncreateTIme; // time from create to the part1 request
    private long mPart1RequestTime; // part1 request time consuming
    private long mPart2RequestTime; // part2 request time consuming
    private long mParsePart1Time; // part1 data parsing time consuming
    private long mParsePart2Time; // part2 data parsing time consuming
    private long mBuildPart1Time; // part1 view build time consuming
    private long mBuildPart2Time; // part2 view build time consuming

    // PlayerCardLoading view time point
    private static final int PART1 = 0x0001;
    /**
     * PART1 and PART2 are the only state values the switch methods act on; any other value records
     * nothing, except in setBuildEnd.
     */
    private static final int PART2 = 0x0002;
    /**
     * Created eagerly and shared by every caller, so a new load must call reset() before marking
     * stages or the first-write guards keep the previous load's values.
     */
    private static final PlayerCardLog instance = new PlayerCardLog();

    /**
     * Gates sendPingback; it is false at construction, so nothing is uploaded until reset() has
     * run, and clear() turns it off again.
     */
    private boolean isInit = false;
    private int subfromtype = -1;

    private PlayerCardLog() {
    }

    public static PlayerCardLog getInstance() {
        return instance;
    }

    /*
     * Request sent
     */
    public void setRequestStart(int state) {
        // getInstance() returns this same object, because instance is the only PlayerCardLog ever
        // constructed.
        switch (state) {
            case PART1:
                getInstance().setPart1RequestStart(System.nanoTime());
                break;
            case PART2:
                getInstance().setPart2RequestStart(System.nanoTime());
                break;
            default:
                break;
        }
    }

    /*
     * Callback of data returned from the network, only the first return counts
     */
    public void setRequestEnd(int state) {
        // The guard in each end setter ignores later calls once a value is stored, so only the
        // first network callback is kept.
        switch (state) {
            case PART1:
                setPart1RequestEnd(System.nanoTime());
                break;
            case PART2:
                setPart2RequestEnd(System.nanoTime());
                break;
            default:
                break;
        }
    }

    /*
     * Data Analysis Start
     */
    public void setParseStart(int state) {
        switch (state) {
            case PART1:
                setParsePart1Start(System.nanoTime());
                break;
            case PART2:
                setParsePart2Start(System.nanoTime());
                break;
            default:
                break;
        }
    }

    /*
     * Data Analysis End
     */
    public void setParseEnd(int state) {
        switch (state) {
            case PART1:
                setParsePart1End(System.nanoTime());
                break;
            case PART2:
                setParsePart2End(System.nanoTime());
                break;
            default:
                break;
        }
    }

    /*
     * timing of view build start
     */
    public void setBuildStart(int state) {
        switch (state) {
            case PART1:
                setBuildPart1Start(System.nanoTime());
                break;
            case PART2:
                setBuildPart2Start(System.nanoTime());
                break;
            default:
                break;
        }
    }

    /*
     * timing of view construction is complete
     */
    public void setBuildEnd(int state) {
        // One timestamp is read and shared, so the first build end exactly equals that part's end.
        // setFirstBuildEnd runs even for an unknown state value and keeps only its first call.
        long time = System.nanoTime();
        setFirstBuildEnd(time); // used to calculate the time of the first build
        switch (state) {
            case PART1:
                setBuildPart1End(time);
                break;
            case PART2:
                setBuildPart2End(time);
                break;
            default:
                break;
        }
    }

    /**
     * Collects the pingback parameters of the played video
     */
    public void collectionPingback(String aid, int cid, PlayerStatistics s) {
        // Each setter keeps its first stored value, so calling this again before reset() does not
        // replace the ids. The network type is looked up asynchronously and may still be null when
        // a report is sent.
        setAid(aid);
        setCid(cid);
        setNetwork();
        // When the statistics object is null, fromtype and subfromtype stay at -1.
        if (s != null) {
            setFromtype(s.getFromType());
            setSubfromtype(s.getFromSubType());
        }
    }

    /**
     * Only stops the next upload; the recorded marks remain until reset().
     */
    public void clear() {
        this.isInit = false;
    }

    public void logTime() {
        // calculate the time consuming
        long endTime = Math.max(mBuildPart2End, mBuildPart1End);
        DebugLog.log(TAG, " mBuildPart2End = ", mBuildPart2End, "  mBuildPart1End = ", mBuildPart1End,
                "  mOnCreate = ", mOnCreate, "   endTime = ", endTime);
        // total time consuming of playercard
        mTotalTime = endTime - mOnCreate;
        DebugLog.log(TAG, " player card time consuming total = ", mTotalTime / TOMILL, "ms");
        //time spent before finishing building the first package
        mTotalFastTime = mFirstBuildEnd - mOnCreate;
        DebugLog.log(TAG, " player card time consuming fast total = ", mTotalFastTime / TOMILL, "ms");
        // time consuming before request
        mOncreateTIme = mPart1RequestStart - mOnCreate;
        DebugLog.log(TAG, "from onClick to send request = ", mOncreateTIme / TOMILL, "ms");
        // The first request takes time
        mPart1RequestTime = mPart1RequestEnd - mPart1RequestStart;
        DebugLog.log(TAG, "part1 time consuming = ", mPart1RequestTime / TOMILL, "ms");
        // 2 requests made time consuming
        mPart2RequestTime = mPart2RequestEnd - mPart2RequestStart;
        DebugLog.log(TAG, "part2 time consuming = ", mPart2RequestTime / TOMILL, "ms");
        // data analysis time 
        mParsePart1Time = mParsePart1End - mParsePart1Start;
        DebugLog.log(TAG, "part1 data parse = ", mParsePart1Time / TOMILL, "ms");
        mParsePart2Time = mParsePart2End - mParsePart2Start;
        DebugLog.log(TAG, "part2 data parse = ", mParsePart2Time / TOMILL, "ms");
        // time-consuming view construction
        mBuildPart1Time = mBuildPart1End - mBuildPart1Start;
        DebugLog.log(TAG, "part1 build = ", mBuildPart1Time / TOMILL, "ms");
        mBuildPart2Time = mBuildPart2End - mBuildPart2Start;
        DebugLog.log(TAG, "part2 build = ", mBuildPart2Time / TOMILL, "ms");
        // Does nothing unless reset() has armed reporting since the last clear().
        sendPingback();
    }

    private void sendPingback() {
        if (!isInit)
            return;

        // durations are sent in milliseconds, non-positive values as 0
        HashMap<String, String> map = new HashMap<>();
        // logger is the same object as this, so the logger fields and the bare fields below read
        // the same state.
        PlayerCardLog logger = PlayerCardLog.getInstance();

        // Non-positive durations, such as those from stages that never happened, are sent as 0.
        // For example, 1,234,567,890 ns becomes 1234, and -3,000,000 becomes 0.
        map.put("part_tot", StringUtils.toStr(logger.mTotalTime > 0 ? logger.mTotalTime / TOMILL : 0, ""));
        map.put("part_first_end", StringUtils.toStr(logger.mTotalFastTime > 0 ? logger.mTotalFastTime / TOMILL : 0, ""));
        map.put("start_to_req", StringUtils.toStr(logger.mOncreateTIme > 0 ? logger.mOncreateTIme / TOMILL : 0, ""));

        map.put("part1_req", StringUtils.toStr(logger.mPart1RequestTime > 0 ? logger.mPart1RequestTime / TOMILL : 0, ""));
        map.put("part2_req", StringUtils.toStr(logger.mPart2RequestTime > 0 ? logger.mPart2RequestTime / TOMILL : 0, ""));

        map.put("part1_parse", StringUtils.toStr(logger.mParsePart1Time > 0 ? logger.mParsePart1Time / TOMILL : 0, ""));
        map.put("part2_parse", StringUtils.toStr(logger.mParsePart2Time > 0 ? logger.mParsePart2Time / TOMILL : 0, ""));

        map.put("part1_build", StringUtils.toStr(logger.mBuildPart1Time > 0 ? logger.mBuildPart1Time / TOMILL : 0, ""));
        map.put("part2_build", StringUtils.toStr(logger.mBuildPart2Time > 0 ? logger.mBuildPart2Time / TOMILL : 0, ""));

        // Ids never supplied are still -1 here.
        map.put("c1", StringUtils.toStr(cid, "-1"));
        map.put("s1", StringUtils.toStr(fromtype, "-1"));
        map.put("s2", StringUtils.toStr(subfromtype, "-1"));
        // aid and network stay null if collectionPingback was not called or the background network
        // lookup has not finished yet.
        map.put("aid", logger.aid);
        map.put("net_work", logger.network);
        // Logged before os and ua_model are added, so those two keys do not appear in this debug
        // line.
        DebugLog.log(TAG, "upload:", map.toString());

        String os = DeviceUtil.getOSVersionInfo();
        if (!StringUtils.isEmpty(os)) {
            map.put("os", os);
        }
        // Uri.encode percent-escapes the model name, so a space becomes %20.
        map.put("ua_model", Uri.encode(Build.MODEL));

        PlayerDeliverPingback.deliverPingbackToLoading(map);
    }

    /**
     * Unlike the stage setters, this overwrites any earlier value.
     */
    public void setOnCreate(long time) {
        this.mOnCreate = time;
    }

    private void setPart1RequestStart(long requestTime) {
        // A positive value means the mark is already recorded, so later calls return early until
        // reset() writes 0. Every stage setter below, and setFirstBuildEnd, follows the same
        // pattern.
        if (this.mPart1RequestStart > 0) {
            return;
        }
        this.mPart1RequestStart = requestTime;
    }

    private void setPart1RequestEnd(long requestTime) {
        if (this.mPart1RequestEnd > 0) {
            return;
        }
        this.mPart1RequestEnd = requestTime;
    }

    private void setPart2RequestStart(long requestTime) {
        if (this.mPart2RequestStart > 0) {
            return;
        }
        this.mPart2RequestStart = requestTime;
    }

    private void setPart2RequestEnd(long requestTime) {
        if (this.mPart2RequestEnd > 0) {
            return;
        }
        this.mPart2RequestEnd = requestTime;
    }

    private void setCid(int cid) {
        // A negative argument leaves cid unset, so a later call can still fill it; once cid is
        // non-negative it is kept.
        if (this.cid < 0) {
            this.cid = cid;
        }
    }

    private void setAid(String aid) {
        // aid is replaced only while it is null or empty; once set, it is kept until reset().
        if (StringUtils.isEmpty(this.aid)) {
            this.aid = aid;
        }
    }

    private void setFromtype(int fromtype) {
        if (this.fromtype < 0) {
            this.fromtype = fromtype;
        }
    }

    private void setSubfromtype(int subType) {
        if (this.subfromtype < 0) {
            this.subfromtype = subType;
        }
    }

    private void setParsePart1Start(long time) {
        if (this.mParsePart1Start > 0) {
            return;
        }
        this.mParsePart1Start = time;
    }

    private void setParsePart1End(long time) {
        if (this.mParsePart1End > 0) {
            return;
        }
        this.mParsePart1End = time;
    }

    /**
     * Public, unlike the part 1 setters, so callers can pass their own timestamp directly; the
     * same first-write guard still applies.
     */
    public void setParsePart2Start(long time) {
        if (this.mParsePart2Start > 0) {
            return;
        }
        this.mParsePart2Start = time;
    }

    public void setParsePart2End(long time) {
        if (this.mParsePart2End > 0) {
            return;
        }
        this.mParsePart2End = time;
    }

    private void setBuildPart1Start(long time) {
        if (this.mBuildPart1Start > 0) {
            return;
        }
        this.mBuildPart1Start = time;
    }

    private void setBuildPart1End(long time) {
        if (this.mBuildPart1End > 0) {
            return;
        }
        this.mBuildPart1End = time;
    }

    private void setBuildPart2Start(long time) {
        if (this.mBuildPart2Start > 0) {
            return;
        }
        this.mBuildPart2Start = time;
    }

    private void setBuildPart2End(long time) {
        if (this.mBuildPart2End > 0) {
            return;
        }
        this.mBuildPart2End = time;
    }

    /**
     * network type (WiFi,3G ,4G)
     */
    private void setNetwork() {
        // Schedules a lookup only while no network type is stored. The runnable writes the field
        // later through JobManagerUtils, so the field can still be empty right after this returns.
        if (StringUtils.isEmpty(network)) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    PlayerCardLog.this.network = NetWorkTypeUtils.getNetWorkType(QyContext.sAppContext);
                }
            }, TAG);
        }
    }

    private void setFirstBuildEnd(long mFirstBuildEnd) {
        if (this.mFirstBuildEnd > 0) {
            return;
        }
        this.mFirstBuildEnd = mFirstBuildEnd;
    }

    /**
     * Must be called at the start of each load. Zeroing every mark and resetting the ids to unset
     * lets the first-write guards accept new values, and setting isInit arms the next logTime
     * upload. The derived durations are not cleared because logTime recomputes them.
     */
    public void reset() {
        this.mOnCreate = 0;
        this.mPart1RequestStart = 0;
        this.mPart1RequestEnd = 0;
        this.mPart2RequestStart = 0;
        this.mPart2RequestEnd = 0;

        this.mParsePart1Start = 0;
        this.mParsePart1End = 0;
        this.mParsePart2Start = 0;
        this.mParsePart2End = 0;

        this.mBuildPart1Start = 0;
        this.mBuildPart1End = 0;
        this.mBuildPart2Start = 0;
        this.mBuildPart2End = 0;
        this.network = null;
        this.cid = -1;
        this.aid = null;
        this.fromtype = -1;
        this.subfromtype = -1;
        this.mFirstBuildEnd = 0;

        this.isInit = true;
    }
}
