package voiceservice;

/**
 * Message codes ("what") of the voice service connection, and of the voice popups and hints
 * that the pages show while someone speaks.
 */
public final class VoiceMessageCodes {
    // Sent to the voice service: the codes of org.velreren.video.AIVoiceConstant, which the
    // service (com.velreren.video.aivoice.InnerVoiceService) and InnerVoiceProxy use.
    public static final int REGISTER_CLIENT = 5;
    public static final int START_LISTENING = 0;
    public static final int STOP_LISTENING = 1;

    // Received from the voice service.
    public static final int WAKE_UP = 6;
    public static final int SPEAKING = 7;
    public static final int FINISH = 8;
    public static final int INTENT = 9;

    // Local UI messages.
    public static final int SHOW_POPUP = 21;
    public static final int DISMISS_POPUP = 22;
    public static final int SHOW_HINT = 23;
    public static final int DISMISS_HINT = 24;

    private VoiceMessageCodes() {
    }
}
