package org.velreren.basecard.v4.context.js;

/**
 * The JavaScript engine of an activity's card v4 pages: runs functions of the card scripts and
 * holds the js interface through which scripts reach Java objects.
 */
public interface IJsEngine {

    /**
     * Calls objName.funcName(args) ("funcName(args)" when objName is null); args must already
     * be JavaScript literals. Calls made before the engine is ready wait until it is.
     */
    void invoke(String objName, String funcName, String... args);

    /** Calls the function literal jsFunction with args: "(jsFunction)(args)". */
    void invokeScript(String jsFunction, String... args);

    /** The js interface of this engine, where Java objects are registered for scripts. */
    JsInterface getCardJsInterface();

    /** Same as {@link #invoke}: calls objName.funcName(args). */
    default void invokeJsObjFunc(String objName, String funcName, String... args) {
        invoke(objName, funcName, args);
    }

    /** Same as {@link #invokeScript}: runs an anonymous function with args. */
    default void invokeJsAnonymous(String jsFunction, String... args) {
        invokeScript(jsFunction, args);
    }
}
