package player.info;

/** A text tip of the player: its kind, how long it shows (milliseconds) and its text. */
public interface TextItem {

    int getType();

    long getDuration();

    String getText();
}
