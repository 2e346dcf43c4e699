package org.velreren.video.module.events;

/**
 * An activity lifecycle moment; each subclass names one.
 */
public class Lifecycle_Activity {
}
