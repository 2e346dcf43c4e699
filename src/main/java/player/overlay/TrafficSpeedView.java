package player.overlay;

/** The network speed tip of the loading layer, as its layer sees it. */
public interface TrafficSpeedView {
}
