package org.velreren.video.module.events;

/**
 * The third, background group of the app's creation once the splash screen is done.
 */
public class Lifecycle_PostSplash_OnCreateGroup3_Async {
}
