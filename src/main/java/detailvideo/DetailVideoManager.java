package detailvideo;

import java.util.Map;

/**
 * The detail video that a splash ad can continue into, as the host's handler reports it: whether
 * the ad was skipped, closing the detail video, and the state sent with ad requests.
 */
public class DetailVideoManager {
    private static final DetailVideoManager INSTANCE = new DetailVideoManager();
    private static volatile DetailVideoHandler handler = new DefaultDetailVideoHandler();

    public static DetailVideoManager getInstance() {
        return INSTANCE;
    }

    public static void setHandler(DetailVideoHandler h) {
        handler = h != null ? h : new DefaultDetailVideoHandler();
    }

    public static DetailVideoHandler getHandler() {
        return handler;
    }

    public boolean hasSkipped() {
        return handler.hasSkipped();
    }

    public boolean tryCloseDetailVideo() {
        return handler.tryCloseDetailVideo();
    }

    /** Tells the ad client at init whether the last splash ad was skipped ("ad_skipped": 1 or 0). */
    public void appendInitParams(Map<String, Object> params) {
        params.put("ad_skipped", hasSkipped() ? 1 : 0);
    }

    /** The same state with each ad request. */
    public void appendStatusParams(Map<String, Object> params) {
        params.put("ad_skipped", hasSkipped() ? 1 : 0);
    }
}
