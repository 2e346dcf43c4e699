package player.info;

/** A text tip of the player: its kind, how long it shows (getTimestamp, milliseconds) and its text. */
public interface TextItem extends PlayerInfo2 {

    String getText();
}
