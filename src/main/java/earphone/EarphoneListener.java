package earphone;

/**
 * Told when the earphone (phone as the cast device's speaker) session is ready and when it ends.
 */
public interface EarphoneListener {
    void onInited();

    void onExit();
}
