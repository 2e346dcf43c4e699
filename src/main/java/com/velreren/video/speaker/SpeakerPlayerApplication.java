/*
 * A subclass of SpeakerApplication that adds nothing and inherits all of its startup behaviour
 * unchanged.
 */
package com.velreren.video.speaker;

public class SpeakerPlayerApplication extends SpeakerApplication {
}
