/*
 * Callback contract with two no-argument events, wake-up and finish, for voice interaction.
 */
package app.player4;

public interface VoiceEventListener {
    void onVoiceWakeUp();

    void onVoiceFinish();
}
