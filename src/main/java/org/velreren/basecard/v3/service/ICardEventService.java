/*
 * Declares an event service that stores and returns an action-listener fetcher and an outside
 * event listener, each through a setter and getter pair, and exposes an event binder.
 */
package org.velreren.basecard.v3.service;

import org.velreren.basecard.common.service.CardService;
import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.event.IEventBinder;
import org.velreren.basecard.v3.event.IEventListener;

/**
 * 事件处理器对外提供功能接口
 */
public interface ICardEventService extends CardService {
    String DEFAULT_EVENT_SERVICE = "card_event_service";
    void setActionListenerFetcher(IActionListenerFetcher fetcher);
    IActionListenerFetcher getActionListenerFetcher();
    void setOutEventListener(IEventListener listener);
    IEventListener getOutEventListener();
    public IEventBinder getEventBinder();
}
