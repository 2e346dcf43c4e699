package org.velreren.basecard.v4.context.js;

import android.content.Context;

/**
 * A JavaScript environment that runs the card scripts (a hidden web view, or JavaScriptCore).
 */
public interface IJSRuntime {

    /** Makes object reachable from scripts under name. */
    void addJavascriptInterface(Object object, String name);

    /** Runs script; its result is not returned. */
    void evaluateJavascript(String script);

    /**
     * Starts the environment with jsInterface installed as "JsInterface"; callback is told
     * whether it worked.
     */
    void init(Context context, JsInterface jsInterface, IJSRuntimeInitCallback callback);

    void destroy();
}
