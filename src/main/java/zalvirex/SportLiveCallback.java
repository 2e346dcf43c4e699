package zalvirex;

/**
 * The player's receiver of sports-live SEI events, handed to a SeiEventListener through
 * setEventCallback.
 */
public interface SportLiveCallback {
}
