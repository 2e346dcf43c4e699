/*
 * Connects event-bus messages to a page's JavaScript action. When a message's class simple name
 * equals the action's identity, the action's execute script runs through the engine, with the page
 * id and the message serialised as JSON.
 */
package org.velreren.basecard.v4.context.js.jshandler;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v4.context.js.IJsEngine;
import org.velreren.basecard.v4.context.module.ActionsModule;

public class PageBusActionHandler {

    /**
     * Held weakly so a pending handler does not keep the engine alive; matching messages are
     * dropped once the engine has been collected.
     */
    private final WeakReference<IJsEngine> mJsEngineWeakReference;
    private String mPageId;
    private ActionsModule.Action mAction;

    private static final String TAG = "PageBusActionHandler";

    public PageBusActionHandler(@NonNull IJsEngine iJsEngine, String pageId, ActionsModule.Action action) {
        this.mAction = action;
        this.mJsEngineWeakReference = new WeakReference<>(iJsEngine);
        this.mPageId = pageId;
    }

    public void dispatchEventBusMessage(Object object) {
        String simpleName = object.getClass().getSimpleName();
        CardLog.w(TAG ,TAG , "  className " ,simpleName ,"  identity : " , mAction.identity);
        // Matching uses only the simple name, so classes with the same simple name in different
        // packages all match.
        if (simpleName.equals(mAction.identity)) {
            IJsEngine iJsEngine = mJsEngineWeakReference.get();
            if (iJsEngine != null) {
                iJsEngine.invokeJsAnonymous(mAction.execute, mPageId, GsonParser.getInstance().toJson(object));
            }
        }
    }
}
