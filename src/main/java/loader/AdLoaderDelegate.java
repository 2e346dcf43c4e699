package loader;

/**
 * Stand-in for the ad widgets' loader delegate (an ad service, not rebuilt): it keeps the request
 * it was made for and loads no ad.
 */
public class AdLoaderDelegate {

    private final AdRequest adRequest;

    public AdLoaderDelegate(AdRequest adRequest) {
        this.adRequest = adRequest;
    }
}
