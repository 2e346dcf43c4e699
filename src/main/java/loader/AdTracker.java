package loader;

/**
 * Stand-in for the ad widgets' event tracker (an ad service, not rebuilt): it tracks nothing.
 */
public class AdTracker {
}
