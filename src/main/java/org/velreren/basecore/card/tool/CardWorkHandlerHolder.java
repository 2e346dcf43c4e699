/*
 * Hands out three lazily created, process-wide WorkHandlers, one each for card work, broadcasts
 * and pingbacks. Each getter recreates its handler when it is null or no longer alive. All getters
 * synchronize on the class, so concurrent callers get one shared instance.
 */
package org.velreren.basecore.card.tool;

import android.os.Handler;
import android.os.Message;

import org.velreren.basecore.utils.WorkHandler;

public class CardWorkHandlerHolder {

    private static WorkHandler mCardWorkHandler;
    private static WorkHandler mBroadcastWorkHandler;
    private static WorkHandler mPingbackWorkHandler;

    private CardWorkHandlerHolder() {

    }

    private static synchronized WorkHandler createWorkHandler(String name) {
        return new WorkHandler(name, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Returning false means this callback handles no message itself.
                return false;
            }
        });

    }

    /**
     * @return WorkHandler
     */
    public static synchronized WorkHandler getBroadcastWorkHandler() {
        // A handler that is no longer alive is replaced here, so fetching through the getter each
        // time avoids holding a dead one.
        if (mBroadcastWorkHandler == null || !mBroadcastWorkHandler.isAlive()) {
            mBroadcastWorkHandler = createWorkHandler("CardBraodcastWorkHandler");
        }
        return mBroadcastWorkHandler;
    }

    public static synchronized WorkHandler getCardWorkHandler() {
        if (mCardWorkHandler == null || !mCardWorkHandler.isAlive()) {
            mCardWorkHandler = createWorkHandler("CardWorkHandler");
        }
        return mCardWorkHandler;
    }

    public static synchronized WorkHandler getPingbackWorkHandler() {
        if (mPingbackWorkHandler == null || !mPingbackWorkHandler.isAlive()) {
            mPingbackWorkHandler = createWorkHandler("CardPingbackWorkHandler");
        }
        return mPingbackWorkHandler;

    }

}
