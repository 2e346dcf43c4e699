package loader;

/**
 * Stand-in for the ad widgets' ad loader (an ad service, not rebuilt): it loads no ad.
 */
public class AdLoader {
}
