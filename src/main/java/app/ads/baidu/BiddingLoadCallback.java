/*
 * Reports whether a splash bid load succeeded, with a reason on failure.
 */
package app.ads.baidu;

interface BiddingLoadCallback {
    void onLoadResult(boolean success, String errorCode);
}
