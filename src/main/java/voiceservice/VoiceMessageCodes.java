package voiceservice;

/**
 * Message codes ("what") of the voice service connection, and of the voice popups and hints
 * that the pages show while someone speaks.
 */
public final class VoiceMessageCodes {
    // Sent to the voice service.
    public static final int REGISTER_CLIENT = 1;
    public static final int START_LISTENING = 2;
    public static final int STOP_LISTENING = 3;

    // Received from the voice service.
    public static final int WAKE_UP = 11;
    public static final int SPEAKING = 12;
    public static final int FINISH = 13;
    public static final int INTENT = 14;

    // Local UI messages.
    public static final int SHOW_POPUP = 21;
    public static final int DISMISS_POPUP = 22;
    public static final int SHOW_HINT = 23;
    public static final int DISMISS_HINT = 24;

    private VoiceMessageCodes() {
    }
}
