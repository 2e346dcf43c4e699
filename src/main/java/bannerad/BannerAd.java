package bannerad;

/**
 * The ad shown by an ad banner view.
 */
public class BannerAd {
}
