package com.velreren.card.pingback.pingbackinterface;

import com.velreren.card.pingback.bean.BasePingBackBean;

/**
 * Sends built pingbacks.
 */
public interface IPingBackSender {
    void send(BasePingBackBean pingBackBean);
}
