package player.ad.view;

/** The base of the player's ad views; the roll ad view controller builds on it. */
public interface BaseAdView {
    /** The user's membership (VIP) status changed; the view updates what it offers. */
    void memberStatusChange();
}
