package app.player.panel;

/**
 * The audio-only alert panel, as its presenter sees it.
 */
public interface AudioAlertViewContract {
}
