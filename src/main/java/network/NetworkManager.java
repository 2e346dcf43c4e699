package network;

import android.content.Context;

import netapi.Initializer;
import netapi.RequestAdapter;

/**
 * Holds the adapter that sends the app's netapi requests and sets up the network library once,
 * through the initializer given with withConfig.
 */
public class NetworkManager {

    private static volatile NetworkManager instance;

    private RequestAdapter executor;
    private Initializer config;
    private volatile boolean initialized;

    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    public NetworkManager withExecutor(RequestAdapter executor) {
        this.executor = executor;
        return this;
    }

    /** The adapter that sends the app's requests, null until one is set. */
    public RequestAdapter getExecutor() {
        return executor;
    }

    public NetworkManager withConfig(Initializer config) {
        this.config = config;
        return this;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        if (config != null) {
            config.initialize(context);
        }
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
