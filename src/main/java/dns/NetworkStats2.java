package dns;

/**
 * Traffic statistics of a network stack, as the stack reports them.
 */
public class NetworkStats2 {
}
