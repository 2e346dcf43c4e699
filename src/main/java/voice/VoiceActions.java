package voice;

import org.teldetix.video.utils.DlnaVoiceUtil;
import org.velreren.video.module.action.aivoice.IAIVoiceAction;

/**
 * Voice commands of the cast control panel: reset() binds its voice instance, register and unregister bind a
 * command word to an action, release() unbinds the instance.
 */
public class VoiceActions {

    private VoiceActions() {
    }

    public static void reset() {
        DlnaVoiceUtil.bindInstance();
    }

    public static void register(String command, IAIVoiceAction action) {
        DlnaVoiceUtil.bindCommandByAction(command, action);
    }

    public static void unregister(String command) {
        DlnaVoiceUtil.unBindCommandByAction(command);
    }

    public static void release() {
        DlnaVoiceUtil.unBindInstance();
    }
}
