package buyinterceptor;

/**
 * Fetches whether a next cloud-ticket trailer exists; the buy controller accepts one.
 */
public interface NextTkCloudTrailerFetcher {
}
