/*
 * Declares a message service that exposes a CardBroadcastManager for sending messages, plus a card
 * event-bus register that can be read, replaced through the setter, or unregistered.
 */
package org.velreren.basecard.v3.service;

import org.velreren.basecard.common.service.CardService;
import org.velreren.basecard.common.statics.CardBroadcastManager;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;

public interface ICardMessageService extends CardService {
    String DEFAULT_MESSAGE_SERVICE = "card_message_service";
    /**
     * 获取发送消息的帮助类
     */
    CardBroadcastManager getCardBroadcastManager();
    /**
     *  获取注册card eventbus 相关的代码处理
     */
    ICardEventBusRegister getCardEventBusRegister();
    void setCardEventBusManager(ICardEventBusRegister iCardEventBusRegister);
    void unregisterCardEventBus();
}
