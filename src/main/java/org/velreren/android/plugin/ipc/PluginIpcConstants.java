/*
 * Declares a final class that has no fields or methods.
 */
package org.velreren.android.plugin.ipc;

public final class PluginIpcConstants {
}
