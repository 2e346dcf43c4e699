/*
 * Subclass of SpeakerApplication that adds no members, so it behaves exactly like its parent.
 */
package com.velreren.video.speaker;

public class SpeakerHomeApplication extends SpeakerApplication {
}
