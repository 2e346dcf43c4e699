/*
 * Printer meant to be set as the main Looper's message logger: the Looper prints once before and
 * once after dispatching each message, so println calls alternate between start and end. A start
 * call records wall and thread CPU times and starts BlockSampler; an end call reports a loop
 * event, reports a block event if the message took longer than the threshold, then stops the
 * sampler. Listener callbacks run on JobManager jobs, so the values they need are captured on the
 * looper thread beforehand.
 */
package com.qualafen.crashreporter.core.block;

import android.os.SystemClock;
import android.util.Printer;

import com.qualafen.crashreporter.utils.JobManager;

/**
 * 卡顿触发类, 采用 LooperMonitor 兼容低版本实现, 需要放入 LooperMonitor 通过 setMessageLogging 设置添加 Printer
 */

public class BlockLoopMonitor implements Printer {
    /**************************************************************
     *
     *      非主线程申明周期内的操作要求不得耗时，以免影响整体耗时。
     *
     **************************************************************/

    /**
     * 卡顿耗时监听器
     */
    public interface BlockListener {

        /**
         * @param realTimeStart   开始处理这条消息时的系统时间（毫秒）。
         * @param realTimeEnd     这条消息处理完成时的系统时间（毫秒）。
         * @param threadTimeStart 系统分配给线程的 CPU 时间。
         * @param threadTimeEnd   系统分配给线程的 CPU 时间。
         */
        public void onBlockEvent(long realTimeStart, long realTimeEnd, long threadTimeStart, long threadTimeEnd);

        /**
         * @param realTimeStart
         * @param realTimeEnd
         */
        public void onLoopEvent(long realTimeStart, long realTimeEnd);
    }

    /**
     * 卡顿计时开始
     */
    private boolean mPrintingStarted;
    /**
     * 卡顿超时阈值
     */
    private long mBlockThresholdMillis = 500L;
    /**
     * 卡顿监听器
     */
    private BlockListener mBlockListener = null;
    /**
     * 开始时间
     */
    private long mStartTimestamp;
    /**
     * 开始时系统分配给线程的 CPU 时间
     */
    private long mStartThreadTimestamp;

    public BlockLoopMonitor() {
        // The threshold is read once here, so this constructor must run after BlockHandler.init()
        // to use the configured value.
        this(BlockHandler.getInstance(), BlockHandler.getInstance().getBlockThresholdMillis());
    }

    BlockLoopMonitor(BlockListener listener, long blockThresholdMillis) {
        mBlockThresholdMillis = blockThresholdMillis;
        mBlockListener = listener;
    }

    private boolean isBlock(long endTime) {
        // Strictly greater: with start 1000 and threshold 500, end 1500 is not a block and end
        // 1501 is.
        return endTime - mStartTimestamp > mBlockThresholdMillis;
    }

    private void notifyBlockEvent(final long endTime) {
        // Fields are copied into finals because the next message overwrites them before the posted
        // job may run.
        final long startTime = mStartTimestamp;
        final long startThreadTime = mStartThreadTimestamp;
        // Read here on the looper thread, since currentThreadTimeMillis measures the calling
        // thread's CPU time.
        final long endThreadTime = SystemClock.currentThreadTimeMillis();
        JobManager.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                mBlockListener.onBlockEvent(startTime, endTime, startThreadTime, endThreadTime);
            }
        });
    }

    private void notifyLoopEvent(final long endTime) {
        final long startTime = mStartTimestamp;
        JobManager.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                mBlockListener.onLoopEvent(startTime, endTime);
            }
        });
    }

    private void startDump() {
        BlockSampler sampler = BlockHandler.getInstance().getBlockSampler();
        if (sampler != null) {
            sampler.start();
        }
    }

    private void stopDump() {
        BlockSampler sampler = BlockHandler.getInstance().getBlockSampler();
        if (sampler != null) {
            sampler.stop();
        }
    }

    @Override
    public void println(String string) {
        // Requires BlockHandler.init() to have created the sampler; while sampling is disabled the
        // start/end toggle is not updated.
        if (!BlockHandler.getInstance().getBlockSampler().getSamplerStrategy().isNeedSampler()) {
            return;
        }

        // The first call of a pair marks dispatch start; the next call closes that message's
        // timing.
        if (!mPrintingStarted) {
            mStartTimestamp = System.currentTimeMillis();
            mStartThreadTimestamp = SystemClock.currentThreadTimeMillis();
            mPrintingStarted = true;
            startDump();
        } else {
            mPrintingStarted = false;
            long endTime = System.currentTimeMillis();
            notifyLoopEvent(endTime);
            if (isBlock(endTime)) {
                // 回调给 BlockHandler
                notifyBlockEvent(endTime);
            }
            // Stopping the sampler after every message means stack samples are only taken while a
            // single message is running.
            stopDump();
        }

    }
}
