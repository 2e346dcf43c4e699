/*
 * Maps action type strings to handlers and dispatches an Action by passing only its data to the
 * handler registered for its type. A null action or an unregistered type is ignored without error.
 */
package com.velreren.animation.layer;

import com.velreren.animation.layer.model.Action;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册ActionHandler，并执行相应的action。
 */
public class ActionExecutor {

    private Map<String, IActionHandler> actionHandlerMap = new HashMap<>();

    public void addActionHandler(String type, IActionHandler handler) {
        // A later registration under the same type replaces the earlier handler.
        actionHandlerMap.put(type, handler);
    }

    public void addActionHandlers(Map<String, IActionHandler> handlers) {
        actionHandlerMap.putAll(handlers);
    }

    public void execute(Action action) {
        if (action == null) {
            return;
        }
        IActionHandler handler = actionHandlerMap.get(action.getType());
        if (handler == null) {
            return;
        }
        handler.handleAction(action.getData());
    }
}
