// Stand-in for the ad network SDKs' start-up: no ad network SDK is part of this build, so every platform ends failed.
package adn;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the ad network SDKs and keeps each platform's init state. No ad network SDK is part of
 * this build, so init ends at once with every platform failed; it runs synchronously (init mode 0),
 * so nobody needs to wait for it.
 */
public class AdnInitializer {
    /** Platform init states. */
    public static final int STATE_NONE = 0;
    public static final int STATE_INITIALIZING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_SUCCESS = 3;
    /** Status reported to callbacks when init has ended. */
    public static final int STATUS_FINISHED = 4;

    /** Platforms: 4 is the pangle SDK, 8 the ylh SDK. */
    private static final int[] PLATFORMS = {4, 8};

    public static Context appContext;

    private static final Map<Integer, Integer> STATES = new ConcurrentHashMap<>();
    private static final List<InitCallback> CALLBACKS = new CopyOnWriteArrayList<>();
    private static volatile boolean finished;

    public static synchronized void init(InitCallback callback) {
        if (callback != null) {
            CALLBACKS.add(callback);
        }
        if (finished) {
            return;
        }
        for (int platform : PLATFORMS) {
            STATES.put(platform, STATE_FAILED);
        }
        finished = true;
        for (InitCallback cb : CALLBACKS) {
            cb.onStatus(STATUS_FINISHED);
        }
    }

    /** 1 when init runs in the background and callers may wait for it; here it never does. */
    public static int getInitMode() {
        return 0;
    }

    public static void addInitCallback(InitCallback callback) {
        CALLBACKS.add(callback);
    }

    public static void removeInitCallback(InitCallback callback) {
        CALLBACKS.remove(callback);
    }

    public static int getPlatformInitState(int platform) {
        Integer state = STATES.get(platform);
        return state != null ? state : STATE_NONE;
    }

    public static int getAdnStatus(int platform) {
        return getPlatformInitState(platform);
    }

    /** The init state of the pangle SDK. */
    public static int getInitState() {
        return getPlatformInitState(4);
    }

    public static boolean isInitSuccess() {
        for (int platform : PLATFORMS) {
            if (getPlatformInitState(platform) == STATE_SUCCESS) {
                return true;
            }
        }
        return false;
    }

    /** The name of the platform's init state, for pingbacks. */
    public static String getStateName(int platform) {
        switch (getPlatformInitState(platform)) {
            case STATE_INITIALIZING:
                return "initializing";
            case STATE_FAILED:
                return "failed";
            case STATE_SUCCESS:
                return "success";
            default:
                return "none";
        }
    }

    /** Init events; both are optional. */
    public abstract static class InitCallback {
        /** A platform's SDK is ready. */
        public void onSuccess(int platform) {
        }

        public void onStatus(int status) {
        }
    }
}
