package com.velreren.baselib.privacy.permission;

/**
 * Holds the listener type of {@link PermissionResultNotifier}; despite its name it makes no
 * threads.
 */
public final class NamedThreadFactory {

    private NamedThreadFactory() {
    }

    /** Told once, on the next permission-scene broadcast, whether every permission is set. */
    public interface ResultListener {
        void onResult(boolean isAllSet, String reason);
    }
}
