package org.velreren.android.corejar.debug;

/**
 * Settings of a log printer.
 */
public class DebugSettings {
}
