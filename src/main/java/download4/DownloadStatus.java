/*
 * Download states, each paired with a fixed integer code held in a private field.
 */
package download4;

public enum DownloadStatus {
    NONE(-999),
    PAUSE(-1),
    WAITING(0),
    DOWNLOADING(1),
    SUCCESS(2),
    FAIL(3),
    STARTING(4),
    PAUSING(5),;
    private int code;

    private DownloadStatus(int code) {
        this.code = code;
    }
}
