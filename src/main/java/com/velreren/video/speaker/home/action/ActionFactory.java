/*
 * Maps card action ids to handlers: 301, 302, 303, 306 and 624 each get a new VoiceServerActions
 * instance on every call, and any other id falls back to the inherited factory.
 */
package com.velreren.video.speaker.home.action;

import org.velreren.basecard.v3.action.IAction;
import org.velreren.card.v3.action.QYBasePage_ActionFactory;

public class ActionFactory extends QYBasePage_ActionFactory {
    public static final int EVENT_624 = 624;

    @Override
    public IAction createAction(int actionId) {
        if (actionId == 306) {
            return new VoiceServerActions.Action306();
        }
        if (actionId == 624) {
            return new VoiceServerActions.Action624();
        }
        // Ids not matched above go to the parent factory, so only these five ids are overridden.
        switch (actionId) {
            case 301:
                return new VoiceServerActions.Action301();
            case 302:
                return new VoiceServerActions.Action302();
            case 303:
                return new VoiceServerActions.Action303();
            default:
                return super.createAction(actionId);
        }
    }
}
