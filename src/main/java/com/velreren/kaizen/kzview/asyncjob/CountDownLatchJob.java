package com.velreren.kaizen.kzview.asyncjob;

import java.util.concurrent.CountDownLatch;

public abstract class CountDownLatchJob<Params, Result> extends AsyncJob<Params, Result> {
    private final CountDownLatch mCountDownLatch;

    public CountDownLatchJob(CountDownLatch countDownLatch, Params... params) {
        super(params);

        mCountDownLatch = countDownLatch;
    }

    @Override
    protected Result doInBackground(Params... params) {
        Result result = runJob(params);

        // Counts down once, only after runJob returns normally. The latch must be non-null.
        mCountDownLatch.countDown();
        return result;
    }

    protected abstract Result runJob(Params... params);
}
