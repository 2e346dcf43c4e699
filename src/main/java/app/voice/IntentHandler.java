/*
 * Callback contract in which doIntent receives one intent as a plain string.
 */
package app.voice;

public interface IntentHandler {
    void doIntent(String intent);
}
