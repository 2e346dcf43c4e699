package org.velreren.basecard.v3.eventbus.handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The handlers of card row messages, by msg_type.
 */
public class CardMessageEventHandleManager {

    private static final CardMessageEventHandleManager INSTANCE = new CardMessageEventHandleManager();

    private final Map<String, ICardMessageEventHandler> mHandlers = new ConcurrentHashMap<>();

    private CardMessageEventHandleManager() {
    }

    public static CardMessageEventHandleManager getInstance() {
        return INSTANCE;
    }

    public void registerHandler(String msgType, ICardMessageEventHandler handler) {
        if (msgType != null && handler != null) {
            mHandlers.put(msgType, handler);
        }
    }

    /**
     * null for a null type or one without a handler.
     */
    public ICardMessageEventHandler getHandler(String msgType) {
        return msgType == null ? null : mHandlers.get(msgType);
    }
}
