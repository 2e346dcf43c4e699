// Stand-in for a UPnP stack's log listener; a listener takes the form it wants, the other does nothing.
package org.cybergarage.util;

public interface DebugLogListener {
    /** One line: tag and messages joined. */
    default void print(int priority, String message) {
    }

    /** The tag, the first message and the rest apart. */
    default void print(int priority, String tag, String msg, String... args) {
    }
}
