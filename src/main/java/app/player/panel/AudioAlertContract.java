package app.player.panel;

/**
 * The audio-only alert presenter, as its panel sees it.
 */
public interface AudioAlertContract {
}
