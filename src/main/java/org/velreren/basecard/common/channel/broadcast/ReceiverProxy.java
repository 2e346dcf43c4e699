package org.velreren.basecard.common.channel.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.common.utils.CardLog;

/**
 * Hands the broadcasts of one action to the card receivers registered for it, on the main
 * thread. Receivers are held as given; the filter decides which intents each one gets.
 */
public class ReceiverProxy {

    private static final String TAG = "ReceiverProxy";

    protected final Context mContext;
    protected final String mAction;
    protected final Handler mUIHandler;
    protected final IHandler mWorkHandler;
    private final List<Entry> mReceivers = new ArrayList<>();

    public ReceiverProxy(Context context, String action, Handler uiHandler, IHandler workHandler) {
        mContext = context;
        mAction = action;
        mUIHandler = uiHandler;
        mWorkHandler = workHandler;
    }

    public String getAction() {
        return mAction;
    }

    /** A receiver is kept once; registering it again replaces its filter. */
    public synchronized void registerReceiver(ICardBroadcastReceiver receiver, IntentFilter filter) {
        if (receiver == null) {
            return;
        }
        unregisterReceiver(receiver);
        mReceivers.add(new Entry(receiver, filter));
    }

    public synchronized void unregisterReceiver(ICardBroadcastReceiver receiver) {
        for (int i = mReceivers.size() - 1; i >= 0; i--) {
            if (mReceivers.get(i).receiver == receiver) {
                mReceivers.remove(i);
            }
        }
    }

    /** Delivers the intent to each receiver whose filter matches its action. */
    public void sendBroadcast(final Intent intent) {
        if (intent == null) {
            return;
        }
        final List<Entry> targets;
        synchronized (this) {
            targets = new ArrayList<>(mReceivers);
        }
        final String action = intent.getAction();
        for (final Entry entry : targets) {
            if (entry.filter != null && action != null && !entry.filter.hasAction(action)) {
                continue;
            }
            Runnable deliver = new Runnable() {
                @Override
                public void run() {
                    try {
                        entry.receiver.onReceive(action, intent);
                    } catch (Exception e) {
                        CardLog.e(TAG, e);
                    }
                }
            };
            if (mUIHandler != null) {
                mUIHandler.post(deliver);
            } else {
                deliver.run();
            }
        }
    }

    private static final class Entry {
        final ICardBroadcastReceiver receiver;
        final IntentFilter filter;

        Entry(ICardBroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }
}
