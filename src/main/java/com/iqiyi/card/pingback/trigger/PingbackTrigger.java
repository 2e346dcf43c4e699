package com.iqiyi.card.pingback.trigger;

import org.velreren.basecard.common.service.CardService;

/**
 * The card context's "pingback-svc-trigger" service: told when a list of blocks stops scrolling,
 * it collects and sends the show pingbacks of the blocks now in view.
 */
public interface PingbackTrigger extends CardService {

    void trigger();
}
