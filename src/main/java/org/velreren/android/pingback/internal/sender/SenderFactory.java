/*
 * Turns a list of pingbacks into senders and runs them. Each GET pingback gets its own GetSender,
 * and each POST pingback marked NO_BATCH gets its own PostSender. The remaining POST pingbacks are
 * grouped by host and default-param setting into one PostSender per group. Senders run in the
 * order in which their first pingback appears in the input.
 */
package org.velreren.android.pingback.internal.sender;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.velreren.android.pingback.PbBatchSupport;
import org.velreren.android.pingback.PbMethod;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.logger.PingbackLog;

public class SenderFactory {

    private static final String TAG = "PingbackManager.PingbackRequestFactory";

    private SenderFactory() {

    }

    /**
     * Two pingbacks share a batch when both host and isAddDefaultParams match. Equality and hash
     * both use the combined string; for example, host "h" with true gives "h-true".
     */
    private static class Key {

        private final String url;
        private final boolean isAddDefaultParam;
        private final String realKey;

        Key(Pingback pingback) {
            this.url = pingback.getHost();
            this.isAddDefaultParam = pingback.isAddDefaultParams();
            this.realKey = url + "-" + isAddDefaultParam;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Key)) {
                return false;
            }

            Key key = (Key) obj;

            return key.realKey.equals(this.realKey);
        }

        @Override
        public int hashCode() {
            return this.realKey.hashCode();
        }
    }

    @NonNull
    @VisibleForTesting
    public static List<AbstractSender> build(List<Pingback> pingbacks) {
        List<AbstractSender> result = new LinkedList<>();
        Map<Key, PostSender> postCache = null;
        for (Pingback pingback : pingbacks) {
            AbstractSender sender;
            if (pingback.getMethod() == PbMethod.GET) {
                // The combination is only logged; the pingback is still sent on its own by GET.
                if (pingback.getBatchType() == PbBatchSupport.BATCH) {
                    // 禁止BATCH和GET的组合
                    PingbackLog.w(TAG, "Invalid pingback: BATCH and GET, ", pingback);
                }
                sender = new GetSender(pingback);
                result.add(sender);
            } else {
                if (pingback.getBatchType() == PbBatchSupport.NO_BATCH) {
                    sender = new PostSender(pingback);
                    result.add(sender);
                    continue;
                }
                // The map is created only when the first batchable POST pingback appears.
                if (postCache == null) {
                    postCache = new HashMap<>(2);
                }
                // 合并Batch请求
                Key key = new Key(pingback);
                PostSender batchSender = postCache.get(key);
                if (batchSender == null) {
                    batchSender = new PostSender(pingback);
                    postCache.put(key, batchSender);
                    // A sender is added to the result only when it is first created, so later
                    // members of the same group join it through append without adding a second
                    // sender.
                    result.add(batchSender);
                } else {
                    batchSender.append(pingback);
                }
            }
        }
        return result;
    }

    /**
     * Every sender gets the same callback, which can therefore be invoked once per request made.
     */
    public static void send(List<Pingback> pingbacks, SenderCallback senderCallback) {
        List<AbstractSender> requests = build(pingbacks);
        for (AbstractSender request : requests) {
            request.send(senderCallback);
        }
    }
}
