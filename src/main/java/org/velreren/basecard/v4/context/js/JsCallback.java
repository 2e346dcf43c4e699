package org.velreren.basecard.v4.context.js;

/**
 * The Java side that a JavaScript runtime calls back into ({@link JsInterface}); released with
 * the engine.
 */
public interface JsCallback {

    void destroy();
}
