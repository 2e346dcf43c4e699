package org.velreren.basecard.common.http;

/**
 * Holds the network client the card library sends its requests through; the app sets it when it
 * initializes the card library.
 */
public final class CardHttpRequest {

    private static volatile IHttpClient sHttpClient;

    private CardHttpRequest() {
    }

    public static IHttpClient getHttpClient() {
        return sHttpClient;
    }

    public static void setHttpClient(IHttpClient httpClient) {
        sHttpClient = httpClient;
    }
}
