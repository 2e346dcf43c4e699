package com.baidu.duershow;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.IVoiceMessage;

/**
 * The fixed button set the assistant's UI controller offers on the radio-station page: previous,
 * next, full screen and half screen. Each button's URL sends the command back to the player page,
 * in the same form as the audio-track buttons of PlayerActivity, and must stay in step with the
 * cases of RadioStationActivity.handleVoiceMessage.
 */
public class UIControllerRadioStation {

    private static final String COMMAND_URL = "iqiyi://com.velreren.video.speaker/player?command=";

    private UIControllerRadioStation() {
    }

    /** A new list of the radio-station buttons, for PlayerDataController.updateAudioTrackData. */
    public static List<ButtonUtterace> initRadioStationData() {
        List<ButtonUtterace> buttons = new ArrayList<>();
        buttons.add(button("上一个", IVoiceMessage.PREVIOUS));
        buttons.add(button("下一个", IVoiceMessage.NEXT));
        buttons.add(button("全屏", IVoiceMessage.TO_FULLSCREEN));
        buttons.add(button("半屏", IVoiceMessage.TO_HALFSCREEN));
        return buttons;
    }

    /** Drops the radio-station buttons (and any episode rows) from the UI controller. */
    public static void clearRadioStationData() {
        PlayerDataController.updateAudioTrackData(null, true);
    }

    private static ButtonUtterace button(String name, String command) {
        return (ButtonUtterace) new ButtonUtterace()
                .setName(name)
                .setUrl(COMMAND_URL + command);
    }
}
