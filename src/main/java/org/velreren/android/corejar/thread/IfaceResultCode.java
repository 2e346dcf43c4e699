package org.velreren.android.corejar.thread;

/**
 * Marks the classes that handle the result codes of interface requests.
 */
public interface IfaceResultCode {
}
