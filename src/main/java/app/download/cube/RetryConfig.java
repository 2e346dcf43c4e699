package app.download.cube;

/**
 * Download retry settings. Infinite retry is not switched on in this app, so a failed task gets
 * the finite retries.
 */
public final class RetryConfig {
    private RetryConfig() {
    }

    public static boolean isInfiniteRetryEnabled() {
        return false;
    }
}
