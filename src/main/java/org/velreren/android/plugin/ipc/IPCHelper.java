/*
 * Declares an empty final class with no fields or methods.
 */
package org.velreren.android.plugin.ipc;

public final class IPCHelper {
}
