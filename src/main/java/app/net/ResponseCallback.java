package app.net;

/**
 * Result of an NPC server request, as the response text or the error text.
 */
public interface ResponseCallback {
    void onSuccess(String responseBody);

    void onFailure(String errorMessage);
}
