package org.velreren.video.module.events;

/**
 * The app's creation once the splash screen is done.
 */
public class Lifecycle_PostSplash_OnCreate {
}
