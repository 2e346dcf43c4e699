/*
 * AbstractSampler subclass that, on each tick, formats a given thread's stack trace as text
 * resembling a thread dump and wraps it with SamplerUtils.constructCommonLog into a JSON object
 * tagged btype 1. Each sample replaces the previous one in mBlockJson, and BlockHandler reads that
 * latest object when it reports a block.
 */
package com.qualafen.crashreporter.core.block;

import android.content.Context;

import com.qualafen.crashreporter.generic.CrashReportParams;
import com.qualafen.crashreporter.utils.CommonUtils;
import com.qualafen.crashreporter.utils.SamplerUtils;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主线程 Stack Trace 采样
 */
class BlockSampler extends AbstractSampler {

    private static final String TAG = "BlockSampler";
    private static final int DEFAULT_MAX_ENTRY_COUNT = 100;
    private static final int BLOCK_TYPE_BLOCK = 1;

    private static final LinkedHashMap<Long, String> sStackMap = new LinkedHashMap<>();

    private int mMaxEntryCount = DEFAULT_MAX_ENTRY_COUNT;
    private Context mContext;
    private String mProcessName;
    private Thread mCurrentThread;
    private JSONObject mBlockJson;
    private CrashReportParams mParams;

    String blockDirectory;

    public BlockSampler(Context context, String processName, Thread thread, int entryCount, long sampleInterval, CrashReportParams crashReportParams, ISamplerStrategy strategy) {
        super(sampleInterval);
        mContext = context;
        mProcessName = processName;
        mCurrentThread = thread;
        mMaxEntryCount = entryCount;
        mParams = crashReportParams;
        samplerStrategy = strategy;

        blockDirectory = CommonUtils.getBlockDirectory(mContext);
    }

    public BlockSampler(Context context, String processName, Thread thread, CrashReportParams crashReportParams, ISamplerStrategy strategy) {
        // A sample interval of 0 makes AbstractSampler use its 300 ms default.
        this(context, processName, thread, DEFAULT_MAX_ENTRY_COUNT, 0, crashReportParams, strategy);
    }

    @Override
    protected void sample() {
        StringBuilder sb = new StringBuilder();
        sb.append("\nCmd line: " + mProcessName + "\n");
        // The header line always names the thread "main", whatever thread was passed in.
        sb.append("\"main\"").append(" prio=").append(mCurrentThread.getPriority()).append(" tid=").append(mCurrentThread.getId()).append(" " + mCurrentThread.getState()).append("\n");
        for (StackTraceElement ste : mCurrentThread.getStackTrace()) {
            sb.append("at ").append(ste.toString()).append("\n");
        }

        String stackInfo = sb.append("\n").toString();

        mBlockJson = SamplerUtils.constructCommonLog(mContext, stackInfo, mProcessName, mParams, 5);

        try {
            mBlockJson.put("btype", BLOCK_TYPE_BLOCK);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until the first sample; the returned object is the sampler's own, so a caller's
     * additions stay on it until the next sample replaces it.
     */
    public JSONObject getBlockJson() {

        return mBlockJson;
    }

}
