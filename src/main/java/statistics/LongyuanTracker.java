package statistics;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.deliver.MessageDelivery;

/** Sends one statistics event of the player to the address of its type. */
public class LongyuanTracker {
    private static final LongyuanTracker INSTANCE = new LongyuanTracker();

    private LongyuanTracker() {
    }

    public static LongyuanTracker getInstance() {
        return INSTANCE;
    }

    public void send(PingbackConstants.PingbackType type, Map<String, String> params) {
        if (type == null || params == null) {
            return;
        }
        if (type == PingbackConstants.PingbackType.LIULIANGBAO) {
            Map<String, String> rest = new HashMap<>(params);
            MessageDelivery.getInstance().deliver(rest.remove("url"), rest.isEmpty() ? null : rest);
            return;
        }
        MessageDelivery.getInstance().deliver(type.getUrl(), new HashMap<>(params));
    }
}
