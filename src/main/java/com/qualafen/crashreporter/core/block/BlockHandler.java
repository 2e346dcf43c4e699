/*
 * Central handler for main-thread block (jank) reports and frame statistics. BlockLoopMonitor
 * feeds it block and per-message loop events, and AppSessionMonitor feeds it foreground and
 * background transitions. A block event is filtered for implausible timings, counted while frame
 * counting is on, and combined with the latest stack sample from BlockSampler into a gzipped
 * report. Counters run only between foreground and background; on background they are saved to a
 * file as "block,total,average", and on a new-session foreground they (or, if empty, the saved
 * file) are posted and then cleared. Network posts happen only on Wi-Fi or Ethernet, and init()
 * must run first to set the context, params, threshold and sampler.
 */
package com.qualafen.crashreporter.core.block;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qualafen.crashreporter.CrashReporter;
import com.qualafen.crashreporter.bean.BlockStatistics;
import com.qualafen.crashreporter.bean.FrozenFrameStatistics;
import com.qualafen.crashreporter.generic.CrashReportParams;
import com.qualafen.crashreporter.utils.CommonUtils;
import com.qualafen.crashreporter.utils.DebugLog;
import com.qualafen.crashreporter.utils.DeliverUtils;
import com.qualafen.crashreporter.utils.FileUtils;
import com.qualafen.crashreporter.utils.JobManager;
import com.qualafen.crashreporter.utils.NetworkUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type BlockHandler.
 */
public class BlockHandler implements BlockLoopMonitor.BlockListener, IAppSessionListener {
    private static final String TAG = "BlockHandler";
    /**
     * Created on the first getInstance() call; every other class in this package reaches the
     * handler through that call.
     */
    private static BlockHandler sInstance = null;
    private static final String FRAME_COUNT_FILE = "frame_count";

    private Context mContext;
    private String mProcessName;
    private BlockSampler mBlockSampler;
    /**
     * 500 ms until init() replaces it with the configured threshold.
     */
    private long mBlockThresholdMillis = 500;
    private CrashReportParams mParams;

    /**
     * Number of counted block events; paired with mTotalBlockFrame, the sum of their wall-clock
     * costs in ms, to derive the average block cost.
     */
    private volatile long mBlockFrameCount = 0;
    /**
     * Number of looper messages counted while in foreground, incremented by onLoopEvent.
     */
    private volatile long mTotalFrameCount = 0;
    private volatile long mTotalBlockFrame = 0;
    private boolean mIsCountFrame = false;


    private BlockHandler() {

    }

    private void clearFrameCount() {
        mTotalBlockFrame = mTotalFrameCount = mBlockFrameCount = 0;
    }

    private String getFrameCountFile() {

        return CommonUtils.getBlockDirectory(mContext) + File.separator + FRAME_COUNT_FILE;
    }

    public static BlockHandler getInstance() {
        if (null == sInstance) {
            sInstance = new BlockHandler();
        }
        return sInstance;
    }

    /**
     * 耗时不正常
     *
     * @param timeCost
     * @param threadTimeCost
     * @return
     */
    private boolean isDirty(long timeCost, long threadTimeCost) {

        // Rejects timings that look unreliable: less than 10 ms of thread CPU time, or more than
        // 10 s of wall or CPU time. Example: timeCost 800, threadTimeCost 5 is dirty; timeCost
        // 800, threadTimeCost 300 is kept.
        if (threadTimeCost < 10 || timeCost > 10 * 1000 || threadTimeCost > 10 * 1000) {
            return true;
        }
        return false;
    }

    private void postBlockFrameCount() {

        if (mTotalFrameCount > 0) {
            // Average block cost is integer ms per block; max(1, ...) avoids division by zero.
            // Example: 3 blocks totaling 1800 ms gives 600.
            postBlockFrameCount(mBlockFrameCount, mTotalFrameCount, mTotalBlockFrame / Math.max(1, mBlockFrameCount));
        } else {
            // 从文件中恢复上次统计结果
            postSavedFrameCount();
        }
    }

