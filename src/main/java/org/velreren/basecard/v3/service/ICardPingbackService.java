/*
 * Extends the pingback support and card service contracts with page-level pingback extras that can
 * be added or removed, and an optional page session id that can be read or renewed. It also holds
 * a replaceable block pingback assistant.
 */
package org.velreren.basecard.v3.service;

import java.util.List;

import org.velreren.android.analytics.pingback.support.PingbackExtras;
import org.velreren.android.analytics.pingback.support.PingbackSupport;
import org.velreren.basecard.common.service.CardService;
import org.velreren.basecard.v3.pingback.BlockPingbackAssistant;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public interface ICardPingbackService extends PingbackSupport, CardService {
    String DEFAULT_PINGBACK_SERVICE = "card_pingback_service";

    PingbackExtras getPingbackExtras();

    /**
     * The enabled flag is a getter and setter pair; updatePageSessionId returns a String, just as
     * getPageSessionId does.
     */
    boolean isPageSessionIdEnabled();

    void setPageSessionIdEnabled(boolean pageSessionIdEnabled);

    String getPageSessionId();

    String updatePageSessionId();

    BlockPingbackAssistant getBlockPingbackAssistant();

    void putPingbackExtra(String key, String value);

    void removePingbackExtra(String key);

    void setBlockPingbackAssistant(BlockPingbackAssistant blockPingbackAssistant);
    List<CardModelHolder> getPingbackList(int f, int l);
}
