package loader;

/**
 * Stand-in for the ad widgets' ad request (an ad service, not rebuilt): it requests no ad.
 */
public class AdRequest {
}
