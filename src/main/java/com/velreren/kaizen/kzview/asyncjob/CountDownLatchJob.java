/*
 * Runs the subclass's work through runJob and counts its latch down once that work ends. A thread
 * waiting on a latch shared by several such jobs therefore resumes after all of them have
 * finished.
 */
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
        try {
            return runJob(params);
        } finally {
            // Counts down once, whether runJob returns or throws. The latch must be non-null.
            mCountDownLatch.countDown();
        }
    }

    protected abstract Result runJob(Params... params);
}
