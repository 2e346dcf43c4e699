package app.player2;

/**
 * The data of an app download tip layer.
 */
public class AdListenerBridge {
}
