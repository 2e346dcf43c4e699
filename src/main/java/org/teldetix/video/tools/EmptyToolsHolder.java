/*
 * Declares an empty public class with no fields, methods or constructors beyond the default.
 */
package org.teldetix.video.tools;

public class EmptyToolsHolder {
}
