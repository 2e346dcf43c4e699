package errorcode;

/** Where the app registers the source of the error-code config for the player to ask. */
public class ErrorCodeRegistry {
    private static volatile ConfigListener listener;

    public static void registerListener(ConfigListener configListener) {
        listener = configListener;
    }

    public static ConfigListener getListener() {
        return listener;
    }

    /** Asked for the config; answers through the callback. */
    public interface ConfigListener {
        void onReady(ConfigCallback<ErrorCodeConfig> callback);
    }

    public interface ConfigCallback<T> {
        void onCallback(T config);
    }
}
