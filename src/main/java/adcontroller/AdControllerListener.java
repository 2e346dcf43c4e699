package adcontroller;

/**
 * What an MRAID ad view reports to the player's ad controller: its events, state, errors,
 * progress and the URLs it opens, and when it starts or is to be hidden.
 */
public interface AdControllerListener {
    void reportAdEvent(int adId, String adUrl);

    void trackAdUrl(String url, int adId);

    void setAdProgress(int adId);

    void reportAdState(int adId, String adUrl);

    void reportAdError(int adId, String adUrl);

    void onAdStart();

    void hideAdViews();
}
