package subscription;

/**
 * Every method receives the controller's requestType as it stands when the reply arrives.
 */
public interface SubscribeCallback {
    void onError(int requestType);

    void onAddResult(int requestType);
    void onCancelResult(int requestType);
    /**
     * @param requestType 1 (count and state) or 4 (are subscribed)
     * @param state for type 1: 0, 1 or -1; for type 4: 0 or 1
     */
    void onStateResult(int requestType, int state);
}
