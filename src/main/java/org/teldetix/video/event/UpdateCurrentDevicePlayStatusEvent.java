package org.teldetix.video.event;

/**
 * Asks the cast controller to find out again what the current cast device plays.
 */
public class UpdateCurrentDevicePlayStatusEvent {
}
