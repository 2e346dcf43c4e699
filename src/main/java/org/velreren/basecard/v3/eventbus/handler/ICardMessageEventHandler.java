package org.velreren.basecard.v3.eventbus.handler;

import java.util.HashMap;

import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Handles one msg_type of the row messages that a card receives.
 */
public interface ICardMessageEventHandler {

    void handleMessage(CardModelHolder cardModelHolder, CardRowModelMessageEvent event, HashMap<String, String> msgData);
}