    private void postBlockFrameCount(final long blockFrameCount, final long totalFrameCount, final long averageBlockFrameCount) {

        // Building the JSON and sending it runs on a JobManager job, not on the caller's thread.
        JobManager.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject log = new JSONObject();

                String crpv = CrashReporter.getInstance().getPatchVersion();
                String crpo = mParams.getCrpo();
                String crplg = mParams.getCrplg();
                String catg = "";

                FrozenFrameStatistics blockState = new FrozenFrameStatistics(crpo, crplg, catg, crpv);
                String pageUrl = DeliverUtils.constructUrl(mContext, blockState);

                DeliverUtils.addMirrorPublicParamsToBody(mContext, log, blockState);

                try {
                    // ffc, tfc and aff carry the block count, total frame count and average block
                    // cost in ms.
                    log.put("ffc", blockFrameCount);
                    log.put("tfc", totalFrameCount);
                    log.put("aff", averageBlockFrameCount);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                postBlockFrameCount(log, pageUrl);
            }
        });
    }

    /**
     * @param log the log
     * @return the boolean
     */
    private boolean postBlockFrameCount(JSONObject log, String pageUrl) {
        // A null context means init() has not run, so nothing is sent.
        if (mContext == null) {
            DebugLog.e(TAG, "BlockHandler not initialized");
            return false;
        }

        // 该接口只在 Wifi 环境触发
        if (!NetworkUtil.isWifiOrEthernetOn(mContext)) {
            DebugLog.log(TAG, "Send BlockFrameCount: not in wifi or ethernet status");
            return false;
        }

        // The result is whatever postWithMirror returns; false is also returned above when not
        // initialized or off Wi-Fi/Ethernet.
        boolean succeed = DeliverUtils.postWithMirror(log, pageUrl);
        return succeed;
    }

    /**
     * Post report.
     *
     * @param log the log
     * @return the boolean
     */
    private boolean postBlockReport(JSONObject log, String pageUrl) {
        Log.i(TAG, "post block report");

        if (mContext == null) {
            DebugLog.e(TAG, "BlockHandler not initialized");
            return false;
        }

        // 该接口只在 Wifi 环境触发
        if (!NetworkUtil.isWifiOrEthernetOn(mContext)) {
            DebugLog.log(TAG, "Send BlockReport: not in wifi or ethernet status");
            return false;
        }

        // Unlike frame counts, block reports are sent with gzip compression rather than the mirror
        // path.
        boolean succeed = DeliverUtils.postWithGzip(log, pageUrl);
        return succeed;
    }

    private void postSavedFrameCount() {
        /* 从文件中取拿到数据 上报 */
        JobManager.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                // Reads the snapshot written by onForegroundToBackground, possibly from an earlier
                // process run.
                String frameCount = FileUtils.readFile(getFrameCountFile(), "utf-8").toString();
                if (!TextUtils.isEmpty(frameCount) && frameCount.contains(",")) {
                    //文件中的数据格式为"blockFrameCount,totalFrameCount,averageBlockFrameCount"
                    String[] frameCountArray = frameCount.split(",");
                    // Content with a comma but fewer than three fields is skipped without posting.
                    if (frameCountArray.length < 3) {
                        return;
                    }
                    // 这里不需要向文件中写数据
                    postBlockFrameCount(Long.parseLong(frameCountArray[0]), Long.parseLong(frameCountArray[1]), Long.parseLong(frameCountArray[2]));
                }
            }
        });

    }

    /**
     * Gets block sampler.
     *
     * @return the block sampler
     */
    BlockSampler getBlockSampler() {
        return mBlockSampler;
    }

    /**
     * Gets sampling interval.
     *
     * @return the sampling interval
     */
    long getSamplingInterval() {
        // Samples at 80% of the block threshold, for example 400 ms for 500 ms, so a stack is
        // captured before a message crosses the threshold; AbstractSampler uses this as the first
        // delay after start().
        return (long) (mBlockThresholdMillis * 0.8f);
    }

    /**
     * Gets block threshold millis.
     *
     * @return the block threshold millis
     */
    long getBlockThresholdMillis() {
        return mBlockThresholdMillis;
    }

    /**
     * Init.
     *
     * @param context     the context
     * @param processName the process name
     */
    public void init(Context context, String processName, CrashReportParams params) {
        mContext = context;
        mProcessName = processName;
        mParams = params;
        // Any nonzero block switch value enables sampling.
        boolean blockEnabled = (params.getBlockSwitch() != 0);
        mBlockThresholdMillis = params.getBlockThresholdMills();
        BlockSamplerStrategy strategy = new BlockSamplerStrategy(blockEnabled, params.getBlockSamplerRate());
        // The sampler always samples the main looper's thread, regardless of which thread calls
        // init().
        mBlockSampler = new BlockSampler(context, processName, Looper.getMainLooper().getThread(), params, strategy);
        // Session tracking needs an Application context; with any other context no session events
        // arrive and frame counting stays off.
        if (mContext instanceof Application) {
            AppSessionMonitor.getInstance().attach((Application) mContext);
            AppSessionMonitor.getInstance().setAppSessionListener(this);
        } else {
            DebugLog.e(TAG, "context is not application");
        }
    }

    @Override
    public void onBackgroundToForeground(Activity activity, Boolean isNewLaunch) {
        // The current counters are passed as arguments before clearFrameCount() runs, so clearing
        // cannot affect what is posted; only when no frames were counted does it fall back to the
        // saved file.
        if (isNewLaunch) {
            postBlockFrameCount();
            clearFrameCount();
        }
        // Counting stays on until the next move to background, for both new and continuing
        // sessions.
        mIsCountFrame = true;
    }

    @Override
    public void onBlockEvent(long realTimeStart, long realTimeEnd, long threadTimeStart, long threadTimeEnd) {

        // Wall-clock cost versus the thread's CPU time for the same message; both come from
        // BlockLoopMonitor.
        long timeCost = realTimeEnd - realTimeStart;
        long threadTimeCost = threadTimeEnd - threadTimeStart;

        DebugLog.w(TAG, "onBlockEvent timeCost = " + timeCost + " threadTimeCost = " + threadTimeCost);

        if (isDirty(timeCost, threadTimeCost)) {
            return;
        }

        // Blocks are always reported below, but they enter the frame statistics only while in
        // foreground.
        if (mIsCountFrame) {
            mBlockFrameCount++;
            mTotalBlockFrame += timeCost;
        }

        // The body is the last JSON built by BlockSampler, or null if no sample has been taken;
        // the fields below are added to that same object.
        JSONObject body = getBlockSampler().getBlockJson();
        if (null != body) {
            String crpv = CrashReporter.getInstance().getPatchVersion();
            String crpo = mParams.getCrpo();
            String crplg = mParams.getCrplg();
            String catg = "";

            BlockStatistics blockState = new BlockStatistics(crpo, crplg, catg, crpv);
            String pageUrl = DeliverUtils.constructUrl(mContext, blockState);

            try {
                body.put("ttcost", threadTimeCost);
                body.put("tcost", timeCost);
                DeliverUtils.addMirrorPublicParamsToBody(mContext, body, blockState);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            boolean postResult = postBlockReport(body, pageUrl);
            DebugLog.d(TAG, "postBlockReport result: " + postResult);
        }
    }

    @Override
    public void onForegroundToBackground(Activity activity) {
        // Counting stops before the snapshot job runs, so later loop events do not change the
        // saved values.
        mIsCountFrame = false;

        JobManager.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                // The snapshot is taken and written on a JobManager job, in the same
                // "block,total,average" order postSavedFrameCount parses.
                long blockFrameCount = mBlockFrameCount;
                long totalFrameCount = mTotalFrameCount;
                long averageBlockFrameCount = mTotalBlockFrame / Math.max(1, mBlockFrameCount);
                FileUtils.writeFile(getFrameCountFile(), blockFrameCount + "," + totalFrameCount + "," + averageBlockFrameCount);
            }
        });
    }

    @Override
    public void onLoopEvent(long realTimeStart, long realTimeEnd) {
        // Every dispatched message counts as one frame while in foreground, whether or not it
        // blocked.
        if (mIsCountFrame) {
            mTotalFrameCount++;
        }
    }
}
