/*
 * Drives periodic callbacks for many loop actors from one Handler on a given looper. listenLoop
 * posts to the handler, so the record list is only touched on that looper's thread and needs no
 * locking. A single message with what 100 acts as the tick. It is sent when the list gains its
 * first record. Each tick runs due actors, prunes finished records and sends itself again after
 * mInterval while records remain.
 */
package org.velreren.basecard.common.tricks;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;
import java.util.LinkedList;

import org.velreren.basecard.common.utils.CollectionUtils;

public class LooperHandler extends Handler {

    /**
     * Created lazily on first registration.
     */
    LinkedList<LoopRecord> loopRecords;

    protected int mInterval;
    protected HandlerThread mThread;

    public LooperHandler(Looper looper, HandlerThread thread, int interval) {
        super(looper);
        this.mThread = thread;
        this.mInterval = interval;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (null != msg && 100 == msg.what && !CollectionUtils.isNullOrEmpty(loopRecords)) {
            Iterator<LoopRecord> iterator = loopRecords.listIterator();
            if (null == iterator) {
                return;
            }
            while (iterator.hasNext()) {
                LoopRecord record = iterator.next();
                if (!record.alive()) {
                    iterator.remove();
                } else {
                    ILoopActor actor = record.getActor();
                    if (null == actor || actor.quit()) {
                        iterator.remove();
                    } else {
                        long now = System.currentTimeMillis();
                        // A record fires once its interval has passed since its last run; records
                        // built by listenLoop start with lastLoopTime 0, so they run on their
                        // first tick. With ticks 100 ms apart and an interval of 250 ms, the actor
                        // runs on about every third tick.
                        if (now - record.getLastLoopTime() >= record.getInterval()) {
                            // The time is set before onLoop, and this also bumps the run count
                            // that enough() checks.
                            record.setLastLoopTime(now);
                            actor.onLoop();
                        }
                        if (record.enough()) {
                            iterator.remove();
                        }
                    }
                }
            }
            if (CollectionUtils.valid(loopRecords)) {
                sendEmptyMessageDelayed(100, mInterval);
            }
        }
    }

    public void listenLoop(final int interval, final int loopCount, final ILoopActor actor) {
        post(new Runnable() {
            @Override
            public void run() {
                // Intervals shorter than the tick period are rejected, since a record cannot run
                // more often than the tick.
                if (null == actor || interval < mInterval) {
                    return;
                }
                LoopRecord record = new LoopRecord(actor);
                record.setInterval(interval);
                record.setMaxLoop(loopCount);
                if (null == loopRecords) {
                    loopRecords = new LinkedList<>();
                }
                loopRecords.add(record);
                // Only the first record starts the tick; when there are more records, a tick is
                // already pending.
                if (loopRecords.size() == 1) {
                    sendEmptyMessageDelayed(100, mInterval);
                }
            }
        });
    }

    public void listenLoop(final int interval, final ILoopActor actor) {
        post(new Runnable() {
            @Override
            public void run() {
                if (null == actor || interval < mInterval) {
                    return;
                }
                LoopRecord record = new LoopRecord(actor);
                record.setInterval(interval);
                record.setMaxLoop(-1);

                if (null == loopRecords) {
                    loopRecords = new LinkedList<>();
                }
                loopRecords.add(record);
                if (loopRecords.size() == 1) {
                    sendEmptyMessageDelayed(100, mInterval);
                }
            }
        });
    }

    /**
     * Unlike the other overloads, this one takes the record as given, with no null or interval
     * check.
     */
    public void listenLoop(final LoopRecord record) {
        post(new Runnable() {
            @Override
            public void run() {
                if (null == loopRecords) {
                    loopRecords = new LinkedList<>();
                }
                loopRecords.add(record);
                if (loopRecords.size() == 1) {
                    sendEmptyMessageDelayed(100, mInterval);
                }
            }
        });
    }
}
