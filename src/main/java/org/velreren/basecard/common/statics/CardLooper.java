package org.velreren.basecard.common.statics;

import android.os.HandlerThread;

import org.velreren.basecard.common.tricks.ILoopActor;
import org.velreren.basecard.common.tricks.LooperHandler;

/**
 * The card library's shared timer: one background thread that runs the loop actors registered
 * with it (countdowns, tickers) at their intervals.
 */
public final class CardLooper {

    /** The period of the shared tick, in milliseconds. */
    private static final int TICK_INTERVAL = 100;

    private static volatile CardLooper sInstance;

    private final LooperHandler mHandler;

    private CardLooper() {
        HandlerThread thread = new HandlerThread("CardLooper");
        thread.start();
        mHandler = new LooperHandler(thread.getLooper(), thread, TICK_INTERVAL);
    }

    public static CardLooper getInstance() {
        if (sInstance == null) {
            synchronized (CardLooper.class) {
                if (sInstance == null) {
                    sInstance = new CardLooper();
                }
            }
        }
        return sInstance;
    }

    /** Runs the actor every interval milliseconds until it quits. */
    public void listenLoop(int interval, ILoopActor actor) {
        mHandler.listenLoop(interval, actor);
    }

    public void listenLoop(int interval, int loopCount, ILoopActor actor) {
        mHandler.listenLoop(interval, loopCount, actor);
    }
}
