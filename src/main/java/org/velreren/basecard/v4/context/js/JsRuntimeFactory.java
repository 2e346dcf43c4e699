package org.velreren.basecard.v4.context.js;

/**
 * Makes the JavaScript runtime of a type: 0 the web view runtime, 1 the JavaScriptCore runtime.
 */
public interface JsRuntimeFactory {

    /**
     * @return the runtime, or null when this type cannot be made
     */
    JsRuntime create(int type);
}
