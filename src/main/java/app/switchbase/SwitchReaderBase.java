package app.switchbase;

/** Base of the switch readers. */
public abstract class SwitchReaderBase {
}
