package org.velreren.basecard.v3.eventbus;

import org.velreren.basecard.v3.adapter.ICardAdapter;

/**
 * A message for the rows of one page adapter, with an action key and its data string.
 */
public class CardRowModelMessageEvent extends BaseMessageEvent<CardRowModelMessageEvent> {

    private ICardAdapter cardAdapter;

    private String msgData;


    public CardRowModelMessageEvent setCardAdapter(ICardAdapter cardAdapter) {
        this.cardAdapter = cardAdapter;
        return this;
    }

    public String getMsgData() {
        return msgData;
    }

    public CardRowModelMessageEvent setMsgData(String msgData) {
        this.msgData = msgData;
        return this;
    }
}
