/*
 * Periodically runs a subclass's sample() on the timer thread handler while the running flag is
 * set. start() posts the first run after BlockHandler's sampling interval, and each run reposts
 * itself after sampleInterval until stop() clears the flag and removes any pending run. The
 * strategy's isNeedSampler() gates both start() and stop(), so when sampling is disabled neither
 * call changes state.
 */
package com.qualafen.crashreporter.core.block;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 监测卡顿状况, 收集 Stack traces 的抽象类
 */
abstract class AbstractSampler {

    private static final int DEFAULT_SAMPLE_INTERVAL = 300;

    /**
     * 启动标志位
     */
    protected AtomicBoolean running = new AtomicBoolean(false);

    /**
     * 抽样策略
     */
    protected ISamplerStrategy samplerStrategy = new DefaultSamplerStrategy();

    /**
     * 两次抽样时间间隔
     */
    protected long sampleInterval;

    public AbstractSampler(long sampleInterval) {

        // A zero interval falls back to the 300 ms default; any other value, including a negative
        // one, is kept as given.
        this.sampleInterval = 0 == sampleInterval ? DEFAULT_SAMPLE_INTERVAL : sampleInterval;
    }

    abstract void sample();

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            sample();
            // The flag is checked after sampling, so a stop() that lands while sample() runs ends
            // the chain instead of posting another run.
            if (running.get()) {
                HandlerThreadFactory.getTimerThreadHandler().postDelayed(mRunnable, sampleInterval);
            }
        }
    };

    public ISamplerStrategy getSamplerStrategy() {
        return samplerStrategy;
    }

    public void start() {

        if (!samplerStrategy.isNeedSampler()) {
            return;
        }

        if (running.get()) {
            return;
        }
        running.set(true);
        // Removing before posting keeps at most one pending run of this runnable, so a restart
        // cannot start a second, parallel sampling chain.
        HandlerThreadFactory.getTimerThreadHandler().removeCallbacks(mRunnable);
        HandlerThreadFactory.getTimerThreadHandler().postDelayed(mRunnable, BlockHandler.getInstance().getSamplingInterval());
    }

    public void stop() {

        if (!samplerStrategy.isNeedSampler()) {
            return;
        }

        if (!running.get()) {
            return;
        }
        running.set(false);
        HandlerThreadFactory.getTimerThreadHandler().removeCallbacks(mRunnable);
    }

}
