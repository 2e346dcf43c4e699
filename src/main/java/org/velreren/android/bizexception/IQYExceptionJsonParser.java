package org.velreren.android.bizexception;

/**
 * Turns report objects into JSON text.
 */
public interface IQYExceptionJsonParser {

    String toJson(Object object);
}
