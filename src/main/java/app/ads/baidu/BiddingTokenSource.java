/*
 * Common type for ad wrappers that can supply a bidding token.
 */
package app.ads.baidu;

interface BiddingTokenSource {
    String getBiddingToken();
}
