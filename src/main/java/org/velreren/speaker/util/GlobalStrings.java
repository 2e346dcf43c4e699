/*
 * Holds two process-wide mutable strings that any code may set or read; both start as null.
 */
package org.velreren.speaker.util;

public class GlobalStrings {

    public static String firstValue;
    public static String secondValue;

}
