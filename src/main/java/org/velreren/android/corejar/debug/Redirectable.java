package org.velreren.android.corejar.debug;

/**
 * A target that RedirectionManager hands log messages to.
 */
public interface Redirectable {

    void print(String tag, String message);
}
