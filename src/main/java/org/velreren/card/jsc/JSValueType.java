/*
 * Type tags that pair each value exchanged with JavaScript with its kind.
 */
package org.velreren.card.jsc;

public interface JSValueType {

    public static final String JS_TYPE_NUMBER = "number";
    public static final String JS_TYPE_STRING = "string";
    public static final String JS_TYPE_BOOL = "bool";
    public static final String JS_TYPE_UNDEFINED = "undefined";
    public static final String JS_TYPE_NULL = "null";

}
