package vipcallback;

/**
 * Told what the VIP cashier page reported (an event name such as "CASHIER_CLOSED"), or its error.
 */
public interface ResultCallback {
    void onSuccess(Object result);

    void onError(String error);
}
