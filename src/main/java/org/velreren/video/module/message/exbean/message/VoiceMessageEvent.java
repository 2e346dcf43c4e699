package org.velreren.video.module.message.exbean.message;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * A voice command for the player pages: the command ("seek", "select_cast_device", ...) with its
 * parameter, or a sub action or event type of the player control action.
 */
public class VoiceMessageEvent extends BaseEventBusMessageEvent<VoiceMessageEvent> {
    private String mCommand;
    private String mParam;
    private String mSubAction;
    private String mEventType;

    public VoiceMessageEvent setCommand(String command) {
        mCommand = command;
        return this;
    }

    public VoiceMessageEvent setParam(String param) {
        mParam = param;
        return this;
    }

    public VoiceMessageEvent setSubAction(String subAction) {
        mSubAction = subAction;
        return this;
    }

    public VoiceMessageEvent setEventType(String eventType) {
        mEventType = eventType;
        return this;
    }

    /** The command. */
    public String getMsg() {
        return mCommand;
    }

    /** The command, as getMsg. */
    public String getMessage() {
        return mCommand;
    }

    /** The command's parameter. */
    public String getValue() {
        return mParam;
    }

    @Override
    public void reset() {
        super.reset();
        mCommand = null;
        mParam = null;
        mSubAction = null;
        mEventType = null;
    }

    @Override
    public String toString() {
        return "VoiceMessageEvent{action='" + getAction() + "', command='" + mCommand + "', param='" + mParam
                + "', subAction='" + mSubAction + "', eventType='" + mEventType + "'}";
    }
}
