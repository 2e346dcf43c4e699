package voice;

import org.teldetix.video.utils.DlnaListVoiceUtil;
import org.velreren.video.module.action.aivoice.IAIVoiceAction;

/**
 * Voice commands of the cast device list: reset() binds its voice instance, register and unregister bind a
 * command word to an action, release() unbinds the instance.
 */
public class VoiceActionRegistry {

    private VoiceActionRegistry() {
    }

    public static void reset() {
        DlnaListVoiceUtil.bindInstance();
    }

    public static void register(String command, IAIVoiceAction action) {
        DlnaListVoiceUtil.bindCommandByAction(command, action);
    }

    public static void unregister(String command) {
        DlnaListVoiceUtil.unBindCommandByAction(command);
    }

    /** Unbinds the instance, so none of its commands apply any more. */
    public static void unregister() {
        release();
    }

    public static void release() {
        DlnaListVoiceUtil.unBindInstance();
    }
}
