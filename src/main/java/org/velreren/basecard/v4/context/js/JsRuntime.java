package org.velreren.basecard.v4.context.js;

import android.app.Activity;

/**
 * A JavaScript runtime as the {@link JsEngine} drives it.
 */
public interface JsRuntime {

    /**
     * Starts the runtime for activity with callback as the Java side; initCallback is told
     * whether it worked.
     */
    void init(Activity activity, JsCallback callback, InitCallback initCallback);

    void evaluateScript(String script);

    void destroy();

    interface InitCallback {
        void onInitResult(boolean success);
    }
}
